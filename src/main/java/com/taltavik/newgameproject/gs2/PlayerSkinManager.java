/*
 * Builds the skin table from Game.playerSkinsConfig, turning each array entry into a
 * PlayerSkinInfo keyed by its skinID, with one PlayerUpgrade per child of its upgrades node.
 * loadSkins replaces the whole table, so getSkin only works after it has run.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class PlayerSkinManager {

    public static DictionaryKeyValue<String, PlayerSkinInfo> skins;

    public static PlayerSkinInfo getSkin(String skinId) {
        return skins.get(skinId);
    }

    public static void loadSkins() {
        skins = new DictionaryKeyValue<>();

        JsonValue playerconfigFile = Game.playerSkinsConfig;


        for (int i = 0; i < playerconfigFile.size; i++) {
            JsonValue skinData = playerconfigFile.get(i);
            String playerSkinName = skinData.getString("name");
            String skinId = skinData.getString("skinID");
            // String.valueOf on a null String returns the text "null", so a missing key gives that
            // text, not a null reference.
            String maxUpgradeIapId = skinData.getString("maxUpgradeIapId", String.valueOf((String) null));
            int unlockCost = Integer.parseInt(skinData.getString("cost"));

            JsonValue upgradeNodes = skinData.get("upgrades");
            ArrayList<PlayerUpgrade> upgrades = new ArrayList<>();
            for (int j = 0; j < upgradeNodes.size; j++) {
                // The level is parsed from the child's name, e.g. "playerLevel2" gives 2, but the
                // list keeps file order, so entries must run from level 0 upward for list indexes
                // to match levels.
                int level = Integer.parseInt(upgradeNodes.get(j).name.replace("playerLevel", ""));
                JsonValue upgradeNode = upgradeNodes.get(j);
                upgrades.add(new PlayerUpgrade(level, upgradeNode));
            }

            PlayerSkinInfo skin = new PlayerSkinInfo(skinId, playerSkinName, unlockCost, maxUpgradeIapId, upgrades);

            skins.put(skinId, skin);
        }
    }
}
