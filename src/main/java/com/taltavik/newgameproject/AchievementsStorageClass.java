/*
 * Keeps the enemy kill count in Storage. load reads it, defaulting to 0, and each kill increments
 * the count and saves it at once.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;

/**
 * Saved counters that achievements are measured by.
 */
public class AchievementsStorageClass {
    public static int enemiesKilled;

    public static void load() {
        enemiesKilled = Integer.parseInt(Storage.getValue("achievementEnemiesKilled", "0"));
    }

    public static void onEnemyKilled() {
        enemiesKilled++;
        Storage.putValue("achievementEnemiesKilled", "" + enemiesKilled);
    }
}
