/*
 * Tracks win and lose streaks per difficulty mode and turns them into a meter that scales player
 * HP, enemy HP and enemy bullet damage. init must run first to allocate the per-mode arrays and
 * restore the persisted global streak. loadModeConfig then reads the current level's settings for
 * modeIndex and enables the system. Gameplay reports results through onWin and onLose, which
 * update the persisted global streak and the per-mode counters, and move the meter when a counter
 * reaches its configured length. The getters combine the meter or intensity with the loaded
 * multipliers.
 */
package com.taltavik.newgameproject.sf2;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Storage;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicDifficulty {
    /**
     * Global win streak across modes, persisted under rewardWinStreak; it is separate from the
     * per-mode winStreakCounts that drive the meter.
     */
    public static int winStreak;
    public static int maxWinStreak;
    /**
     * Per-mode counters indexed by modeIndex; they are stored as floats but only ever change by
     * resetting to 0 or adding 1.
     */
    public static float[] winStreakCounts;
    public static float[] loseStreakCounts;
    /**
     * Per-mode difficulty meter: each completed win streak adds 1 and each completed lose streak
     * subtracts 1, after first snapping a value of the opposite sign back to 0.
     */
    public static float[] meterCounts;
    public static float playerHpMultiplier;
    public static float enemyHpMultiplier;
    public static float enemyBulletDamageMultiplier;
    public static float enemyBossBulletDamageMultiplier;
    public static int winStreakN;
    public static int loseStreakN;
    public static boolean enabled;

    /**
     * Set to 0 by init and by a completed lose streak, and to 1 by a completed win streak, so the
     * bullet damage getters return either 0 or the full multiplier.
     */
    public static float intensity;
    public static float maxEnemyHpMultiplier = 0.2f;
    public static float acidicBodyMultiplier = 1.0f;
    public static int modeIndex = 0;

    // Raises the difficulty meter once the win streak of the current mode reaches winStreakN
    public static void checkWinStreakMeter() {
        // True once the count reaches winStreakN: with winStreakN 3 and a count of 3, 3 - 3 = 0 <
        // 1. A winStreakN of 0 or less makes this true on every call. A negative meter is snapped
        // to 0 first, so a meter of -2 becomes 1, not -1.
        if (winStreakN - winStreakCounts[getModeIndex()] < 1) {
            if (meterCounts[getModeIndex()] < 0) meterCounts[getModeIndex()] = 0;
            resetWinStreak();

            intensity = 1f;
            meterCounts[getModeIndex()] += 1;
        }
    }

    public static int getModeIndex() {
        return modeIndex;
    }

    public static String getModeName() {
        // Any index other than 0 or 1 reports as difficult.
        return getModeIndex() == 0 ? "easy" : getModeIndex() == 1 ? "normal" : "difficult";
    }

    public static float getScaledMeter(){
        return meterCounts[getModeIndex()] * acidicBodyMultiplier;
    }

    public static float getBossBulletDamage() {
        return intensity * enemyBossBulletDamageMultiplier;
    }

    public static float getBulletDamageMultiplier() {
        return intensity * enemyBulletDamageMultiplier;
    }

    public static float getEnemyHpMultiplier() {
        // Only an upper bound is applied: a meter of 3 with enemyHpMultiplier 0.1 gives 0.3, which
        // is capped to the default 0.2, while a negative meter gives a negative value unchanged.
        float mult = meterCounts[getModeIndex()] * enemyHpMultiplier;
        if(mult > maxEnemyHpMultiplier) {
            return maxEnemyHpMultiplier;
        }

        return mult;
    }

    public static int getMaxWinStreak() {
        return maxWinStreak;
    }

    public static float getPlayerHpMultiplier() {
        // Negated so that a falling meter raises player HP: a meter of -2 with playerHpMultiplier
        // 0.1 gives 0.2, while a positive meter gives a negative value.
        return -meterCounts[getModeIndex()] * playerHpMultiplier;
    }

    public static int getWinStreak() {
        return winStreak;
    }

    public static void init() {
        intensity = 0f;
        // The arrays hold three modes, so modeIndex must stay within 0 to 2 for every per-mode
        // access.
        winStreakCounts = new float[3];
        loseStreakCounts = new float[3];
        meterCounts = new float[3];
        for (int i = 0; i < 3; i++) {
            winStreakCounts[i] = loseStreakCounts[i] = meterCounts[i] = 0;
        }
        enabled = false;
        // Restores the persisted streaks; Integer.parseInt throws if a stored value is not a whole
        // number.
        winStreak = Integer.parseInt(Storage.getValue("rewardWinStreak", "0"));
        maxWinStreak = Integer.parseInt(Storage.getValue("maxRewardWinStreak", "0"));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // Lowers the difficulty meter once the lose streak of the current mode reaches loseStreakN
    public static void onLose() {
            // The win count, the global streak and its stored copy are reset on every loss. The
            // lose count also grows while disabled, but the meter only moves when enabled.
            resetWinStreak();
            winStreak = 0;
            Storage.putValue("rewardWinStreak", "0");
            loseStreakCounts[getModeIndex()]++;
            if (isEnabled() && loseStreakN - loseStreakCounts[getModeIndex()] < 1) {
                if (meterCounts[getModeIndex()] > 0) meterCounts[getModeIndex()] = 0;
                resetLoseStreak();
                intensity = 0f;
                meterCounts[getModeIndex()] -= 1;
            }
    }

    public static void onWin() {
        resetLoseStreak();
        winStreak++;
        Storage.putValue("rewardWinStreak", winStreak + "");
        // maxWinStreak only grows, and it is persisted alongside the current streak.
        if (winStreak > maxWinStreak) {
            maxWinStreak = winStreak;
            Storage.putValue("maxRewardWinStreak", winStreak + "");
        }
        // Counted even while disabled, so a later loadModeConfig can complete a streak that was
        // reached earlier.
        winStreakCounts[getModeIndex()]++;
        if (isEnabled()) {
            checkWinStreakMeter();
        }
    }


    public static void loadModeConfig() {
        JSONArray arr;
        JSONObject result = null;
        try {
            arr = LevelInfo.getCurrentLevel().levelData.getJSONArray("mode");
            // An index past the end falls back to the last entry. An empty array gives index -1,
            // which throws, leaves result null and so disables the mode.
            result = arr.getJSONObject(Math.min(arr.length() - 1, modeIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            enabled = false;
            return;
        }
        try {
            // enabled is set before parsing, so a failure partway leaves it true with only the
            // fields read so far replaced.
            enabled = true;
            playerHpMultiplier = Float.parseFloat(result.getString("playerHpMultiplier"));
            enemyHpMultiplier = Float.parseFloat(result.getString("enemyHpMultiplier"));
            winStreakN = Integer.parseInt(result.getString("winStreakN"));
            loseStreakN = Integer.parseInt(result.getString("loseStreakN"));
            enemyBulletDamageMultiplier = Float.parseFloat(result.getString("enemyBulletDamageMultiplier"));
            // Without this key the boss multiplier keeps its previous value, unlike the two
            // optional values below, which fall back to defaults.
            if (result.has("enemyBossBulletDamageMultiplier")) {
                enemyBossBulletDamageMultiplier = Float.parseFloat(result.getString("enemyBossBulletDamageMultiplier"));
            }
            if (result.has("hurtBlinkTimer")) {
                // Only validated, the value is not used
                Float.parseFloat(result.getString("hurtBlinkTimer"));
            }
            if (result.has("enemyHpMultiplierMaxValue")) {
                maxEnemyHpMultiplier = Float.parseFloat(result.getString("enemyHpMultiplierMaxValue"));
            } else {
                maxEnemyHpMultiplier = 0.2f;
            }

            if (result.has("acidicBodyMultiplier")) {
                acidicBodyMultiplier = Float.parseFloat(result.getString("acidicBodyMultiplier"));
            } else {
                acidicBodyMultiplier = 1.0f;
            }


            // Re-checks the current mode's win count against the newly loaded winStreakN.
            checkWinStreakMeter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetLoseStreak() {

        loseStreakCounts[getModeIndex()] = 0;
    }

    public static void resetWinStreak() {

        winStreakCounts[getModeIndex()] = 0;
    }

    public static void setModeIndex(int modeIndex) {
        DynamicDifficulty.modeIndex = modeIndex;
    }

    public static void showDebugInfo() {
        // Cleared first so that only the current mode's values are shown; the last entry reads the
        // player's health through ViewGameplay.playerManager.
        DebugScreenDisplay.clearDebugValues();
        DebugScreenDisplay.addDebugValue("WinStreak"+getModeName(), winStreakCounts[getModeIndex()]);
        DebugScreenDisplay.addDebugValue("LoseStreak"+getModeName(), loseStreakCounts[getModeIndex()]);
        DebugScreenDisplay.addDebugValue("N-WinStreak", winStreakN);
        DebugScreenDisplay.addDebugValue("N-LoseStreak", loseStreakN);
        DebugScreenDisplay.addDebugValue("MeterCount"+getModeName(), meterCounts[getModeIndex()]);
        DebugScreenDisplay.addDebugValue("PlayerHpMultiplier", getPlayerHpMultiplier());
        DebugScreenDisplay.addDebugValue("enemyHpMultiplier", getEnemyHpMultiplier());
        DebugScreenDisplay.addDebugValue("enemyBulletDamageMultiplier", getBulletDamageMultiplier());
        DebugScreenDisplay.addDebugValue("HP", ViewGameplay.playerManager.getPlayer().health);
    }
}
