package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.IAPPurchaseListener;
import com.taltavik.platform.Storage;

/**
 * The player's saved profile: settings, selected skin, XP, unlock points, revives and stamina, plus
 * the lives of the current play.
 */
public class PlayerProfile {
    public static final int MAX_STAMINA = 5;
    public static final String ENERGY_PRODUCT_ID = "energy";
    public static boolean loaded;
    public static boolean eventsEnabled;
    public static boolean shopUnlocked;
    public static boolean vibrationEnabled;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static float soundVolume;
    public static float rewardMultiplier;
    public static float xp;
    public static int unlockPoints;
    public static int revives;
    public static int stamina;
    public static String selectedSkin;
    /** Lives of the current play, and the number a play starts with. */
    public static int lives;
    public static int startLives = 1;

    public static void load() {
        eventsEnabled = Boolean.parseBoolean(Storage.getValue("eventsEnabled", "true"));
        shopUnlocked = Boolean.parseBoolean(Storage.getValue("shopUnlocked", "true"));
        vibrationEnabled = Boolean.parseBoolean(Storage.getValue("vibrationEnabled", "true"));
        soundEnabled = Boolean.parseBoolean(Storage.getValue("soundEnabled", "true"));
        musicEnabled = Boolean.parseBoolean(Storage.getValue("musicEnabled", "true"));
        soundVolume = Float.parseFloat(Storage.getValue("soundVolume", "1"));
        rewardMultiplier = Float.parseFloat(Storage.getValue("rewardMultiplier", "1"));
        xp = Float.parseFloat(Storage.getValue("profileXP", "0"));
        unlockPoints = Integer.parseInt(Storage.getValue("unlockPoints", "0"));
        revives = Integer.parseInt(Storage.getValue("revives", "0"));
        stamina = Integer.parseInt(Storage.getValue("stamina", "" + MAX_STAMINA));
        selectedSkin = Storage.getValue("selectedSkin", "P1");
        loaded = true;
    }

    /**
     * Runs after the shop and the loadout are loaded: the first play starts with full lives.
     */
    public static void initialize() {
        restoreLives();
    }

    public static String getSelectedSkin() {
        return selectedSkin;
    }

    public static void setSelectedSkin(String skinId) {
        selectedSkin = skinId;
        Storage.putValue("selectedSkin", skinId);
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        Storage.putValue("soundEnabled", "" + enabled);
    }

    public static float getSoundVolume() {
        return soundVolume;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        Storage.putValue("musicEnabled", "" + enabled);
    }

    public static void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
        Storage.putValue("vibrationEnabled", "" + enabled);
    }

    public static int getLives() {
        return lives;
    }

    /**
     * Sets the lives of a play; restoreLives later brings them back to this number.
     */
    public static void setLives(int count) {
        lives = count;
        startLives = count;
    }

    public static void addLives(int count) {
        lives += count;
    }

    public static void restoreLives() {
        lives = startLives;
    }

    public static void addRevives(int count) {
        revives += count;
        Storage.putValue("revives", "" + revives);
    }

    public static void addUnlockPoints(int points) {
        unlockPoints += points;
        Storage.putValue("unlockPoints", "" + unlockPoints);
    }

    public static void addXp(float amount) {
        xp += amount;
        Storage.putValue("profileXP", "" + xp);
    }

    /**
     * The wave reached in the mission of the selected area, counted from 0.
     */
    public static int getCurrentWave() {
        LevelSelectArea area = AreaInfo.selectedArea;
        if (area == null || area.mission == null || area.mission.currentWave < 0) return 0;
        return area.mission.currentWave;
    }

    /**
     * A play costs one stamina.
     */
    public static boolean canPlayLevel(int levelIndex) {
        return stamina > 0;
    }

    public static void addStamina(int amount) {
        stamina = Math.min(MAX_STAMINA, stamina + amount);
        Storage.putValue("stamina", "" + stamina);
    }

    /**
     * Buys a full stamina bar; the listener also hears of the purchase.
     */
    public static void purchaseEnergy(final IAPPurchaseListener listener) {
        IAPManager.purchaseProduct(ENERGY_PRODUCT_ID, new IAPPurchaseListener() {
            @Override
            public void onPurchaseSuccess(String productId) {
                addStamina(MAX_STAMINA);
                if (listener != null) listener.onPurchaseSuccess(productId);
            }
        }, true);
    }

    /**
     * Grants the reward of a watched rewarded ad by its name: a stamina point, or the level clear's
     * extra coins, which the level clear screen credits and shows in its onAdFailed. The save-me
     * revive ("saveMeAd") is granted by its screen, the ad's listener.
     */
    public static void giveReward(String rewardName) {
        if (StoreConstants.RewardsOnAdReturn.STAMINA.equals(rewardName)) addStamina(1);
        else if ("levelClearDoubleCoins".equals(rewardName)) ViewGameplay.screenLevelClear.onAdFailed();
    }
}
