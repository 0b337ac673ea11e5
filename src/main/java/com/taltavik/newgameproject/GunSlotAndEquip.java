package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

/**
 * Static store of the equipped loadout. In the gun lists a null entry is an empty slot, and there
 * is one melee entry at index 0.
 */
public class GunSlotAndEquip {
    public static ArrayList<Gun> primaryGuns;  //all guns except pistol and melee will be equipped here
    public static ArrayList<Gun> pistolGuns;
    public static ArrayList<String> meleeGunNames;

    /**
     * Initializes lists for primary, pistol, and melee weapons.
     */
    public static void initGunLists() {
        primaryGuns = new ArrayList<>();
        pistolGuns = new ArrayList<>();
        meleeGunNames = new ArrayList<>();
    }

    /**
     * Equips a melee weapon by its ID. Clears previously equipped melee weapons
     * and adds the new one.
     * @param id            ID of the melee weapon.
     * @param shouldSave    Flag indicating whether to save equipped gear to storage.
     */
    public static void equipMeleeGun(String id, boolean shouldSave){
        //  single melee
        meleeGunNames.clear();
        // After this the melee list holds exactly one entry, which is all getMeleeGunName and the
        // save below read.
        meleeGunNames.add(id);
        markItemOwned(id);
        if (shouldSave){
            // Only index 0 is saved, under the melee key that resetGunSlots reads back with
            // "knife" as the default.
            Storage.putValue("savedMeleeGunList1",meleeGunNames.get(0));
        }
    }

    /**
     * Equips a pistol weapon by its ID in the first slot;
     * the given slot index is not used.
     * @param id            ID of the pistol weapon.
     * @param slotIndex     Not used.
     * @param shouldSave    Flag indicating whether to save equipped gear to storage.
     */
    public static void equipPistolGun(String id, int slotIndex, boolean shouldSave){
        equipGunInSlot(id, 0, pistolGuns, shouldSave);
    }

    /**
     * Equips a primary weapon by its ID in the specified slot.
     *
     * @param id            ID of the primary weapon.
     * @param slotIndex     Slot index where the primary weapon should be equipped.
     * @param shouldSave    Flag indicating whether to save equipped gear to storage.
     */
    public static void equipPrimaryGun(String id, int slotIndex, boolean shouldSave){
        equipGunInSlot(id, slotIndex, primaryGuns, shouldSave);
    }

    /**
     * Helper method for equipping guns in a specified slot.
     *
     * @param id            ID of the gun to be equipped.
     * @param slotIndex     Slot index where the gun should be equipped.
     * @param gunList       List of guns (primary or pistol) where the gun will be placed.
     * @param shouldSave    Flag indicating whether to save equipped gear to storage.
     */
    public static void equipGunInSlot(String id, int slotIndex, ArrayList<Gun> gunList, boolean shouldSave){
        Gun gun = GunAndMeleeItems.getGunByName(id);
        // Equipping a gun that is already in this list does nothing: no save and no ownership
        // mark.
        if (!gunList.contains(gun)) {
            // slotIndex must name a slot already in the list. resetGunSlots creates only index 0
            // in each list. A gun already in the slot goes back to the inventory before the new
            // one takes its place.
            if (gunList.get(slotIndex) != null) {
                Gun g = gunList.get(slotIndex);
                clearSlot(gunList, slotIndex);
                addToInventory(g.id);
            }
            clearSlot(gunList, slotIndex);
            saveGunToSlot(slotIndex, gunList, gun, shouldSave);
            markItemOwned(id);
        }
    }

    /**
     * Equips a gun based on its type (primary, pistol, or melee) by delegating
     * the operation to the appropriate method.
     *
     * @param id            ID of the gun to be equipped.
     * @param slotIndex     Slot index for equipping.
     * @param shouldSave    Flag indicating whether to save equipped gear to storage.
     */
    public static void equipByType(String id, int slotIndex, boolean shouldSave){
        // Type 1 is primary and type 7 is pistol. Every other type is treated as melee.
        int type = InformationCenter.getItemType(id);
        if (type == 1) {
            equipPrimaryGun(id, slotIndex, shouldSave);
        } else if (type == 7){
            equipPistolGun(id, slotIndex, shouldSave);
        } else {
            InformationCenter.addItem(PlayerInventory.getInventoryKey(ViewGameplay.playerManager.getPlayer()));
            // The current melee item is returned to the inventory before it is replaced.
            if (meleeGunNames != null && meleeGunNames.get(0) != null)
                InformationCenter.addItem(meleeGunNames.get(0));
            equipMeleeGun(id,shouldSave);
        }
    }


