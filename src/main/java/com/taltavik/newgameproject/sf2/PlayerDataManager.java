/*
 * Holds the player's stats, XP level, trophy counts, per-level top scores, highest saved mode per
 * level and per-difficulty objective status in static fields, and moves them to and from Storage
 * as strings. loadPlayerData must run before the methods that read levelTopScores,
 * levelModeUnlockData or the objective lists, because those start null; it also sets isDataLoaded,
 * which saveIfLoaded checks. saveStats writes the counters and then calls saveProgress for names,
 * trophies and scores, while setPlayerName and saveLevelModeProgress write their own keys at once.
 * Stored lists are parsed back by removing brackets and spaces and splitting on commas.
 */
package com.taltavik.newgameproject.sf2;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class PlayerDataManager {
    /**
     * Lifetime counters; incrementKills and incrementDeaths change them only in memory, and
     * saveStats persists them.
     */
    public static int totalKills = 0;
    public static int totalDeaths = 0;

    /**
     * Player level and the XP held toward the next one; levelUp spends XP from currentXP, while
     * lifetimeXP is changed only by addXP and by loading.
     */
    public static int currentLevel = 0;
    public static int currentXP = 0;
    public static int lifetimeXP = 0;
    public static String playerName = "Player";
    public static int goldenTrophiesWon = 0;
    public static int silverTrophiesWon = 0;
    public static int bronzeTrophiesWon = 0;
    /**
     * Both loadPlayerData and setPlayerName set this to true.
     */
    public static boolean isPlayerNameSet = false;

    /**
     * Level id to best score; null until loadPlayerData, and getLevelTopScore and
     * updateLevelTopScore dereference it without a check.
     */
    public static DictionaryKeyValue<Integer, Integer> levelTopScores;

    /**
     * Objective status per level id for each difficulty: -1 for none, 1 or 2 for one objective, 3
     * for both, as merged by saveLevelModeProgress.
     */
    public static ArrayList<Integer> completedObjectivesEasy;
    public static ArrayList<Integer> completedObjectivesMedium;
    public static ArrayList<Integer> completedObjectivesHard;
    /**
     * Highest mode saved per level id, -1 where none is stored.
     */
    public static ArrayList<Integer> levelModeUnlockData;

    /**
     * Session values stay in memory; no method here writes them to Storage, and resetSession
     * clears both.
     */
    public static int sessionXP = 0;
    public static int sessionAttempts = 0;

    public static boolean isDataLoaded = false;

    public static void loadPlayerData() {
        // Counters are stored as decimal strings; a stored value that is not a valid int makes
        // parseInt throw, which ends the load before isDataLoaded is set.
        totalKills = Integer.parseInt(Storage.getValue("totalKills", "0"));
        totalDeaths = Integer.parseInt(Storage.getValue("totalDeaths", "0"));

        currentLevel = Integer.parseInt(Storage.getValue("currentLevel","0"));
        currentXP = Integer.parseInt(Storage.getValue("currentXP","0"));
        lifetimeXP = Integer.parseInt(Storage.getValue("lifetimeXP","0"));
        // The default is built even when a name is stored, so GameManager.uniqueId must be
        // non-null and at least three characters long or substring throws.
        playerName = Storage.getValue("playerName", "Player_" + GameManager.uniqueId.substring(3));
        goldenTrophiesWon = Integer.parseInt(Storage.getValue("goldenTrophiesWon", "0"));
        silverTrophiesWon = Integer.parseInt(Storage.getValue("silverTrophiesWon", "0"));
        bronzeTrophiesWon = Integer.parseInt(Storage.getValue("bronzeTrophiesWon", "0"));
        // Set to true on every load; the stored isPlayerNameSet key is not read here.
        isPlayerNameSet = true;

        levelTopScores = new DictionaryKeyValue<>();
        Storage.getValue("levelTopScores", "");
        // With nothing stored the "---" default passes through brace removal unchanged, and the
        // check below skips parsing. A stored "{1=500, 3=1200}" becomes "1=500, 3=1200", which
        // splits and trims into level 1 with 500 and level 3 with 1200.
        String text = Storage.getValue("levelTopScores", "---").replace("{", "").replace("}", "");

        String[] levelTopScoresAsStrings = text.split(",");
        if(!text.equals("---")) {
            for (int i = 0; i < levelTopScoresAsStrings.length; i++) {
                // A malformed entry, such as one without "=", is logged and skipped so the
                // remaining entries still load.
                try {
                    String[] s = levelTopScoresAsStrings[i].split("=");
                    int levelId = Integer.parseInt(s[0].trim());
                    int topScore = Integer.parseInt(s[1].trim());
                    levelTopScores.put(levelId, topScore);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        // Every level starts at -1 so the list length always matches LevelInfo.levels; a stored
        // "[2, 0]" with four levels gives [2, 0, -1, -1].
        levelModeUnlockData = new ArrayList<>();
        int maxLevelCount = LevelInfo.levels.size();
        for (int i = 0; i < maxLevelCount; i++) {
            levelModeUnlockData.add(-1);
        }
        String[] objectives = Storage.getValue("levelModeUnlockData", "").replace("[", "").replace("]", "").replace(" ", "").split(",");
        // Stored entries beyond the current level count are dropped. An empty stored value splits
        // into one empty string, whose parse failure is logged and leaves index 0 at -1.
        for (int i = 0; i < objectives.length && i < maxLevelCount; i++) {
            try {
                int a = Integer.parseInt(objectives[i]);
                levelModeUnlockData.set(i, a);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        completedObjectivesEasy = loadCompletedObjectives("easy", maxLevelCount);
        completedObjectivesMedium = loadCompletedObjectives("medium", maxLevelCount);
        completedObjectivesHard = loadCompletedObjectives("hard", maxLevelCount);
        // Reached only after every step above; if a parse throws first, the flag stays false and
        // saveIfLoaded will not write.
        isDataLoaded = true;
    }

    /**
     * Builds count entries of -1, then overwrites them in order from the list stored under
     * "CompletedObjectives_" plus difficulty; entries that fail to parse are logged and keep -1.
     * The difficulty names match the keys getObjectivesStorageKey returns.
     */
    public static ArrayList<Integer> loadCompletedObjectives(String difficulty, int count) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(-1);
        }
        String[] objectives = Storage.getValue("CompletedObjectives_" + difficulty, "").replace("[", "").replace("]", "").replace(" ", "").split(",");
        for (int i = 0; i < objectives.length && i < count; i++) {
            try {
                int a = Integer.parseInt(objectives[i]);
                list.set(i, a);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Counts, over every level and difficulties 0 to 2, the statuses equal to 3; a level with both
     * objectives done on easy and hard adds 2. Before loading, getObjectiveStatus reads 0, so the
     * count is 0.
     */
    public static final int countEarnedTrophies() {
        int count = 0;

        for (int id = 0; id < LevelInfo.levels.size(); id++) {
            int easyObjectivesStatus = getObjectiveStatus(id, 0);
            int mediumObjectivesStatus = getObjectiveStatus(id, 1);
            int hardObjectivesStatus = getObjectiveStatus(id, 2);

            if (easyObjectivesStatus == 3)
                count++;
            if (mediumObjectivesStatus == 3)
                count++;
            if (hardObjectivesStatus == 3)
                count++;
        }

        return count;
    }

    @Deprecated
    public static int getMaxLevelCount()
    {
        // isMaxLevel compares against this, so only a level of Integer.MAX_VALUE counts as the
        // maximum.
        return Integer.MAX_VALUE;
    }

    /**
     * Maps 1 to medium, 2 to hard and any other value to easy, the same mapping as
     * getObjectivesForMode, so the key written matches the list stored.
     */
    public static String getObjectivesStorageKey(int difficulty)
    {
        if(difficulty == 1)
            return "CompletedObjectives_medium";
        else if (difficulty == 2)
            return "CompletedObjectives_hard";
        else
            return "CompletedObjectives_easy";
    }

    public static String getGoldenTrophiesString()
    {
        return goldenTrophiesWon + "";
    }
    @Deprecated
    public static void incrementGoldenTrophies()
    {
        goldenTrophiesWon++;
    }
    /**
     * Counter changes stay in memory until saveStats.
     */
    public static void incrementDeaths() {
        PlayerDataManager.totalDeaths ++;
    }

    public static void incrementKills() {
        PlayerDataManager.totalKills ++;
    }

    public static void addSessionXP(int xp)
    {
        sessionXP += xp;
    }

    public static void resetSession()
    {
        sessionXP = 0;
        sessionAttempts = 0;
    }

    @Deprecated
    public static void addXP(int amount, int totalAmount)
    {
        // isSaveBlocked returns false, so this return is not taken; only totalAmount is applied
        // and amount is not read.
        if(isSaveBlocked())
            return;

        currentXP += totalAmount;
        lifetimeXP += totalAmount;
        saveIfLoaded();
    }
    public static void incrementSessionAttempts()
    {
        sessionAttempts++;
    }

    public static int getTotalKills() {
        return totalKills;
    }

    public static int getTotalDeaths() {
        return totalDeaths;
    }

    public static int getCurrentLevel() {
        return currentLevel;
    }

    public static int getCurrentXP() {
        return currentXP;
    }

    /** XP the next player level needs: 1000 for each level reached so far, plus one. */
    public static int getXpForNextLevel() {
        // Level 0 needs 1000 XP, level 4 needs 5000.
        return (currentLevel + 1) * 1000;
    }

    public static boolean isMaxLevel() {
        return currentLevel >= getMaxLevelCount();
    }

    public static boolean canLevelUp() {
        // levelUp does not check this, so it relies on canLevelUp being true; otherwise currentXP
        // goes negative.
        return !isMaxLevel() && currentXP >= getXpForNextLevel();
    }

    public static void levelUp() {
        // The threshold is read before currentLevel++, so it is the one for the level being left:
        // 2500 XP at level 1 pays 2000 and leaves 500 at level 2.
        currentXP -= getXpForNextLevel();
        currentLevel++;
        saveStats();
    }

    //Enemies killed value for the current difficulty, with a default per difficulty
    public static float getEnemiesKilledRatio(int levelId) {
        try {
            // Reads the current mode's entry of the level's "enemiesKilled" array; any failure,
            // such as a missing level, key or index, falls back to 0.25, 0.5 or 0.75 for modes 0
            // to 2, and any other mode yields 0.
            return (float) LevelInfo.getLevelById(levelId).difficultyInfo.getJSONArray("enemiesKilled").getDouble(DynamicDifficulty.getModeIndex());
        } catch (Exception e) {
            switch (DynamicDifficulty.getModeIndex()) {
                case 0:
                    return 0.25f;

                case 1:
                    return 0.5f;

                case 2:
                    return 0.75f;
            }
        }
        return 0;
    }

    //Enemies killed percentage multiplier for victory bar
    public static float getEnemiesKilledMultiplier(int levelId) {
        try {
            // Any failure to read the level's "enemiesKilledMultiplier" entry is logged and gives
            // 1.0.
            return (float) LevelInfo.getLevelById(levelId).difficultyInfo.getJSONArray("enemiesKilledMultiplier").getDouble(DynamicDifficulty.getModeIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1.0f;
    }

    //Health value for the current difficulty, with a default per difficulty
    public static float getHealthRatio(int levelId) {
        try {
            // Same lookup and fallbacks as getEnemiesKilledRatio, on the "hp" array.
            return (float) LevelInfo.getLevelById(levelId).difficultyInfo.getJSONArray("hp").getDouble(DynamicDifficulty.getModeIndex());
        } catch (Exception e) {
            switch (DynamicDifficulty.getModeIndex()) {
                case 0:
                    return 0.25f;

                case 1:
                    return 0.5f;

                case 2:
                    return 0.75f;
            }
        }
        return 0;
    }

    //Health percentage multiplier for victory bar
    public static float getHealthMultiplier(int levelId) {
        try {
            // Any failure to read the level's "hpMultiplier" entry is logged and gives 1.0.
            return (float) LevelInfo.getLevelById(levelId).difficultyInfo.getJSONArray("hpMultiplier").getDouble(DynamicDifficulty.getModeIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1.0f;
    }

    public static int getLevelModeUnlock(int levelId)
    {
        try {
            // Any failure, including an id outside the list or the list not yet loaded, returns 0
            // rather than the -1 used for levels with no saved mode.
            return levelModeUnlockData.get(levelId).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Deprecated
    public static int getLifetimeXP()
    {
        return lifetimeXP;
    }

    public static ArrayList<Integer> getObjectivesForMode(int mode)
    {
        // Same mapping as getObjectivesStorageKey: 1 medium, 2 hard, anything else easy.
        if(mode == 1)
            return completedObjectivesMedium;
        else if(mode == 2)
            return completedObjectivesHard;
        else
            return completedObjectivesEasy;
    }

    public static String getPlayerName() {
        return playerName;
    }

    public static void setPlayerName(String name)
    {
        // Written to Storage at once rather than waiting for saveStats.
        playerName = name;
        isPlayerNameSet = true;

        Storage.putValue("isPlayerNameSet", "true");
        Storage.putValue("playerName", "" + playerName);
    }

    public static int getObjectiveStatus(int levelId, int objectiveID) {
        //An ID of -1 counts as all objectives completed
        if(objectiveID == -1)
            return 3;

        // objectiveID is used as a difficulty index, so any value other than -1, 1 and 2 reads the
        // easy list.
        ArrayList<Integer> objectives = getObjectivesForMode(objectiveID);

        try {
            // An id outside the list or a list not yet loaded reads as 0.
            return objectives.get(levelId).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getLevelTopScore(int levelId) {
        // Levels with no recorded score report 0.
        if (levelTopScores.get(levelId) != null)
            return levelTopScores.get(levelId);
        return 0;
    }

    public static void updateLevelTopScore(int levelId, int score) {
        // Keeps the higher score: a stored 500 stays when 400 arrives and becomes 700 when 700
        // arrives. The change is in memory until saveProgress.
        if (levelTopScores.get(levelId) != null) {
            if (score > levelTopScores.get(levelId)) {
                levelTopScores.put(levelId, score);
            }
        } else {
            levelTopScores.put(levelId, score);
        }
    }

    public static void saveStats()
    {
        Storage.putValue("totalKills", "" + getTotalKills());
        Storage.putValue("totalDeaths", "" + getTotalDeaths());

        Storage.putValue("currentLevel", "" + getCurrentLevel());
        Storage.putValue("currentXP", "" + getCurrentXP());
        Storage.putValue("lifetimeXP", "" + getLifetimeXP());
        // loadPlayerData does not read this key back.
        Storage.putValue("isPlayerNameSet", "" + isPlayerNameSet);

        saveProgress();
    }

    public static void saveProgress() {
        // The "trophies" key holds the same golden count as "goldenTrophiesWon".
        Storage.putValue("trophies", "" + getGoldenTrophiesString());
        Storage.putValue("playerName", "" + playerName);
        Storage.putValue("goldenTrophiesWon", "" + goldenTrophiesWon);
        Storage.putValue("silverTrophiesWon", "" + silverTrophiesWon);
        Storage.putValue("bronzeTrophiesWon", "" + bronzeTrophiesWon);

        // Skipped when there are no scores, so the stored key stays absent or keeps its earlier
        // value.
        if (levelTopScores.size() > 0)
            Storage.putValue("levelTopScores", "" + levelTopScores.toString());
    }
    public static void saveIfLoaded()
    {
        if(isDataLoaded && !isSaveBlocked())
            saveStats();
    }
    public static void unloadData()
    {
        // Only clears the flag; the loaded values stay in memory, but saveIfLoaded stops writing.
        isDataLoaded = false;
    }

    /**
     * Records mode for levelId, merges the two objective flags into that mode's status and writes
     * both lists to Storage immediately. Requires loaded data and levelId inside the lists, or get
     * throws.
     */
    public static void saveLevelModeProgress(int levelId, int mode, boolean shouldPlayerLiveObjectiveUnlock, boolean shouldPlayerSuiteDestroyerUnlock) {
        // Keeps the highest mode: a stored 1 with mode 0 stays 1, a stored -1 with mode 2 becomes
        // 2.
        if(levelModeUnlockData.get(levelId) <= mode)
            levelModeUnlockData.set(levelId, mode);

        Storage.putValue("levelModeUnlockData", "" + levelModeUnlockData.toString());

        ArrayList<Integer> objectives = getObjectivesForMode(mode);
        String stringId = getObjectivesStorageKey(mode);
        // The first flag adds status 1 and the second adds 2, reaching 3 when both are set; e.g.
        // status 1 with shouldPlayerSuiteDestroyerUnlock becomes 3, and a status of 3 is left
        // unchanged.
        int status = objectives.get(levelId);

        if(status == -1)//None of the objectives are completed
        {
            if(shouldPlayerLiveObjectiveUnlock && shouldPlayerSuiteDestroyerUnlock)
                objectives.set(levelId, 3);
            else if(shouldPlayerLiveObjectiveUnlock)
                objectives.set(levelId, 1);
            else if(shouldPlayerSuiteDestroyerUnlock)
                objectives.set(levelId, 2);
        }
        else if(status == 1)//Only the first objective is completed
        {
            if(shouldPlayerSuiteDestroyerUnlock)
                objectives.set(levelId, 3);
        }
        else if(status == 2)//Only the second objective is completed
        {
            if(shouldPlayerLiveObjectiveUnlock)
                objectives.set(levelId, 3);
        }

        // The list is written even when no status changed.
        Storage.putValue(stringId, "" + objectives.toString());
    }
    @Deprecated
    public static boolean isLegacySaveActive()
    {
        return false;
    }
    @Deprecated
    public static boolean isSaveBlocked() {
        // Always false, so neither addXP nor saveIfLoaded is ever stopped by it.
        return false;
    }
    public static boolean canSave()
    {
        return true;
    }
    @Deprecated
    public static void clearLegacyData()
    {
    }

}
