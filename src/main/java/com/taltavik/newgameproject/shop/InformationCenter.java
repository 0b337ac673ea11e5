package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * The store catalogue, read from ITEMS_FILE, and the player's state of each item: count owned,
 * ownership, gun level and condition (saved), gadget counts and price multipliers (per play).
 * ITEMS_FILE: {"items": {id: {displayName, category, requiredParts, maxQuantity, condition, rarity,
 * prices: [[gold by level], [cash by level], [money by level]], rewards: [[amounts] by level],
 * rewardType, gun, resource, ammo, maxAmmo}}, "gunOverrides": {primary|primaryAlt|secondary|
 * tertiary: {threshold: gunId}}}. Without the file the catalogue is empty.
 */
public class InformationCenter {
    public static final String ITEMS_FILE = "jsonFiles/storeItems.json";
    /** Set once the tables exist; other threads wait for it. */
    public static volatile InformationCenter instance;
    public static DictionaryKeyValue<String, Information> items;
    public static DictionaryKeyValue<String, Integer> gadgetCounts;
    public static DictionaryKeyValue<String, Float> priceMultipliers;
    public static DictionaryKeyValue<String, DictionaryKeyValue<Integer, String>> gunOverrides;

    public static void initialize() {
        items = new DictionaryKeyValue<>();
        gadgetCounts = new DictionaryKeyValue<>();
        priceMultipliers = new DictionaryKeyValue<>();
        gunOverrides = new DictionaryKeyValue<>();
        instance = new InformationCenter();
    }

    public static void initializeItems() {
        FileHandle file = Gdx.files.internal(ITEMS_FILE);
        if (!file.exists()) return;
        JsonValue root = new JsonReader().parse(file);
        for (JsonValue entry = root.get("items").child; entry != null; entry = entry.next) {
            Information info = new Information();
            info.id = entry.name;
            info.displayName = entry.getString("displayName", entry.name);
            info.category = entry.getInt("category", 0);
            info.requiredParts = entry.getInt("requiredParts", 0);
            info.maxQuantity = entry.getInt("maxQuantity", 0);
            info.condition = entry.getFloat("condition", 0);
            info.rarity = LootCrate.ItemRarity.valueOf(entry.getString("rarity", "Common"));
            info.prices = readTable(entry.get("prices"));
            float[][] rewards = readTable(entry.get("rewards"));
            info.rewards = new int[rewards.length][];
            for (int i = 0; i < rewards.length; i++) {
                info.rewards[i] = new int[rewards[i].length];
                for (int j = 0; j < rewards[i].length; j++) info.rewards[i][j] = (int) rewards[i][j];
            }
            info.rewardType = entry.getInt("rewardType", 0);
            info.isGun = entry.getBoolean("gun", false);
            info.resourceName = entry.getString("resource", entry.name);
            info.ammo = entry.getInt("ammo", 0);
            info.maxAmmo = entry.getInt("maxAmmo", 0);
            items.put(info.id, info);
        }
        JsonValue overrides = root.get("gunOverrides");
        for (JsonValue kind = overrides == null ? null : overrides.child; kind != null; kind = kind.next) {
            DictionaryKeyValue<Integer, String> byThreshold = new DictionaryKeyValue<>();
            for (JsonValue gun = kind.child; gun != null; gun = gun.next) {
                byThreshold.put(Integer.parseInt(gun.name), gun.asString());
            }
            gunOverrides.put(kind.name, byThreshold);
        }
    }

    public static float[][] readTable(JsonValue table) {
        if (table == null) return new float[0][];
        float[][] rows = new float[table.size][];
        for (int i = 0; i < table.size; i++) rows[i] = table.get(i).asFloatArray();
        return rows;
    }

    public static Information getInformation(String itemId) {
        return items.get(itemId);
    }

    /**
     * The item type (category), or -1 for an id the catalogue lacks.
     */
    public static int getItemType(String itemId) {
        Information info = items.get(itemId);
        return info == null ? -1 : info.category;
    }

    public static String getDisplayName(String itemId) {
        Information info = items.get(itemId);
        return info == null ? itemId : info.displayName;
    }

    public static int getMaxQuantity(String itemId) {
        Information info = items.get(itemId);
        return info == null ? 0 : info.maxQuantity;
    }

