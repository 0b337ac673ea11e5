/*
 * Holds one level's settings, read from a libGDX JsonValue object layer, together with its runtime
 * state such as pause, completion and unlock flags. loadLevel builds a Level, lets fillFromConfig
 * copy the layer's keys into its fields, and then sets the unlock flag from LevelInfo and
 * Game.isAdsAllowed. The static needsGunUpgrade works without an instance: it reads the current
 * level and game mode from LevelInfo and the equipped guns from GunSlotAndEquip.
 * defaultDisplayName is captured while filling, so resetDisplayName can later undo any
 * setDisplayName change.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.GameMode;
import com.taltavik.newgameproject.shop.InformationCenter;

import org.json.JSONObject;

public class Level {
    public static int currentLevel;
    public String area;
    public String displayName;
    public String code;
    public int levelNumber;
    public JSONObject config, progress, settings, levelData;
    public int[] slotCounts = new int[4];

    public String mission;
    public String name;

    public int difficulty = 1;
    public boolean unlocked;
    public boolean paused;
    public String startingPowerUp;
    public String defaultDisplayName;
    /**
     * resetDisplayName sets this back to false.
     */
    public boolean modified;
    public Vector3 colorBoost;

    public boolean isBoss, isChase;
    public String levelId;
    public int areaIndex;
    public MODE mode;
    public int baseThreshold;
    public int primaryGunThreshold, secondaryGunThreshold, tertiaryGunThreshold;
    public String extraKeyOne;
    public String extraKeyTwo;
    public String extraKeyThree;
    public String extraKeyFour;
    public String extraKeyFive;
    public String extraKeySix;
    public String extraKeySeven;
    public String extraKeyEight;

    /**
     * While this is true, setUnlocked ignores its calls, so the unlock state stays fixed.
     */
    public boolean frozen;
    public boolean completed, isSurvival, isLastLevel, fixedCompletion, showEnemyHealthBars;
    public int rank;
    public float pistolCondition, primaryCondition, meleeCondition;
    /** Per-difficulty objectives of the level (enemiesKilled, hp, ...), from the dynamic difficulty config. */
    public JSONObject difficultyInfo;

    public Level(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    /**
     * The levelNumber is stored before fillFromConfig runs, so the filled level already carries
     * its number when LevelInfo.getMapPath receives it.
     */
    public static Level loadLevel(int levelNumber, JsonValue ObjectLayer) {


        Level level = new Level(levelNumber);
        fillFromConfig(ObjectLayer, level);

        // Holds the negation of LevelInfo.isLevelUnlocked; when Game.isAdsAllowed is false, the
        // next line overrides it to true.
        level.unlocked = !LevelInfo.isLevelUnlocked(level.levelNumber);
        if (!Game.isAdsAllowed)
            level.unlocked = true;
        if ((!level.getArea().equalsIgnoreCase("2") || !level.getMission().equalsIgnoreCase("5"))
                && level.getArea().equalsIgnoreCase("3")) {
            level.getMission().equalsIgnoreCase("1");
        }

        return level;
    }
    /**
     * Returns true when primary slot 0 is empty, and otherwise checks the equipped guns. Game
     * modes 1004 and 1008 compare gun levels with the mode's thresholds. Other modes compare gun
     * conditions when checkGunCondition is set, and otherwise compare gun levels with the current
     * level's thresholds.
     */
    public static boolean needsGunUpgrade() {
        Level level = LevelInfo.getCurrentLevel();
        if (GunSlotAndEquip.getPrimaryGunAt(0) == null) {
            return true;
        }
        GameMode currentMode = LevelInfo.currentMode;
        int mid = currentMode.id;
        // Each threshold is divided by 1.6f, so it becomes a float. For example, a
        // primaryGunThreshold of 8 gives 5.0, so a primary gun at level 5 or below yields true.
        // The second primary slot counts only when it is unlocked and holds a gun.
        if (1004 == mid || 1008 == mid) {
            //Return true only if the gun is at or below the level recommended for the current game mode
            return (
                    InformationCenter.getGunLevel(GunSlotAndEquip.getPrimaryGunAt(0).gunName) <= LevelInfo.currentMode.primaryGunThreshold / 1.6f
                            || (!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGunAt(1) != null && InformationCenter.getGunLevel(GunSlotAndEquip.getPrimaryGunAt(1).gunName) <= LevelInfo.currentMode.primaryGunThreshold / 1.6f )
                            || InformationCenter.getGunLevel(GunSlotAndEquip.getPistolGunAt(0).gunName) <= LevelInfo.currentMode.secondaryGunThreshold / 1.6f
                            || InformationCenter.getGunLevel(GunSlotAndEquip.getMeleeGunName()) <= LevelInfo.currentMode.tertiaryGunThreshold / 1.6f
            );
        } else {
            // Any equipped gun whose condition level is not "ok" yields true, and in that case the
            // level thresholds are never consulted.
            if (currentMode.checkGunCondition) {
                return  (
                        (!GunSlotAndEquip.getGunConditionLevel(GunSlotAndEquip.getPrimaryGunAt(0).gunName).equals("ok")) ||
                                ( !InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGunAt(1) != null && !GunSlotAndEquip.getGunConditionLevel(GunSlotAndEquip.getPrimaryGunAt(1).gunName).equals("ok")) ||
                                (!GunSlotAndEquip.getGunConditionLevel(GunSlotAndEquip.getPistolGunAt(0).gunName).equals("ok")) ||
                                (!GunSlotAndEquip.getGunConditionLevel(GunSlotAndEquip.getMeleeGunName()).equals("ok"))
                );
            }
            // A missing current level only matters here, after the empty-slot and condition checks
            // have been passed.
            if (level == null) {
                return false;
            }
            //Return true only if the gun is at or below the level recommended for the current level
            return (
                    InformationCenter.getGunLevel(GunSlotAndEquip.getPrimaryGunAt(0).gunName) <= level.primaryGunThreshold / 1.6f
                            || (!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGunAt(1) != null && InformationCenter.getGunLevel(GunSlotAndEquip.getPrimaryGunAt(1).gunName) <= level.primaryGunThreshold / 1.6f )
                            || InformationCenter.getGunLevel(GunSlotAndEquip.getPistolGunAt(0).gunName) <= level.secondaryGunThreshold / 1.6f
                            || InformationCenter.getGunLevel(GunSlotAndEquip.getMeleeGunName()) <= level.tertiaryGunThreshold / 1.6f
            );
        }
    }

    /**
     * The keys name, displayName, area and Mission are read without defaults. area and Mission
     * must hold integer text, since parseInt throws NumberFormatException on anything else. The
     * optional flags default to "false" and the three conditions default to 0.
     */
    public static void fillFromConfig(JsonValue ObjectLayer, Level level) {

        level.name = ObjectLayer.getString("name");
        level.displayName = ObjectLayer.getString("displayName");
        level.code = "1";
        level.area = ObjectLayer.getString("area");
        level.areaIndex = Integer.parseInt(level.area);
        level.mission = ObjectLayer.getString("Mission");
        level.mode = MODE.NORMAL;

        // Every fifth mission counts as a boss level, whatever the flag says. For example, Mission
        // "10" gives 10 % 5 == 0, so isBoss is true; Mission "7" needs isBossLevel set to "true".
        level.isBoss = Integer.parseInt(level.mission) % 5 == 0 ||Boolean.parseBoolean(ObjectLayer.getString("isBossLevel", "false"));
        level.isChase = Boolean.parseBoolean(ObjectLayer.getString("isChaseLevel", "false"));
        level.isSurvival = Boolean.parseBoolean(ObjectLayer.getString("isSurvival", "false"));
        level.isLastLevel = Boolean.parseBoolean(ObjectLayer.getString("isLastLevel", "false"));
        level.fixedCompletion = Boolean.parseBoolean(ObjectLayer.getString("fixedCompletion", "false"));
        level.showEnemyHealthBars = Boolean.parseBoolean(ObjectLayer.getString("showEnemyHealthBars", "false"));
        level.pistolCondition = ObjectLayer.getFloat("pistolCondition", 0);
        level.primaryCondition = ObjectLayer.getFloat("primaryCondition", 0);
        level.meleeCondition = ObjectLayer.getFloat("meleeCondition", 0);
        // This runs after name, area and mission are set, so getMapPath sees a level that is
        // already filled.
        level.levelId = LevelInfo.getMapPath(level);

        // This is the snapshot that resetDisplayName restores, so it must be taken before any
        // setDisplayName call.
        level.defaultDisplayName = level.displayName;

        if (ObjectLayer.has("startingPowerUp")) {
            level.startingPowerUp = ObjectLayer.getString("startingPowerUp");
        }

        if (ObjectLayer.has("colorBoostRGB")) {
            // Expects three comma-separated floats. For example, "1.0,0.5,0.2" becomes
            // Vector3(1.0, 0.5, 0.2). With fewer than three parts, the indexing throws
            // ArrayIndexOutOfBoundsException.
            String[] colors = ObjectLayer.getString("colorBoostRGB").split(",");
            float r = Float.parseFloat(colors[0]);
            float g = Float.parseFloat(colors[1]);
            float b = Float.parseFloat(colors[2]);

            level.colorBoost = new Vector3(r, g, b);
        }

    }


    public String getArea() {
        return area;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getCode() {
        return code;
    }

    public int getLevelNumber() {
        return levelNumber;
    }


    public JSONObject getLevelData() {
        return levelData;
    }


    public String getMission() {
        return mission;
    }

    public String getName() {
        return name;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Restores the name captured by fillFromConfig and clears the modified flag.
     */
    public void resetDisplayName() {
        setDisplayName(defaultDisplayName);
        modified = false;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * The argument is copied straight into unlocked unless the level is frozen.
     */
    public void setUnlocked(boolean isLocked) {
        if (frozen)
            return;
        this.unlocked = isLocked;
    }

    @Override
    public String toString() {
        // fillFromConfig always sets code to "1", so a filled level prints as "1-" followed by its
        // current display name.
        return code + "-" + getDisplayName();
    }

    public enum MODE {
        NORMAL,
    }
}
