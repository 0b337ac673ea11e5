package com.taltavik.newgameproject.shop;

/**
 * One item of the store catalogue (see InformationCenter.ITEMS_FILE). category is the item type:
 * 1 primary gun, 7 pistol, 9 gadget.
 */
public class Information {
    public String id;
    public String displayName;
    public int category;
    public int requiredParts;
    public int maxQuantity;
    public float condition;
    public LootCrate.ItemRarity rarity;
    /** Prices by currency (0 gold, 1 cash, 2 money) and upgrade level. */
    public float[][] prices;
    /** Amounts a pack gives, by level and reward. */
    public int[][] rewards;
    /** Currency a pack gives: 0 gold, 1 cash. */
    public int rewardType;
    public boolean isGun;
    public String resourceName;
    public int ammo;
    public int maxAmmo;

    /**
     * A weapon part is collected until requiredParts of it are owned.
     */
    public boolean isWeaponPart() {
        return requiredParts > 0;
    }
}
