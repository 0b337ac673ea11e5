package com.taltavik.newgameproject.shop;

/**
 * The contents of a loot crate are items, each with a count and a rarity.
 */
public class LootCrate {
    public enum ItemRarity {
        Common, Rare, Epic, Legendary
    }

    public static class Item {
        public String id;
        public int count;
        public ItemRarity rarity;
    }
}
