package com.taltavik.newgameproject.gs2;

import c.b.a.y.r;

import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class PlayerSkinManager {

    public static DictionaryKeyValue<String, PlayerSkinInfo> skins;

    public static PlayerSkinInfo getSkin(String skinId) {
        return skins.get(skinId);
    }

    /**
     * Rebuilds the whole skin table from the player skins config each time it is called.
     */
    public static void loadSkins() {
        skins = new DictionaryKeyValue<>();

        r playerconfigFile = Game.playerSkinsConfig;


        for (int i = 0; i < playerconfigFile.j; i++) {
            r skinData = playerconfigFile.k(i);
            String playerSkinName = skinData.w("name");
            String skinId = skinData.w("skinID");
            // When the key is absent, the default is the four-letter string "null", not a null
            // reference.
            String maxUpgradeIapId = skinData.x("maxUpgradeIapId", String.valueOf((String) null));
            int unlockCost = Integer.parseInt(skinData.w("cost"));

            r upgradeNodes = skinData.l("upgrades");
            ArrayList<PlayerUpgrade> upgrades = new ArrayList<>();
            for (int j = 0; j < upgradeNodes.j; j++) {
                // For example, "playerLevel2" gives 2. The list keeps config order, and that
                // order, not this number, decides which upgrade a level index picks.
                int level = Integer.parseInt(upgradeNodes.k(j).e.replace("playerLevel", ""));
                r upgradeNode = upgradeNodes.k(j);
                upgrades.add(new PlayerUpgrade(level, upgradeNode));
            }

            PlayerSkinInfo skin = new PlayerSkinInfo(skinId, playerSkinName, unlockCost, maxUpgradeIapId, upgrades);

            skins.put(skinId, skin);
        }
    }
}
