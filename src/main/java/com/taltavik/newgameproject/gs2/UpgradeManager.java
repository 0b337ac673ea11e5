/*
 * Static helpers that read and change ability levels through AbilityManager and skin state through
 * PlayerSkinManager. loadUpgrades builds, from Game.playerSkinsConfig, a map from each skin name
 * to that skin's list of per-level PlayerUpgrade entries. The lookups cast dictionary values
 * straight to AbilityInfo or call methods on the returned skin, so the names passed in must exist.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class UpgradeManager {
    public static DictionaryKeyValue<String, ArrayList<PlayerUpgrade>> upgradesBySkin;
    public static int getAbilityValue(String abilityName){
        AbilityInfo abilityInfo = (AbilityInfo) AbilityManager.getAbilityDictionary().get(abilityName);
        // The cost is read at the next level, kept between 0 and maxLevel-1. For example, with
        // level 2 and max 5 it reads index 3, and with level 4 it reads index 4 instead of 5.
        int value = abilityInfo.getCostAt((int)Utility.clamp(0.0f,abilityInfo.getMaxLevel()-1.0f,abilityInfo.getLevel()+1));
        return value;
    }
    public static int getAbilityLevel(String abilityName){
        AbilityInfo abilityInfo = (AbilityInfo) AbilityManager.getAbilityDictionary().get(abilityName);
        return abilityInfo.getLevel();
    }
    public static int getSkinLevel(String skinName){
        return PlayerSkinManager.getSkin(skinName).getCurrentLevel();
    }
    public static void upgradeAbility(String abilityName){
        AbilityInfo abilityInfo = (AbilityInfo) AbilityManager.getAbilityDictionary().get(abilityName);
        abilityInfo.levelUp();
    }
    public static int getSkinMaxLevel(String skinName){
        return PlayerSkinManager.getSkin(skinName).getMaxLevel();
    }
    public static PlayerUpgrade getSkinUpgrade(String skinName){
        return PlayerSkinManager.getSkin(skinName).getCurrentUpgrade();
    }
    public static void loadUpgrades(){
        // Each call builds a new map, replacing any earlier one.
        upgradesBySkin = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();

        JsonValue playerSkinsConfig = Game.playerSkinsConfig;
        for(int i = 0; i < playerSkinsConfig.size; i++){
            String playerSkinName = playerSkinsConfig.get(i).name;
            JsonValue currentSkinConfig = playerSkinsConfig.get(playerSkinName);
            JsonValue perLevelUpgrades = currentSkinConfig.get("upgrades");

            ArrayList<PlayerUpgrade> availableUpgrades = new ArrayList<>();
            for(int j = 0; j < perLevelUpgrades.size; j++){
                // A child entry named "playerLevel3", for example, becomes level 3. A name that
                // does not leave only digits makes parseInt throw.
                int playerLevel = Integer.parseInt(perLevelUpgrades.get(j).name.replace("playerLevel", ""));
                JsonValue playerLevelConfig = perLevelUpgrades.get(j);
                availableUpgrades.add(new PlayerUpgrade(playerLevel, playerLevelConfig));
            }
            upgradesBySkin.put(playerSkinName, availableUpgrades);
        }
    }
    public static void unlockSkin(String skinName) {
        PlayerSkinManager.getSkin(skinName).unlock(false);
    }
}
