/*
 * Turns each gun entry of the catalogue into a Gun kept in GunAndMeleeItems.guns under its id.
 * buildItems empties that map first, so calling it again rebuilds the guns instead of adding to
 * them.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.guns.Gun;

/**
 * Builds the store's gun objects from the catalogue.
 */
public class ItemBuilder {
    public static void buildItems() {
        reset();
        Object[] catalogue = InformationCenter.items.getAllValues();
        for (int i = 0; i < catalogue.length; i++) {
            Information info = (Information) catalogue[i];
            if (!info.isGun) continue;
            Gun gun = new Gun();
            gun.id = info.id;
            gun.gunName = info.id;
            gun.type = info.category;
            gun.resourceName = info.resourceName;
            gun.ammo = info.ammo;
            gun.maxAmmo = info.maxAmmo;
            // When two entries share an id, the later entry replaces the earlier one.
            GunAndMeleeItems.guns.put(info.id, gun);
        }
    }

    public static void reset() {
        GunAndMeleeItems.guns.clear();
    }
}
