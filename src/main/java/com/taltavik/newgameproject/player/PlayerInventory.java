package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * The items a player carries: item counts (gadgets, drones, special gun ammo), the guns equipped
 * and the gun and power in use. One inventory is saved; each player of a level gets a copy of it,
 * and a null player stands for the saved one.
 */
public class PlayerInventory {
    public static final String INVENTORY_KEY = "playerInventory";
    public static final String DRONE_ITEM = "machineGunDrone";
    public static PlayerInventory saved = new PlayerInventory();
    public static DictionaryKeyValue<Player, PlayerInventory> inventories = new DictionaryKeyValue<>();

    public DictionaryKeyValue<String, Integer> itemCounts = new DictionaryKeyValue<>();
    public ArrayList<Gun> guns = new ArrayList<>();
    public Gun activeGun;
    public int activePower;

    public static PlayerInventory forPlayer(Player player) {
        if (player == null) return saved;
        PlayerInventory inventory = inventories.get(player);
        if (inventory == null) {
            inventory = new PlayerInventory();
            inventories.put(player, inventory);
        }
        return inventory;
    }

    /**
     * The storage key of the saved inventory.
     */
    public static String getInventoryKey(Object owner) {
        return INVENTORY_KEY;
    }

    /**
     * Reads the saved inventory, stored as "id:count|id:count".
     */
    public static void load() {
        saved.itemCounts.clear();
        String stored = Storage.getValue(INVENTORY_KEY, "");
        if (stored.length() == 0) return;
        String[] entries = Utility.splitString(stored, "\\|");
        for (int i = 0; i < entries.length; i++) {
            String[] entry = Utility.splitString(entries[i], ":");
            saved.itemCounts.put(entry[0], Integer.parseInt(entry[1]));
        }
    }

    public static void save() {
        String stored = "";
        Object[] ids = saved.itemCounts.getAllKeys();
        for (int i = 0; i < ids.length; i++) {
            stored += (i == 0 ? "" : "|") + ids[i] + ":" + saved.itemCounts.get((String) ids[i]);
        }
        Storage.putValue(INVENTORY_KEY, stored);
    }

    /**
     * Throws away the unsaved changes: the saved inventory is read again.
     */
    public static void refreshInventory(Object owner) {
        load();
    }

    public static void resetInventory(Player player) {
        PlayerInventory inventory = forPlayer(player);
        inventory.itemCounts.clear();
        inventory.guns.clear();
        inventory.activeGun = null;
        if (player == null) save();
    }

    /**
     * Gives a player of a level its own copy of the saved item counts.
     */
    public static void loadInventory(Player player) {
        PlayerInventory inventory = forPlayer(player);
        inventory.itemCounts.clear();
        inventory.itemCounts.putAll(saved.itemCounts);
    }

    public static int getItemCount(String itemId, Player player) {
        return forPlayer(player).itemCounts.getOrDefault(itemId, 0);
    }

    /**
     * A special gun comes with its ammo; the ammo carried never passes maxAmmo.
     */
    public static void addGun(String gunId, int ammo, int maxAmmo) {
        saved.itemCounts.put(gunId, Math.min(maxAmmo, getItemCount(gunId, null) + ammo));
    }

    public static void addDrone(int count, boolean shouldSave, Player player) {
        PlayerInventory inventory = forPlayer(player);
        inventory.itemCounts.put(DRONE_ITEM, inventory.itemCounts.getOrDefault(DRONE_ITEM, 0) + count);
        if (shouldSave) {
            if (player != null) saved.itemCounts.put(DRONE_ITEM, getItemCount(DRONE_ITEM, null) + count);
            save();
        }
    }

    public static void equipGun(Gun gun, Player player) {
        PlayerInventory inventory = forPlayer(player);
        if (!inventory.guns.contains(gun)) inventory.guns.add(gun);
    }

    public static void setActiveGun(Gun gun, Player player) {
        forPlayer(player).activeGun = gun;
    }
}
