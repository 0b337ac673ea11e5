/*
 * Keeps the player's bag as a static string map. loadBag rebuilds it and initializes the item
 * constants; saveBag, which needs loadBag to have run first, stores each entry under "BAG_" + key.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class PlayerBagPack {

    public static DictionaryKeyValue<String, String> bagItems;
    public static void loadBag(){
        bagItems = UsableItemConstants.createItemList();
        UsableItemConstants.initialize();
    }
    public static void saveBag(){
        for(Object key : bagItems.getAllKeys()){
            Storage.putValue("BAG_" + key, bagItems.get((String) key));
        }
    }
}