    /**
     * Saves the equipped gun information to storage based on its type and slot index.
     */
    public static void saveGunToSlot(int slotIndex, ArrayList<Gun> list, Gun gun, boolean shouldSave){
        String entryKey; //Storage key for the primary or pistol list

        // The storage key comes from the gun's own type, not from the list passed in.
        if (InformationCenter.getItemType(gun.id) == 1)
            entryKey = "savedPrimaryGunList1";
        else
            entryKey = "savedPistolGun1";

        clearSlot(list, slotIndex);
        list.remove(slotIndex);
        list.set(slotIndex, gun);


        // Without the save flag only the in-memory slot changes.
        if (!shouldSave){
            return;
        }

        // Stored format is one comma-separated ID per slot index. The default has a single comma,
        // so it gives two entries before anything is saved.
        String gunIDs = Storage.getValue(entryKey, " , ");

        String[] splittedIDs = Utility.splitString(gunIDs,",");
        // slotIndex must be below the number of stored entries. For example, slot 1 set to X on
        // "a,b" gives "a,X".
        splittedIDs[slotIndex] = gun.id;

        String id = "";
        // Rejoins the entries with commas between them and no trailing comma.
        for (int i = 0; i < splittedIDs.length; i++){
            id += splittedIDs[i];
            if (i != (splittedIDs.length - 1))
                id += ",";
        }
        Storage.putValue(entryKey, id);
    }

    /**
     * Returns "ok", "low" or "veryLow" by comparing the item's condition with the mode's maximum
     * for its type.
     */
    public static String getGunConditionLevel(String gunName) {
        String flag = "ok";
        float condition = InformationCenter.getCondition(gunName);
        float maxCondition;
        if (InformationCenter.getItemType(gunName) == 7) {
            // Mode 1001 uses the current level's limits, area modes use the selected area's
            // mission, and any other mode uses its own values.
            if (1001 == LevelInfo.currentMode.id) {
                maxCondition = LevelInfo.getCurrentLevel().pistolCondition;
            } else if (LevelInfo.currentMode.isAreaMode) {
                maxCondition = AreaInfo.selectedArea.mission.pistolPower;
            } else
                maxCondition = LevelInfo.currentMode.pistolCondition;
        } else if (InformationCenter.getItemType(gunName) == 1) {
            if (1001 == LevelInfo.currentMode.id) {
                maxCondition = LevelInfo.getCurrentLevel().primaryCondition;
            } else if (LevelInfo.currentMode.isAreaMode) {
                maxCondition = AreaInfo.selectedArea.mission.riflePower;
            } else
                maxCondition = LevelInfo.currentMode.primaryCondition;
        } else {   //it will be melee gun
            if (1001 == LevelInfo.currentMode.id) {
                maxCondition = LevelInfo.getCurrentLevel().meleeCondition;
            } else if (LevelInfo.currentMode.isAreaMode) {
                maxCondition = AreaInfo.selectedArea.mission.meleePower;
            } else
                maxCondition = LevelInfo.currentMode.meleeCondition;
        }
        // With maxCondition 160, the result is veryLow at or below 100, low at or below about
        // 145.45, and ok above that. The second division is done in double.
        if (condition <= (maxCondition / 1.6f))
            flag = "veryLow";
        else if (condition <= (maxCondition / 1.1))
            flag = "low";

        return flag;
    }

    public static void markItemOwned(String itemID) {
        InformationCenter.markOwned(itemID);
    }

    /**
     * Releases the given gun from its slot.
     */
    public static void unequipGun(String gunName) {
        // Only primary and pistol guns leave their lists here. A melee name stays in
        // meleeGunNames.
        int item = InformationCenter.getItemType(gunName);

        if (item == 1) {   //release only Primary slot
            removeGunFromList(primaryGuns, gunName);
        } else if (item == 7) {
            removeGunFromList(pistolGuns, gunName);
        } else //melee or unknown
            InformationCenter.addItem(PlayerInventory.getInventoryKey(ViewGameplay.playerManager.getPlayer()));
    }

