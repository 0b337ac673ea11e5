package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LootCrate;
import com.taltavik.platform.ArrayList;

/**
 * The pool a rare loot crate draws from: the rare, epic and legendary items of the store catalogue.
 */
public class RareLootCrateBuilder {
    public static ArrayList<Information> pool = new ArrayList<>();

    /**
     * Empties the pool until the catalogue is read.
     */
    public static void init() {
        pool.clear();
    }

    public static void initialize() {
        init();
        Object[] catalogue = InformationCenter.items.getAllValues();
        for (int i = 0; i < catalogue.length; i++) {
            Information info = (Information) catalogue[i];
            if (info.rarity != LootCrate.ItemRarity.Common) pool.add(info);
        }
    }
}
