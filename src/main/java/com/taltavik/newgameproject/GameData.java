package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Loads the stored progress state at start-up (the difficulty streaks) and writes the progress to
 * storage at the safe points (a cleared level), remembering when.
 */
public class GameData {
    public static long lastSaveTime;

    public static void initialize() {
        lastSaveTime = Long.parseLong(Storage.getValue("lastSaveTime", "0"));
        DynamicDifficulty.init();
    }

    public static void save() {
        PlayerDataManager.saveStats();
        PlayerInventory.save();
        lastSaveTime = PlatformService.currentTimeMillis();
        Storage.putValue("lastSaveTime", "" + lastSaveTime);
    }
}