    /**
     * Removes a specific gun from the given gun list and adds it to the inventory.
     * @param list     List of guns from which the gun should be removed.
     * @param gunID    ID of the gun to be removed.
     */
    public static void removeGunFromList(ArrayList<Gun> list, String gunID) {
        Gun itemToRemove = GunAndMeleeItems.getGunByName(gunID);
        if (itemToRemove != null) {
            int slot = list.indexOf(itemToRemove);
            clearSlot(list, slot);
            // A gun that is removed always goes back to the inventory.
            InformationCenter.addItem(gunID);
        }
    }

    /**
     * Clears the gun slot at the specified index in the given list.
     * @param list      List of guns.
     * @param slotIndex Slot index to be cleared.
     */
    public static void clearSlot(ArrayList<Gun> list, int slotIndex) {
        list.remove(slotIndex);
        list.set(slotIndex, null);
    }



    /**
     * Builds the loadout, price multipliers and lives for a mode from
     * armoriesInDifferentModes.json.
     */
    public static void loadArmoryForLevel(int levelID) {

        // Mode 1001 and area modes reset to the default loadout and never read the armory JSON.
        if (levelID == 1001 || LevelInfo.getModeById(levelID).isAreaMode) {
            LevelInfo.resetGunsGadgetsAndInventory();
        } else {
            // The JSON section is keyed by the mode's name.
            JsonValue armoryRoot = new JsonReader().parse(Gdx.files.internal("jsonFiles/armoriesInDifferentModes.json")).get(LevelInfo.getModeName(levelID));

            // These three modes reset guns and gadgets, but still take melee, prices and lives
            // from the JSON below.
            if (levelID == 1004 || levelID == 1008 || levelID == 1009) {
                LevelInfo.resetGunsAndGadgets();
            } else {
                JsonValue primaryItemSet = armoryRoot.get("primaryGun");
                JsonValue pistolItemSet = armoryRoot.get("pistolGun");

                // Slots are rebuilt before equipping, and the previous items go back to the
                // inventory. The save flag false keeps this loadout out of storage.
                resetGunSlots();

                String itemName;
                for (int i = 0; i < primaryItemSet.size; i++) {
                    itemName = primaryItemSet.get(i).name;
                    // equipByType routes by item type, so an entry in the primary array that has
                    // type 7 ends up in the pistol list.
                    equipByType(itemName, i, false);
                }
                for (int i = 0; i < pistolItemSet.size; i++) {
                    itemName = pistolItemSet.get(i).name;
                    equipByType(itemName, i, false);
                }

            }
            String meleeName = armoryRoot.get("melee").get(0).name;
            equipMeleeGun(meleeName,false);


            PlayerInventory.refreshInventory(ViewGameplay.playerManager.getPlayer());

            InformationCenter.setPriceMultiplier("airstrike", Float.parseFloat(armoryRoot.get("priceMultipliers").getString("airstrike")));
            InformationCenter.setPriceMultiplier("adrenaline", Float.parseFloat(armoryRoot.get("priceMultipliers").getString("adrenaline")));
            InformationCenter.setPriceMultiplier(StoreConstants.Gadgets.MEDIKIT, Float.parseFloat(armoryRoot.get("priceMultipliers").getString(StoreConstants.Gadgets.MEDIKIT)));
            InformationCenter.setPriceMultiplier(StoreConstants.Gadgets.BARRIER, Float.parseFloat(armoryRoot.get("priceMultipliers").getString(StoreConstants.Gadgets.BARRIER)));
            InformationCenter.setPriceMultiplier("machineGunDrone", Float.parseFloat(armoryRoot.get("priceMultipliers").getString("machineGunDrone")));
            // The store key and the JSON key have different names here.
            InformationCenter.setPriceMultiplier("chaserDrones", Float.parseFloat(armoryRoot.get("priceMultipliers").getString("chaserDrone")));
            InformationCenter.setPriceMultiplier("heavyDrone", Float.parseFloat(armoryRoot.get("priceMultipliers").getString("heavyDrone")));

            // Lives are set in the profile first, then copied into the mode.
            PlayerProfile.setLives(Integer.parseInt(armoryRoot.getString("defaultLives")));
            LevelInfo.currentMode.playerLives = PlayerProfile.getLives();
        }
    }

    /**
     * Returns the current items to the inventory, then leaves one empty primary slot, one empty
     * pistol slot and the stored melee item.
     */
    public static void resetGunSlots() {
        releaseGunSlots();
        primaryGuns = new ArrayList<>();
        pistolGuns = new ArrayList<>();
        meleeGunNames = new ArrayList<>();

        // A loop count of 1 gives a single slot. Any higher slot index reads as null through the
        // getters below.
        for (int i = 0; i < 1; i++) {
            primaryGuns.add(null);
        }
        for (int i = 0; i < 1; i++) {
            pistolGuns.add(null);
        }
        meleeGunNames.add(Storage.getValue("savedMeleeGunList1", "knife"));
    }