    public static boolean isMaxQuantityReached(String itemId) {
        return gadgetCounts.getOrDefault(itemId, 0) >= getMaxQuantity(itemId);
    }

    public static void setGadgetCount(String itemId, int count) {
        gadgetCounts.put(itemId, count);
    }

    /**
     * Puts one more of the item in the player's stock.
     */
    public static void addItem(String itemId) {
        int count = Integer.parseInt(Storage.getValue("ITEM_COUNT_" + itemId, "0"));
        Storage.putValue("ITEM_COUNT_" + itemId, "" + (count + 1));
    }

    public static void markOwned(String itemId) {
        Storage.putValue("ITEM_OWNED_" + itemId, "true");
    }

    /**
     * An item (a gun, or an extra slot such as "secondPrimaryGunSlot") stays locked until owned.
     */
    public static boolean isLocked(String itemId) {
        return !Boolean.parseBoolean(Storage.getValue("ITEM_OWNED_" + itemId, "false"));
    }

    public static float getGunLevel(String gunId) {
        return Float.parseFloat(Storage.getValue("ITEM_LEVEL_" + gunId, "0"));
    }

    /**
     * A gun's condition, full (the catalogue's value) until it wears.
     */
    public static float getCondition(String gunId) {
        Information info = items.get(gunId);
        return Float.parseFloat(Storage.getValue("ITEM_CONDITION_" + gunId, "" + (info == null ? 0 : info.condition)));
    }

    public static void setPriceMultiplier(String itemId, float multiplier) {
        priceMultipliers.put(itemId, multiplier);
    }

    /**
     * The catalogue price at an upgrade level (the last level's price past the end) times the
     * item's multiplier, rounded, and never below minPrice.
     */
    public static int getPriceForLevel(String itemId, int level, int currency, int minPrice) {
        Information info = items.get(itemId);
        float price = 0;
        if (info != null && currency < info.prices.length && info.prices[currency] != null && info.prices[currency].length > 0) {
            float[] byLevel = info.prices[currency];
            price = byLevel[Math.min(level, byLevel.length - 1)] * priceMultipliers.getOrDefault(itemId, 1f);
        }
        return Math.max(minPrice, Math.round(price));
    }

    public static void setPriceForLevel(String itemId, int level, int price, int currency) {
        Information info = items.get(itemId);
        if (info.prices.length <= currency) info.prices = java.util.Arrays.copyOf(info.prices, currency + 1);
        float[] byLevel = info.prices[currency] == null ? new float[0] : info.prices[currency];
        if (byLevel.length <= level) byLevel = java.util.Arrays.copyOf(byLevel, level + 1);
        byLevel[level] = price;
        info.prices[currency] = byLevel;
    }

    public static String getPriceText(String itemId, int level, int currency) {
        return "" + getPriceForLevel(itemId, level, currency, 0);
    }

    /**
     * A percentage of the base (level 0) price.
     */
    public static float getPriceAmount(String itemId, int percent, int currency) {
        return getPriceForLevel(itemId, 0, currency, 0) * percent / 100f;
    }

    public static String getCurrencySymbol(String itemId) {
        return GameFont.currencySymbol.toString();
    }

    /**
     * The amount a pack gives, as text: reward rewardIndex at the pack's level.
     */
    public static String getRewardText(int rewardIndex, String itemId, int level) {
        Information info = items.get(itemId);
        if (info == null || info.rewards.length == 0) return "0";
        int[] byIndex = info.rewards[Math.min(level, info.rewards.length - 1)];
        return "" + byIndex[Math.min(rewardIndex, byIndex.length - 1)];
    }

    public static String getPrimaryGunOverride(int threshold) {
        return getGunOverride("primary", threshold);
    }

    public static String getPrimaryGunAltOverride(int threshold) {
        return getGunOverride("primaryAlt", threshold);
    }

    public static String getSecondaryGunOverride(int threshold) {
        return getGunOverride("secondary", threshold);
    }

    public static String getTertiaryGunOverride(int threshold) {
        return getGunOverride("tertiary", threshold);
    }

    /**
     * The gun the catalogue sets for a gun threshold, or null to keep the level's own.
     */
    public static String getGunOverride(String kind, int threshold) {
        DictionaryKeyValue<Integer, String> byThreshold = gunOverrides.get(kind);
        return byThreshold == null ? null : byThreshold.get(threshold);
    }
}
