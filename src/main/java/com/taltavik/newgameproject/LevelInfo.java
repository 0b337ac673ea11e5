/*
 * Holds the game's shared level and game-mode state in static fields, with no instances.
 * initialize(mode) builds the mode list. For mode 1 it runs initLevels, which reads
 * levelInfo.json, restores saved progress (last unlocked level and two-digit ranks) from Storage,
 * and attaches JSON blocks to levels by range keys. It then loads areas and builds the
 * bonus-mission pool from the level list, so levels must exist before createBonusPool runs.
 * Starting a level goes through startLevelById, which selects mode 1001 and then selectLevel;
 * getMapPath and getCurrentMapPath turn the current mode and level into a map file path.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.SideMissionSpots;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfo {

    /**
     * Filled by initGameModes with eight modes. Lookups by id or name scan it in order.
     */
    public static ArrayList<GameMode> gameModes = new ArrayList<>();
    /**
     * Built by initLevels in file order. getLevelById and startLevelById match on getLevelNumber,
     * while unlockNextLevel, getFirstLevel, getNextLevel and loadRankData index the list by
     * position.
     */
    public static ArrayList<Level> levels;
    /**
     * While true, startLevelById does nothing and getFirstLevel and getNextLevel return null.
     */
    public static boolean disabled;
    public static GameMode currentMode;

    /**
     * Set by selectLevel and cleared by clearCurrentLevel and resetState. saveStars,
     * setCompletionPercent, unlockNextLevel and launch paths dereference it without a null check,
     * so a level must be selected first.
     */
    public static Level currentLevel;

    /**
     * Plain integer code. Only 0, 11, 22 and 33 are tested here, and resetLevel and resetState set
     * it back to 0.
     */
    public static int gameState = 0;
    /**
     * Maps "AREA<area>_MISSION<mission>", built from the Level getters, to the level's position in
     * levels. getLevelIndex and getLevelByAreaAndMission pad the mission to two digits, so lookups
     * only hit when the stored mission text has that form.
     */
    public static DictionaryKeyValue<String, Integer> levelIndexByKey = new DictionaryKeyValue<>();
    /**
     * Level number to star count, filled by loadLevelStars and saveStars.
     */
    public static DictionaryKeyValue<Integer,Integer> levelStars=new DictionaryKeyValue<>();

    public static boolean isGameStateThirtyThree(){
        return gameState == 33;
    }
    /**
     * Persisted under "lastLevelUnlocked_NEW". saveLastUnlockedLevel only raises it, through
     * Math.max.
     */
    public static int lastUnlockedLevel=0;

    /**
     * Example: with lastUnlockedLevel 4, level 5 gives true and level 4 gives false, so initLevels
     * marks level 4 unlocked and level 5 locked.
     */
    public static  boolean isLevelUnlocked(int levelNumber)
    {

        // True for every level after the stored one. initLevels negates the result, and
        // unlockNextLevel saves only when this holds, so the stored value never moves backwards.
        if(levelNumber>lastUnlockedLevel)
            return true;

        return false;
    }
    public static boolean isGameStateEleven(){
        return gameState == 11;
    }
    public static boolean isGameStateTwentyTwo(){
        return gameState == 22;
    }
    /**
     * Two decimal digits per level, read by loadRankData into each level's rank.
     */
    public static StringBuffer rankData;
    /**
     * The five slot strings are read and written by slot number 1 to 5, and the reset methods set
     * them to "NA".
     */
    public static String slot1Info;
    public static String slot2Info;
    public static String slot3Info;
    public static String slot4Info;
    public static String slot5Info;

    /**
     * Reads the "story" block of Game.levelInfoConfig, where each child is named "area-mission".
     * For example, "2-7" is looked up as AREA2_MISSION07 and its values are copied into that level
     * by Level.fillFromConfig.
     */
    public static void loadStoryData()
    {
        try {
            if(Game.levelInfoConfig == null) return;
            JsonValue storyJsons = Game.levelInfoConfig.get("story");
            for (int i = 0; i < storyJsons.size; i++)
            {
                JsonValue storyJson = storyJsons.get(i);
                String[] storyKey = storyJson.name.split("-");
                String area = storyKey[0];
                String mission =storyKey[1];
                Level level = getLevelByAreaAndMission( Integer.parseInt(area), Integer.parseInt(mission));


                // Entries whose level lookup gives null are skipped.
                if (level != null)
                {
                    Level.fillFromConfig(storyJson, level);
                }
            }

            // Clearing the config makes a second call return at once. It sits inside the try, so
            // an exception on any entry stops the remaining entries, is printed, and leaves the
            // config in place.
            Game.levelInfoConfig = null;
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the older compact rank format to one pair per level. Each two-digit old rank pairs
     * with the levelSplit.json entry at the same position, an "area-mission" split point, and is
     * repeated for every level index from the previous split up to that split's index. Example:
     * splits resolving to indexes 3 and 5 with old pairs "01" and "02" give "01" three times and
     * "02" twice, that is "0101010202".
     */
    public static String expandRankData(StringBuffer data)
    {
        // the first four characters are not rank entries
        String oldStringData = data.substring(4);

        JsonValue levelSplitJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelSplit.json"));

        String newStringData = "";

        int levelnumber = 0;
        int prevIndex = 0;
        // repeat each old two-digit rank for every level up to the next split point
        for(int i = 0;i<oldStringData.length();i = i+2)
        {
            // The split file needs at least as many entries as there are rank pairs, since each
            // pair reads the entry at prevIndex.
            String levelInfo = levelSplitJson.getString(prevIndex);
            int newlevelInfo = getLevelIndex(Integer.parseInt(Utility.splitString(levelInfo,"-")[0]),Integer.parseInt(Utility.splitString(levelInfo,"-")[1]));
            // A split index at or below the previous one gives a zero or negative count, so that
            // pair appends nothing.
            int buff = newlevelInfo - levelnumber;
            String data2 = oldStringData.substring(i,i+2);
            for(int k = 0;k<buff ;k++)
            {
                newStringData += data2;
            }
            levelnumber = newlevelInfo;
            prevIndex++;
        }
        // The old key is dropped and the result stored under the _NEW key, which loadRankData
        // reads whenever the old key is absent.
        Storage.removeValue("InGameRankKeyEpisode1");
        Storage.putValue("InGameRankKeyEpisode1_NEW", newStringData);
        return newStringData;
    }

    /**
     * Zero and negative multiples count too: Java's % gives 0 for -10, so -10 returns true.
     */
    public static boolean isMultipleOfFive(int num)
    {
        if (num % 5 == 0)
            return true;
        else
            return false;
    }

    /**
     * Clears gun slots and the hook, refills lives only when they are zero or below, and zeroes
     * three gadget counts. Unlike resetGunsGadgetsAndInventory, it keeps the inventory and the
     * airstrike count.
     */
    public static void resetGunsAndGadgets() {
        GunSlotAndEquip.resetGunSlots();
        GunSlotAndEquip.cleanupHook();
        if (PlayerProfile.getLives() <= 0)
            PlayerProfile.restoreLives();
        InformationCenter.setGadgetCount("adrenaline", 0);
        InformationCenter.setGadgetCount(StoreConstants.Gadgets.PRIMARY_GADGET, 0);
        InformationCenter.setGadgetCount(StoreConstants.Gadgets.SECONDARY_GADGET, 0);
    }

    /**
     * Does the same resets as resetGunsAndGadgets, and also resets the inventory and zeroes the
     * airstrike count.
     */
    public static void resetGunsGadgetsAndInventory() {
        GunSlotAndEquip.resetGunSlots();
        GunSlotAndEquip.cleanupHook();
        if (PlayerProfile.getLives() <= 0)
            PlayerProfile.restoreLives();
        PlayerInventory.resetInventory(null);
        InformationCenter.setGadgetCount("airstrike", 0);
        InformationCenter.setGadgetCount("adrenaline", 0);
        InformationCenter.setGadgetCount(StoreConstants.Gadgets.PRIMARY_GADGET, 0);
        InformationCenter.setGadgetCount(StoreConstants.Gadgets.SECONDARY_GADGET, 0);
    }

    public static void clearCurrentLevel(){currentLevel = null;}

    /**
     * Slot numbers outside 1 to 5 change nothing.
     */
    public static void setSlotValue(int slot,String value)
    {
        switch (slot)
        {
            case 1:slot1Info = value;break;
            case 2:slot2Info = value;break;
            case 3:slot3Info = value;break;
            case 4:slot4Info = value;break;
            case 5:slot5Info = value;break;
        }
    }

    /**
     * Makes the level current and resolves four gun keys. Each InformationCenter override for the
     * level's threshold wins, and a null override falls back to the level's own key: Seven from
     * Four, Five from One, Six from Two, Eight from Three. The level must be non-null.
     */
    public static void selectLevel(Level level)
    {
        currentLevel = level;
        currentLevel.extraKeySeven = InformationCenter.getSecondaryGunOverride(currentLevel.secondaryGunThreshold);
        if(currentLevel.extraKeySeven == null)
            currentLevel.extraKeySeven = currentLevel.extraKeyFour;

        currentLevel.extraKeyFive = InformationCenter.getPrimaryGunOverride(currentLevel.primaryGunThreshold);
        if(currentLevel.extraKeyFive== null)
            currentLevel.extraKeyFive = currentLevel.extraKeyOne;

        // The alternate primary uses the same primaryGunThreshold as extraKeyFive.
        currentLevel.extraKeySix = InformationCenter.getPrimaryGunAltOverride(currentLevel.primaryGunThreshold);
        if(currentLevel.extraKeySix== null)
            currentLevel.extraKeySix = currentLevel.extraKeyTwo;

        currentLevel.extraKeyEight = InformationCenter.getTertiaryGunOverride(currentLevel.tertiaryGunThreshold);
        if(currentLevel.extraKeyEight == null)
            currentLevel.extraKeyEight = currentLevel.extraKeyThree;
    }

    /**
     * Stores the JSON object under each key as difficultyInfo on every level in the key's range. A
     * key that is not numeric throws out of the method, because the parsing sits outside the try.
     */
    public static void applyDifficultyInfo(JSONObject data)
    {
        if(data == null)
            return;

        Iterator<?> keys = data.keys();
        while( keys.hasNext() ) {

            String key = (String)keys.next();
            String[] splits = key.split("-");
            // A key is either "n" or "start-end" and uses 1-based numbers. "3-5" fills the levels
            // numbered 2, 3 and 4. The whole key is skipped when its end is beyond levels.size().
            int startLevel = Integer.parseInt(splits[0]);
            int endLevel = splits.length >= 2 ? Integer.parseInt(splits[1]) : startLevel;
            while (startLevel <= endLevel && endLevel < LevelInfo.levels.size() + 1) {
                try {
                        // A number with no matching level makes getLevelById return null. The
                        // resulting exception is printed and the loop goes on to the next number.
                        getLevelById(startLevel - 1).difficultyInfo = data.getJSONObject(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startLevel++;
            }
        }
        System.out.println("Dynamic difficutly info set...");
    }

    /**
     * Returns the first mode with this id, or null.
     */
    public static GameMode getModeById(int id) {
        for (int i = 0; i < gameModes.size(); i++) {
            if (id == gameModes.get(i).id ) {
                return gameModes.get(i);
            }
        }

        return null;
    }

    /**
     * Activates every mode with this id; initGameModes gives each id once. With no match,
     * currentMode keeps its previous value.
     */
    public static void selectModeById(int id) {
        for (int i = 0; i < gameModes.size(); i++) {
            if (gameModes.get(i).id == id) {
                currentMode = gameModes.get(i);
                gameModes.get(i).activate();
            }
        }
    }

    /**
     * Besides activating the named mode, loads the armory for its id. For any mode other than
     * 1001, it also runs the two parsed actions on the PolygonMap instance.
     */
    public static void selectModeByName(String name) {
        for (int i = 0; i < gameModes.size(); i++) {
            if (gameModes.get(i).name.equals(name)) {
                currentMode = gameModes.get(i);
                gameModes.get(i).activate();
                GunSlotAndEquip.loadArmoryForLevel(currentMode.id);
                if (currentMode.id != 1001) {
                    ButtonAction[] actions = Utility.parseActions("unhide>s_GUNS.048,unhide>s_GUNS.043", null);

                    for (int j = 0; j < actions.length; j++) {
                        actions[j].execute(PolygonMap.getInstance(), null);
                    }
                }
            }
        }
    }

    /**
     * The old key wins when it is present; otherwise the _NEW key is read. Empty data becomes "00"
     * for every level.
     */
    public static void loadRankData() {
        if (Storage.getValue("InGameRankKeyEpisode1", null) != null)
            rankData = new StringBuffer(Storage.getValue("InGameRankKeyEpisode1", ""));
        else
            rankData = new StringBuffer(Storage.getValue("InGameRankKeyEpisode1_NEW",""));

        if (rankData.toString().equals("")) {
            for (int i = 0; i < levels.size(); i++)
                rankData.append("00");
        } else {
            // Data shorter than levels.size()-4 characters is treated as the older format and
            // expanded. The result is saved under the _NEW key, so the next load skips expansion.
            if(rankData.length() < levels.size() - 4)
                rankData = new StringBuffer(expandRankData(rankData));
        }
        // Ranks from level 1 onwards
        for (int i = 1, j = 0; i < levels.size(); i++) {
            // The two post-increments read two neighbouring characters in order, so "03" becomes
            // rank 3.
            String imnum = rankData.charAt(j++) + "" + rankData.charAt(j++);
            levels.get(i).rank = Integer.parseInt(imnum);
            if (levels.get(i).rank>0)
                levels.get(i).setCompleted(true);
        }
    }

    /**
     * Writing the value back means the key exists in Storage after the first run, holding "0" when
     * nothing was saved. Text that is not numeric throws NumberFormatException.
     */
    public static void loadLastUnlockedLevel()
    {
        lastUnlockedLevel = Integer.parseInt(Storage.getValue("lastLevelUnlocked_NEW", "0"));
        Storage.putValue("lastLevelUnlocked_NEW", ""+lastUnlockedLevel);
    }
    /** The higher of the stored level and this one is kept: replaying a level lowers no progress. */
    public static void saveLastUnlockedLevel(int lastUnlockedLevel)
    {
        LevelInfo.lastUnlockedLevel = Math.max(LevelInfo.lastUnlockedLevel, lastUnlockedLevel);
        Storage.putValue("lastLevelUnlocked_NEW", ""+LevelInfo.lastUnlockedLevel);
    }

    /**
     * Compares both strings exactly against getMission and getArea, starts the first match by its
     * level number, and shows a GameError when nothing matches.
     */
    public static void startLevelByAreaAndMission(String areaName, String missionNameOrNumber) {
        for (int i = 0; i < levels.size(); i++) {
            Level tempLevel = levels.get(i);
            if (missionNameOrNumber.equals(tempLevel.getMission()) && areaName.equals(tempLevel.getArea()) ) {
                startLevelById(tempLevel.getLevelNumber());
                return;
            }
        }

        GameError.showError("Level not found in list: " + areaName + "mission " + missionNameOrNumber);
    }
    /**
     * Works like applyDifficultyInfo on the nested "levelClearRewards" object and stores into
     * settings. When that object is missing, the JSONException is printed, keys stays null and the
     * method returns.
     */
    public static void applyClearRewardInfo(JSONObject data)
    {
        if(data == null)
            return;

        Iterator<?> keys = null;
        try
        {
            data = data.getJSONObject("levelClearRewards");
            keys = data.keys();
        }catch (JSONException e){
            e.printStackTrace();
        }
        if (keys == null)
            return;
        while( keys.hasNext() )
        {

            String key = (String)keys.next();
            String[] splits = key.split("-");
            int startLevel = Integer.parseInt(splits[0]);
            int endLevel = splits.length >= 2 ? Integer.parseInt(splits[1]) : startLevel;
            while (startLevel <= endLevel && endLevel < LevelInfo.levels.size() + 1) {
                try {
                    getLevelById(startLevel - 1).settings = data.getJSONObject(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startLevel++;
            }
        }

        System.out.println("save me values info set...");
    }
    /**
     * Uses the top-level keys with the same ranges as applyDifficultyInfo and stores each block as
     * levelData.
     */
    public static void applySaveMeInfo(JSONObject data) {
        if(data == null)
            return;

        Iterator<?> keys = null;
        try
        {
            keys = data.keys();
        }catch (Exception e){
            e.printStackTrace();
        }
        while( keys.hasNext() ) {

            String key = (String)keys.next();
            String[] splits = key.split("-");
            int startLevel = Integer.parseInt(splits[0]);
            int endLevel = splits.length >= 2 ? Integer.parseInt(splits[1]) : startLevel;
            while (startLevel <= endLevel && endLevel < LevelInfo.levels.size() + 1) {
                try {
                    getLevelById(startLevel - 1).levelData = data.getJSONObject(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startLevel++;
            }
        }
        System.out.println("save me values info set...");
    }

    /**
     * Reads "LevelStarInfo_Level<i>" for positions 0 up to totalLevels, with 0 as the default.
     * totalLevels is set by initLevels, so this belongs after it.
     */
    public static void loadLevelStars() {

        for (int i=0;i<ViewLevelSelect.totalLevels;i++){
            levelStars.put(i, Integer.parseInt(Storage.getValue("LevelStarInfo_Level" + i, "0")));
        }

    }

    /**
     * Matches on level number. Any found level runs in mode 1001, which is selected before
     * selectLevel resolves its guns.
     */
    public static void startLevelById(int levelIndex) {
        if (LevelInfo.disabled) return;
        for (int i = 0; i < LevelInfo.levels.size(); i++) {
            Level levelTemp = LevelInfo.levels.get(i);
            if (levelIndex == levelTemp.getLevelNumber()) {
                selectModeById(1001);
                selectLevel(levelTemp);
                return;
            }
        }

        GameError.showError("Level not found in list: " + levelIndex);
    }

    /**
     * Built by createBonusPool; startBonusMission draws level numbers from it.
     */
    public static NumberPool<Integer>bonusMissionPool;
    /**
     * Starts the level number drawn from the pool. It then marks the current level modified and
     * renames it "Bonus Mission", with a display name that adds its area and mission joined by a
     * hyphen. createBonusPool must have run first.
     */
    public static void startBonusMission()
    {

        Integer bonusLevel = bonusMissionPool.take();
        Debug.log(String.valueOf(bonusLevel));
        LevelInfo.startLevelById(bonusLevel);

        LevelInfo.currentLevel.modified = true;
        LevelInfo.currentLevel.setDisplayName("Bonus Mission " +LevelInfo.currentLevel.getArea()+"-"+LevelInfo.currentLevel.getMission());
        LevelInfo.currentLevel.setName("Bonus Mission");

    }

    /**
     * Same range handling as applyDifficultyInfo, storing each block as the level's config.
     */
    public static void applyRevivalInfo(JSONObject data)
    {
        if(data == null)
            return;

        Iterator<?> keys = data.keys();
        while( keys.hasNext() ) {

            String key = (String)keys.next();
            String[] splits = key.split("-");
            int startLevel = Integer.parseInt(splits[0]);
            int endLevel = splits.length >= 2 ? Integer.parseInt(splits[1]) : startLevel;
            while (startLevel <= endLevel && endLevel < LevelInfo.levels.size() + 1) {
                try {
                    getLevelById(startLevel - 1).config = data.getJSONObject(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startLevel++;
            }
        }

        System.out.println("save me values info set...");
    }
    /**
     * Below 40 gives 1 star, 40 up to under 70 gives 2, and 70 or more gives 3; for example, 69.9
     * gives 2. NaN needs its own test, because NaN < 40 and NaN < 70 are both false, so it would
     * otherwise reach 3.
     */
    public static void saveStarsFromScore(float score) {


        if (score <40||Float.isNaN(score)) {
            saveStars(1);
        }

        else if (score<70) {
            saveStars(2);
        }

        else  {
            saveStars(3);
        }
    }




    /**
     * Always records the count in levelStars and under "LevelStarInfo_LevelCurrent<n>". The best
     * count under "LevelStarInfo_Level<n>" is written only when the new count is not below the
     * stored one. Example: stored 3 and new 2 leave the best at 3; equal counts rewrite it.
     */
    public static void saveStars(int stars)
    {
        levelStars.put(currentLevel.getLevelNumber(), stars) ;
        Storage.putValue("LevelStarInfo_LevelCurrent" + currentLevel.getLevelNumber(), ""+levelStars.get(currentLevel.getLevelNumber()));
        if(Storage.getValue("LevelStarInfo_Level" + currentLevel.getLevelNumber(), "0") != null)
        {
            if (Integer.parseInt(Storage.getValue("LevelStarInfo_Level" + currentLevel.getLevelNumber(), "0")) > levelStars.get(currentLevel.getLevelNumber()))
            {
                return;
            }
        }
        Storage.putValue("LevelStarInfo_Level" + currentLevel.getLevelNumber(),""+levelStars.get(currentLevel.getLevelNumber()));
    }

    /**
     * Leaves gameModes, levelIndexByKey, levelStars, slot4Info and slot5Info as they are.
     */
    public static void resetState() {
        levels = new ArrayList<>();
        disabled = false;
        currentMode = null;
        currentLevel = null;
        lastUnlockedLevel = 0;
        gameState = 0;
        rankData = null;
        slot1Info = "NA";
        slot2Info = "NA";
        slot3Info = "NA";
    }

    /**
     * The order matters: levels and their keys must exist before progress loads, because
     * loadRankData walks levels and the unlock flags need lastUnlockedLevel. The JSON blocks are
     * applied last, onto the finished list.
     */
    public static void initLevels() {
        levelIndexByKey = new DictionaryKeyValue<>();
        levels = new ArrayList<>();
        JsonValue levelInfoJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/levelInfo.json"));

        // The first child of the file holds the level objects. Each one's position i goes both
        // into loadLevel and into levelIndexByKey.
        for (int i = 0; i < levelInfoJson.get(0).size; i++) {
            Level level = Level.loadLevel(i, levelInfoJson.get(0).get(i));
            levelIndexByKey.put("AREA" + level.getArea() + "_MISSION" + level.getMission(), i);
            levels.add(level);
        }
        ViewLevelSelect.totalLevels = levels.size();

        loadLastUnlockedLevel();
        loadRankData();
        for (int i =0;i<levels.size();i++)
        {
            // After negation, a level is unlocked exactly when its number is not above
            // lastUnlockedLevel.
            levels.get(i).setUnlocked(!isLevelUnlocked( levels.get(i).getLevelNumber()));
        }

        LevelGoldValue.initialize();
        // When the storage flag exists or interstitialFrequency is -999, assets are ready at once.
        // Otherwise extracted maps are deleted in the background, and the flag written there keeps
        // later launches on the first branch.
        if(Storage.getValue("FORCE_CLEAR_STORAGE",null)!=null || Game.interstitialFrequency == -999) {
            ViewSplash.assetsReady = true;
        }
        else
        {
            clearExtractedMaps();
        }

        // Each apply method returns at once when its JSON is null.
        applySaveMeInfo(Game.levelObjectivesJson);
        applyRevivalInfo(Game.saveMeWatchAdJson);
        applyDifficultyInfo(Game.dynamicDifficultyJson);
        applyClearRewardInfo(Game.levelClearCoinRewardsJson);
    }

    public static void resetSlotValues()
    {
        slot1Info = "NA";
        slot2Info = "NA";
        slot3Info = "NA";
        slot4Info = "NA";
        slot5Info = "NA";
    }

    public static void initSurvivalLevels() {
    }

    /**
     * Runs on a new thread. assetsReady is set even after an exception, but the flag is written
     * only when deletion succeeds, so a failed deletion is tried again on the next launch.
     */
    public static void clearExtractedMaps()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    System.out.println("deleteAllExtractedMaps");
                    AssetsBundleManager.deleteAllExtractedMaps();

                    Storage.putValue("FORCE_CLEAR_STORAGE", "true");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                ViewSplash.assetsReady = true;
            }
        }).start();
    }

    /**
     * Mode 1001 pushes view 506 and every other mode pushes 500. currentMode must be set.
     */
    public static void launchCurrentMode() {
        if (currentMode.id == 1001)
            Game.pushView(506);
        else
            Game.pushView(500);
    }

    /**
     * The pool holds, for each number from min to max, that number minus one. Example with 30
     * levels: 5 and 20 raise min to 10, giving 11 entries, 9 to 19. Example: 15 and 12 become 10
     * and 29, giving 9 to 28. A max of 40 is cut to 30, giving 9 to 29.
     */
    public static void createBonusPool(int minLevel,int maxLevel){

        int min = minLevel;
        int max = maxLevel;

        if(min<10){min = 10;}
        // an inverted range falls back to levels 10 up to the last one
        if(max<min){max = LevelInfo.levels.size()-1;min = 10;}
        if(max>levels.size()){max=levels.size();}


        Integer[] pool = new Integer[max-min+1];

        for(int i=0;i<pool.length;i++){
            pool[i]= min+i - 1;



        }

        bonusMissionPool = new NumberPool<>(pool);
    }
    /**
     * Each call makes a fresh list, so references to an earlier list no longer see updates.
     */
    public static void initGameModes() {
        gameModes = new ArrayList<GameMode>();
        gameModes.add(new GameMode(1001));
        gameModes.add(new GameMode(1002));
        gameModes.add(new GameMode(1004));
        gameModes.add(new GameMode(1005));
        gameModes.add(new GameMode(1007));
        gameModes.add(new GameMode(1006));
        gameModes.add(new GameMode(1008));
        gameModes.add(new GameMode(1009));
    }

    public static void prepareLevelSet(int maxLevels)
    {
    }
    /**
     * @param mode 1 for the story levels, 2 for survival
     */
    public static void initialize(int mode) {
        LevelInfo.initGameModes();
        prepareLevelSet(mode);
        switch (mode) {
            case 1: {initLevels();break;}
            case 2: {initSurvivalLevels();break;}
        }

        // Cleared after loading so the start methods work. The bonus pool below reads
        // levels.size(), so it comes after the level list is built.
        disabled = false;

        AreaInfo.loadAreas();

        LevelInfo.createBonusPool(Game.minRandomLevel,Game.maxRandomLevel);
    }

    /**
     * Looks up level number 1, not list position 0.
     */
    public static void unlockFirstLevel() {
        LevelInfo.getLevelById(1).setUnlocked(true);
    }

    /**
     * Returns the level's area value, found by level number.
     */
    public static String getLevelName(int levelNo) {
        return LevelInfo.findLevelById(levelNo).getArea();
    }

    /**
     * Takes the list position one past the current level number. It saves that level as last
     * unlocked only when it is beyond the stored value, so replaying level 2 with 4 stored saves
     * nothing, while finishing 4 saves 5. The level is flagged unlocked either way.
     */
    public static void unlockNextLevel() {
        Level level = LevelInfo.levels.get(LevelInfo.currentLevel.getLevelNumber() + 1);
        if (isLevelUnlocked(level.getLevelNumber()))
        {
            saveLastUnlockedLevel(level.getLevelNumber());
        }
        LevelInfo.levels.get(level.getLevelNumber()).setUnlocked(true);
        level.setUnlocked(true);
    }

    /**
     * Returns list position 1, not 0.
     */
    public static Level getFirstLevel() {
        if (LevelInfo.disabled) return null;
        return levels.get(1);
    }
    /**
     * Works by list position. The last level gives null. A currentLevel missing from the list
     * gives indexOf -1, so position 0 is returned.
     */
    public static Level getNextLevel() {
        if (LevelInfo.disabled) return null;
        int currentLevelIndex = levels.indexOf(currentLevel);
        if (currentLevelIndex == levels.size() - 1) return null;
        return levels.get(currentLevelIndex + 1);
    }
    public static Level getCurrentLevel() {
        return currentLevel;
    }

    /** The first level, "prologue", teaches the controls. */
    public static boolean isTutorialLevel() {
        return currentLevel != null && currentLevel.getName().equalsIgnoreCase("prologue");
    }

    /** A level is on screen and running, with nothing shown over it. */
    public static boolean isPlaying() {
        return GameManager.currentView instanceof ViewGameplay && ViewGameplay.getInstance().activeScreen == null;
    }

    /** The current level starts over from its beginning. */
    public static void resetLevel() {
        gameState = 0;
        ViewGameplay.currentCheckpointInfo = null;
    }

    /**
     * Stored under "LevelCompletion<level number>" as the float's text.
     */
    public static void setCompletionPercent(float percent) {
        Storage.putValue("LevelCompletion" + currentLevel.getLevelNumber(), "" + percent);
    }

    /** The level the player reached last, which level select starts on. */
    public static Level getSelectedLevel() {
        return getLevelById(getMaxUnlockedLevel());
    }


    /**
     * The cap flag forces 5 whatever the saved progress is.
     */
    public static int getMaxUnlockedLevel() {
        if (Game.capUnlockedLevels)
            return 5;
        else
            return lastUnlockedLevel;
    }



    /**
     * Uses the last unlocked level, not currentLevel. When no level has that number, the exception
     * is caught and the number itself, such as "12", is returned.
     */
    public static String getCurrentLevelName() {
        try {
            return  getLevelById(lastUnlockedLevel).getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUnlockedLevel +"";
    }

    /**
     * Linear scan by level number; null when none matches. findLevelById does the same.
     */
    public static Level getLevelById(int levelIndex) {
        for (int i = 0; i < LevelInfo.levels.size(); i++) {
            Level levelTemp = LevelInfo.levels.get(i);
            if (levelIndex == levelTemp.getLevelNumber()) {
                return levelTemp;
            }
        }

        return null;
    }

    /**
     * Missions below 10 get a leading zero, so (2, 7) looks up "AREA2_MISSION07" and (2, 12) looks
     * up "AREA2_MISSION12".
     */
    public static Level getLevelByAreaAndMission(int areaIndex, int missionIndex) {
        return missionIndex < 10?levels.get(levelIndexByKey.get("AREA" + areaIndex + "_MISSION0" + missionIndex)): levels.get(levelIndexByKey.get("AREA" + areaIndex + "_MISSION" + missionIndex));
    }

    public static Level findLevelById(int id) {
        for (int i = 0; i < LevelInfo.levels.size(); i++) {
            Level levelTemp = LevelInfo.levels.get(i);
            if (id == levelTemp.getLevelNumber()) {
                return levelTemp;
            }
        }

        return null;
    }

    /**
     * Example: code 1, area 3 and mission "04" give "maps/episode1/area03/mission04". The area
     * always gets a literal "0" in front, so area 12 gives "area012".
     */
    public static String getMapFolder(Level level) {
        return "maps/episode"+level.getCode()+"/area0" + level.getArea() + "/mission" + level.getMission();
    }

    /**
     * Returns the list position; expandRankData uses it to turn split points into level counts.
     */
    public static int getLevelIndex(int areaIndex, int missionIndex) {
        return levelIndexByKey.get("AREA" + areaIndex + "_MISSION" + padTwoDigits(missionIndex));
    }

    /**
     * Any mode other than 1001 defers to getCurrentMapPath. That only calls back here for mode
     * 1001 or a null mode, where this method does not defer again, so the two cannot recurse
     * without end. Story levels map to "<folder>/mission<m>.map", except the prologue.
     */
    public static String getMapPath(Level level) {

        if(LevelInfo.currentMode != null && (LevelInfo.currentMode.id != 1001))
            return getCurrentMapPath();

        if(LevelInfo.currentMode != null && (LevelInfo.currentMode.id != 1001))
            return getCurrentMapPath();

        if (level.getName().equalsIgnoreCase("prologue"))
            return "maps/episode1/prologue/prologue.map";

        return getMapFolder(level) + "/mission" + level.getMission() + ".map";
    }

    /**
     * Picks a fixed map per survival mode, with 1GB variants of 1002 and 1004 on low-end devices.
     * Modes 1006 and 1007 take the path from the selected area, which must be a SideMissionSpots.
     * Unknown ids give null, and a null mode falls back to the story path.
     */
    public static String getCurrentMapPath() {
        GameMode currentMode = LevelInfo.currentMode;
        if (currentMode != null) {
            switch (currentMode.id) {
                case 1001: {
                    return getMapPath(getCurrentLevel());
                }
                case 1002: {
                    if (PlatformService.isLowEndDevice())
                        return "maps/survival/saviour_1GB/saviour.map";
                    else
                        return "maps/survival/saviour/saviour.map";
                }
                case 1004: {
                    if (PlatformService.isLowEndDevice())
                        return "maps/survival/mercenary_1GB/mercenary.map";
                    else
                        return "maps/survival/mercenary/mercenary.map";
                }
                case 1008: {
                    return "maps/survival/bossRush/bossRush.map";
                }
                case 1009: {
                    return "maps/survival/timeTrial/timeTrial.map";
                }
                case 1005: {
                    return "maps/survival/bossAreas/bossAreas.map";
                }
                case 1007:
                case 1006:
                {
                    return ((SideMissionSpots) AreaInfo.selectedArea).mapPath;
                }
            }
            return null;
        }
        return getMapPath(getCurrentLevel());
    }

    /**
     * 7 becomes "07" and 12 stays "12".
     */
    public static String padTwoDigits(int i) {
        if (i < 10) return "0" + i;
        return i + "";
    }

    /**
     * Returns "" when no mode has this id.
     */
    public static String getModeName(int modeId) {

        for (int i = 0; i < gameModes.size(); i++) {
            if (modeId == gameModes.get(i).id) {
                return gameModes.get(i).name;
            }
        }
        return "";
    }


    /**
     * Slot numbers outside 1 to 5 return "NA".
     */
    public static String getSlotValue(int slotNumber)
    {
        String valueToReturn = "NA";

        switch (slotNumber)
        {
            case 1:
            {
                valueToReturn = slot1Info;
                break;
            }
            case 2:
            {
                valueToReturn = slot2Info;
                break;
            }
            case 3:
            {
                valueToReturn = slot3Info;
                break;
            }
            case 4:
             {
                 valueToReturn = slot4Info;
                 break;
             }
             case 5:
             {
                 valueToReturn = slot5Info;
             }
        }
        return valueToReturn;
    }
    /**
     * levels must already be built by initLevels or resetState.
     */
    public static int getLevelCount() {
        return levels.size();
    }
}
