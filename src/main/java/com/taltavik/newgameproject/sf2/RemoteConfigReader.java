/*
 * Rebuilds LevelInfo in a fixed order: story data first, then the difficulty, clear-coin reward
 * and objectives JSON held in Game's fields. An exception in any step is logged and skips the
 * remaining steps; loadRemoteConfig does nothing.
 */
package com.taltavik.newgameproject.sf2;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;

/**
 * Applies the game's configuration data to the level info.
 */
public class RemoteConfigReader {
    public static void loadRemoteConfig() {
    }

    public static void onRemoteConfigUpdated() {
        try {
            LevelInfo.loadStoryData();
            LevelInfo.applyDifficultyInfo(Game.dynamicDifficultyJson);
            LevelInfo.applyClearRewardInfo(Game.levelClearCoinRewardsJson);
            LevelInfo.applySaveMeInfo(Game.levelObjectivesJson);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
