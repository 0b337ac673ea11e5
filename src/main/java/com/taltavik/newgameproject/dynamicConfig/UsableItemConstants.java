package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * The usable (consumable) items a player carries in the bag, each saved as "BAG_<id>" with its
 * count.
 */
public class UsableItemConstants {
    public static final String[] ITEMS = {"airstrike", "adrenaline", StoreConstants.Gadgets.MEDIKIT,
            StoreConstants.Gadgets.BARRIER, "machineGunDrone", "chaserDrones", "heavyDrone"};

    /**
     * The saved bag: item id to count.
     */
    public static DictionaryKeyValue<String, String> createItemList() {
        DictionaryKeyValue<String, String> bag = new DictionaryKeyValue<>();
        for (int i = 0; i < ITEMS.length; i++) {
            bag.put(ITEMS[i], Storage.getValue("BAG_" + ITEMS[i], "0"));
        }
        return bag;
    }

    /**
     * The bag's counts become the gadget counts the store checks.
     */
    public static void initialize() {
        for (int i = 0; i < ITEMS.length; i++) {
            InformationCenter.setGadgetCount(ITEMS[i], Integer.parseInt(PlayerBagPack.bagItems.get(ITEMS[i])));
        }
    }
}
