package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The guns and melee weapons of the store, by item id (ItemBuilder fills it).
 */
public class GunAndMeleeItems {
    public static DictionaryKeyValue<String, Gun> guns = new DictionaryKeyValue<>();

    public static Gun getGunByName(String gunId) {
        return guns.get(gunId);
    }

    /**
     * Loads the gun's icon, which the HUD slots show once it is equipped.
     */
    public static void loadResources(String resourceName) {
        GUIData.getBitmap(resourceName);
    }
}
