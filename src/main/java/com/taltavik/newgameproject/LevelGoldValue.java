package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * The coins each level pays on clear: its level data's "reward", 0 when it has none.
 */
public class LevelGoldValue {
    public static DictionaryKeyValue<Integer, Integer> goldByLevel = new DictionaryKeyValue<>();

    public static void initialize() {
        goldByLevel.clear();
        for (int i = 0; i < LevelInfo.levels.size(); i++) {
            Level level = LevelInfo.levels.get(i);
            int gold = level.levelData == null ? 0 : Integer.parseInt(level.levelData.optString("reward", "0"));
            goldByLevel.put(level.getLevelNumber(), gold);
        }
    }
}