    /**
     * Returns every equipped item to the inventory.
     */
    public static void releaseGunSlots() {
        // The lists are null before the first init, and all three are created together, so
        // checking primaryGuns covers all of them.
        if (primaryGuns == null)
            return;

        for (int i = 0; i < primaryGuns.size(); i++) {
            if (primaryGuns.get(i) != null)
                addToInventory(primaryGuns.get(i).id);
        }
        for (int i = 0; i < pistolGuns.size(); i++) {
            if (pistolGuns.get(i) != null)
                addToInventory(pistolGuns.get(i).id);
        }
        for (int i = 0; i < meleeGunNames.size(); i++) {
            if (meleeGunNames.get(i) != null)
                addToInventory(meleeGunNames.get(i));
        }
    }

    /**
     * Adds the specified item to the player's inventory.
     *
     * @param id The item ID to be added to the inventory.
     */
    public static void addToInventory(String id) {
        InformationCenter.addItem(id);
    }

    /**
     * An index at or past the end returns null instead of reading past the list.
     */
    public static Gun getGunAt(ArrayList<Gun> list,int slotNumber) {
        if (list.size() > slotNumber)
            return list.get(slotNumber);
        else
            return null;
    }
    public static Gun getPistolGunAt(int gunSlotNumber){
        if (pistolGuns.size() > gunSlotNumber)
            return pistolGuns.get(gunSlotNumber);
        else
            return null;
    }
    public static Gun getPrimaryGunAt(int gunSlotNumber){
        if (primaryGuns.size() > gunSlotNumber)
            return primaryGuns.get(gunSlotNumber);
        else
            return null;
    }
    public static Bitmap getPistolIcon(int gunSlotNumber){
        if (pistolGuns.size() > gunSlotNumber) {
            Gun g = getGunAt(pistolGuns,gunSlotNumber);
            if (g != null)
                return GUIData.getBitmap(g.id);
            else
                return null;
        } else
            return null;
    }

    public static Bitmap getPrimaryIcon(int gunSlotNumber){
        if (primaryGuns.size() > gunSlotNumber) {
            Gun gun = getGunAt(primaryGuns, gunSlotNumber);
            if (gun != null)
                return GUIData.getBitmap(gun.id);
            else
                return null;
        } else
            return null;
    }

    public static String getMeleeGunName() {
        return meleeGunNames.get(0);
    }

    public static String getPistolDisplayName(int gunSlotNumber){
        if (pistolGuns.size() > gunSlotNumber) {
            Gun gun = getGunAt(pistolGuns,gunSlotNumber);
            if (gun != null)
                return InformationCenter.getDisplayName(gun.id);
            else
                return "";
        } else
            return "";
    }

    /**
     * An empty primary slot falls back to "Primary Gun". An empty pistol slot falls back to an
     * empty string.
     */
    public static String getPrimaryDisplayName(int gunSlotNumber){
        if (primaryGuns.size() > gunSlotNumber) {
            Gun gun = getGunAt(primaryGuns,gunSlotNumber);
            if (gun != null)
                return InformationCenter.getDisplayName(gun.id);
            else
                return "Primary Gun";
        } else
            return "Primary Gun";
    }

    /**
     * Returns the first veryLow item, checking primary 0, primary 1, the pistol and then the melee
     * item. Slot 1 reads as null while only one primary slot exists.
     */
    public static String getLowConditionGun() {
        if (getPrimaryGunAt(0) != null && getGunConditionLevel(getPrimaryGunAt(0).id).equals("veryLow")) {
            return getPrimaryGunAt(0).id;
        } else if (getPrimaryGunAt(1) != null && getGunConditionLevel(getPrimaryGunAt(1).id).equals("veryLow")) {
            return getPrimaryGunAt(1).id;
        }
        if (getPistolGunAt(0) != null && getGunConditionLevel(getPistolGunAt(0).id).equals("veryLow")) {
            return getPistolGunAt(0).id;
        } else if (getMeleeGunName() != null && getGunConditionLevel(getMeleeGunName()).equals("veryLow")) {
            return getMeleeGunName();
        }
        return null;
    }
    public static void cleanupHook() {

    }


}
