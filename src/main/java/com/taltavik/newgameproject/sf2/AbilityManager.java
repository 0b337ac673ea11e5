/*
 * Holds the ability catalogue and the player's equipped abilities in static state shared by the
 * whole game. loadAbilities must run first. It builds the catalogue from Game.abilitiesConfig into
 * abilitiesByName and abilitiesByTier, creates the five-slot abilities array, re-equips the ids
 * stored under "savedAbilities" and reads the per-slot timer lengths. Each equipped ability sits
 * in the slot given by Constants.getTierIndex of its tier, so a tier holds at most one. Equipping
 * and unequipping rewrite the stored list, while per-tier Timers created by ensureTimer or
 * restoreTimers are polled by updateTimers, which activates abilities on the gameplay player.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class AbilityManager {
    /**
     * Equipped abilities, indexed by Constants.getTierIndex of their tier; null means the slot is
     * empty. loadAbilities creates it with five entries.
     */
    public static AbilityInfo[] abilities;
    public static DictionaryKeyValue<String, AbilityInfo> abilitiesByName;
    public static ArrayList<BulletSpawner> bulletSpawners;
    public static DictionaryKeyValue<Constants.tier, ArrayList<AbilityInfo>> abilitiesByTier;

    /**
     * Timer length for each slot, indexed like abilities; ensureTimer reads it when it creates a
     * timer. The array reference is final, but loadAbilities overwrites its entries from
     * Game.abilityDelayTimers.
     */
    public final static float[] timerDurations = new float[]{10, 8, 15, 4, 5};

    /**
     * Holds at most one Timer per tier. updateTimers polls every entry, and restoreTimers rebuilds
     * the map from the equipped slots.
     */
    public static DictionaryKeyValue<Constants.tier, Timer> abilityTimers = new DictionaryKeyValue<Constants.tier, Timer>();
    public static String[] savedAbilityNames;

    @Deprecated
    public static AbilityInfo getLegacyAbility(Constants.tier tier) {
        return null;
    }

    /**
     * Polls each tier timer once. When update() reports true, the timer is stopped and the ability
     * equipped in that tier is activated on the gameplay player with its duration and cooldown.
     * This method does not restart the timer.
     */
    public static void updateTimers() {

        Object[] keys = abilityTimers.getAllKeys();

        for (int i = 0; i < keys.length; i++) {

            Timer timer = abilityTimers.get((Constants.tier) keys[i]);

            if (timer.update()) {
                timer.stop();
                AbilityInfo ability = getEquippedAbility((Constants.tier) keys[i]);
                DictionaryKeyValue<String, String> attributes = ability.getCurrentValues();

                // Missing attributes fall back to 10 for duration and 15 for cooldown; values are
                // parsed as floats, so "7.5" gives 7.5.
                float durationTime = Float.parseFloat(attributes.getOrDefault("duration", "10"));
                float rechargeTime = Float.parseFloat(attributes.getOrDefault("cooldown", "15"));

                ViewGameplay.instance.getPlayer().activateAbility(ability, durationTime, rechargeTime);
            }
        }

    }

    public static void clearAbilityDictionary() {
        abilitiesByName = null;
    }

    /**
     * Returns true only when a timer exists for the ability's tier, that timer reports it is not
     * running, and the ability's slot holds this same ability.
     */
    public static boolean isAbilityActive(String name) {

        AbilityInfo temp = abilitiesByName.get(name);
        boolean timerRunning = abilityTimers.get(temp.getTier()) != null && !abilityTimers.get(temp.getTier()).isRunning();

        if (!timerRunning)
            return false;
        int slotId = Constants.getTierIndex(temp.getTier());
        return AbilityManager.getAbilities()[slotId] != null && AbilityManager.getAbilities()[slotId].equals(temp);
    }

    /**
     * Slots the ability into its tier, clearing the selected mark on whatever it replaces and
     * marking the new one, then writes the whole slot list to storage.
     */
    public static void equipAbility(AbilityInfo ability) {
        int slotIndex = Constants.getTierIndex(ability.getTier());

        if (abilities[slotIndex] != null) {
            //an ability is already slotted in this tier, deselect it
            abilities[slotIndex].clearSelected();
        }

        ability.markSelected();

        abilities[slotIndex] = ability;
        saveAbilities();
    }

    @Deprecated
    public static void equipAbilityWithoutSave(AbilityInfo ability, boolean legacy) {

    }

    /**
     * Puts an ability into the slot of its tier without saving.
     *
     * @param abilityid id of the ability to restore
     */
    public static void restoreAbility(String abilityid) {

        // Unlike equipAbility, this sets no selected mark and leaves the previous occupant's mark
        // as it was.
        AbilityInfo ability = abilitiesByName.get(abilityid);
        int slotIndex = Constants.getTierIndex(ability.getTier());
        abilities[slotIndex] = ability;
    }

    /**
     * Stores each non-null slot's toString() followed by a comma, so two slots give "a,b,".
     * loadAbilities looks these pieces up in abilitiesByName, so toString() must yield the id key
     * for a restore to match.
     */
    public static void saveAbilities() {
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < abilities.length; i++) {
            if (abilities[i] != null) {
                value.append(abilities[i].toString());
                value.append(",");
            }
        }
        Storage.putValue("savedAbilities", value.toString());
    }

    public static void unlockAbilitiesOfTier(Constants.tier tier) {
        ArrayList<AbilityInfo> abilitiesOfTier = abilitiesByTier.get(tier);
        for (int i = 0; i < abilitiesOfTier.size(); i++) {
            abilitiesOfTier.get(i).unlock();
        }
    }

    /**
     * Creates the list lazily, because clearBulletSpawners sets it to null, and ignores a spawner
     * that is already present.
     */
    public static void addBulletSpawner(BulletSpawner bulletSpawner) {
        if (bulletSpawners == null) {
            bulletSpawners = new ArrayList<BulletSpawner>();
        }
        if (!bulletSpawners.contains(bulletSpawner)) {
            bulletSpawners.add(bulletSpawner);
        }
    }

    /**
     * Leaves an existing timer for the tier untouched. Otherwise it creates one with that slot's
     * duration and starts it at once; for example, tier index 2 gives 15 until loadAbilities
     * overrides the table.
     */
    public static void ensureTimer(AbilityInfo ability) {
        Timer timer = abilityTimers.get(ability.getTier());
        if (timer == null) {
            timer = new Timer(timerDurations[Constants.getTierIndex(ability.getTier())]);
            timer.start();
            abilityTimers.put(ability.getTier(), timer);

        }
    }

    @Deprecated
    public static void resetLegacyState() {
    }

    @Deprecated
    public static void resetLegacy() {
    }

    /**
     * Only the tier of abilityId is used. Whatever occupies that tier's slot is deselected and
     * removed, even if it is a different ability of the same tier. Pass save as false to skip
     * rewriting storage.
     */
    public static void unequipAbility(String abilityId, boolean save) {
        AbilityInfo ability = abilitiesByName.get(abilityId);

        int slotIndex = Constants.getTierIndex(ability.getTier());

        if (abilities[slotIndex] != null) {
            //deselect the ability slotted in this tier
            abilities[slotIndex].clearSelected();
        }


        abilities[slotIndex] = null;
        if (save)
            saveAbilities();
    }

    public static void unequipAbility(String abilityId) {
        unequipAbility(abilityId, true);
    }

    /**
     * Sets the list to null after clearing it, so the next addBulletSpawner makes a fresh one.
     */
    public static void clearBulletSpawners() {
        if (bulletSpawners != null) bulletSpawners.clear();
        bulletSpawners = null;
    }

    public static AbilityInfo getEquippedAbility(Constants.tier tier) {
        int slotIndex = Constants.getTierIndex(tier);
        return abilities[slotIndex];
    }

    /**
     * Returns the live slot array, so changes made by callers alter the equipped state directly.
     */
    public static AbilityInfo[] getAbilities() {
        return abilities;
    }

    /**
     * Joins the ids of occupied slots with commas and drops the final comma; slots 0 and 3 holding
     * "x" and "y" give "x,y". With no slot filled the result is "NA".
     */
    public static String getEquippedAbilityNames() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < abilities.length; i++) {
            if (abilities[i] != null) {
                value.append(abilities[i].abilityId);
                value.append(",");
            }
        }
        if (value.toString().equals("")) {
            return "NA";
        } else {
            String master = value.toString();
            if (master.endsWith(",")) {
                master = master.substring(0, master.length() - 1);
            }
            return master;
        }
    }

    public static ArrayList<AbilityInfo> getEquippedAbilities() {
        ArrayList<AbilityInfo> abilityInfos = new ArrayList<AbilityInfo>();
        for (int i = 0; i < abilities.length; i++) {
            if (abilities[i] != null) {
                abilityInfos.add(abilities[i]);
            }
        }
        return abilityInfos;
    }

    public static DictionaryKeyValue<String, AbilityInfo> getAbilityDictionary() {
        return abilitiesByName;
    }

    public static AbilityInfo getAbilityOfTier(Constants.tier tier) {
        return abilitiesByTier.get(tier).pick();
    }

    public static String[] getSavedAbilityNames() {
        return savedAbilityNames;
    }

    /**
     * Exceptions from deactivating the player's abilities are printed and ignored, so the slots
     * are still cleared and the stored list removed.
     */
    public static void stopAbilities() {
        try {
            ViewGameplay.instance.getPlayer().deactivateAbilities(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearAbilities();
    }

    public static int countAvailableAbilities() {
        Object[] keys = abilitiesByName.getAllKeys();
        int count = 0;

        for (int i = 0; i < keys.length; i++) {
            AbilityInfo info = abilitiesByName.get((String) keys[i]);
            if (info.isUnlocked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Drops every timer, including running ones, then starts a fresh timer for each tier that has
     * an equipped ability.
     */
    public static void restoreTimers() {
        abilityTimers.clear();

        for (int i = 0; i < abilities.length; i++) {
            if (abilities[i] == null) continue;
            AbilityInfo ability = abilities[i];
            ensureTimer(ability);
        }
    }

    /**
     * Refunds each equipped ability and empties every slot, then resets the level slot values and
     * deletes both the cached and the stored saved-ability lists.
     */
    public static void clearAbilities() {

        for (int i = 0; i < abilities.length; i++) {
            if (abilities[i] != null) {
                abilities[i].refund();
            }
            abilities[i] = null;
        }

        LevelInfo.resetSlotValues();
        savedAbilityNames = null;
        Storage.removeValue("savedAbilities");
    }

    @Deprecated
    public static void unequipLegacyAbility(String id) {

    }

    /**
     * Rebuilds all catalogue state from scratch, so earlier AbilityInfo objects and bullet
     * spawners are dropped. Config groups are named by tier, and each child's key is the ability
     * id.
     */
    public static void loadAbilities() {

        abilitiesByTier = new DictionaryKeyValue<>();
        bulletSpawners = new ArrayList<>();
        abilities = new AbilityInfo[5];
        abilitiesByName = new DictionaryKeyValue<>();
        JsonValue file = Game.abilitiesConfig;

        for (int i = 0; i < file.size; i++) {
            JsonValue tierGroup = file.get(i);

            // Group names must match a Constants.tier constant exactly; otherwise valueOf throws
            // IllegalArgumentException and loading stops.
            Constants.tier tier = Constants.tier.valueOf(tierGroup.name);
            for (int j = 0; j < tierGroup.size; j++) {

                String id = tierGroup.get(j).name;
                String description = tierGroup.get(j).getString("description");
                String name;
                if (tierGroup.get(j).has("name")) {
                    name = tierGroup.get(j).getString("name");
                } else {
                    name = "Not defined";
                }
                String abilityCost;
                if (tierGroup.get(j).has("abilityCost")) {
                    abilityCost = tierGroup.get(j).getString("abilityCost");
                } else {
                    abilityCost = "100";
                }
                JsonValue categories = tierGroup.get(j).get("attributes");
                DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();
                if (categories != null) {
                    for (int k = 0; k < categories.size; k++) {
                        // Each attribute string is split at "=", so "duration=8" stores key
                        // "duration" with value "8"; any text after a second "=" is not kept.
                        String[] keyValue = categories.getString(k).split("=");
                        attributes.put(keyValue[0], keyValue[1]);
                    }
                }
                AbilityInfo ability = new AbilityInfo(id, name, description, abilityCost, tier, attributes);
                abilitiesByName.put(id, ability);

                // Abilities of a tier keep their config order in this list, and AbilitySelectPanel
                // relies on that order to assign button bones.
                ArrayList<AbilityInfo> abilitiesList = abilitiesByTier.get(tier);
                if (abilitiesList == null) {
                    abilitiesList = new ArrayList<>();
                }
                abilitiesList.add(ability);
                abilitiesByTier.put(tier, abilitiesList);
            }
        }

        //equip the saved abilities
        String value = Storage.getValue("savedAbilities",null );
        // Re-equipping through equipAbility marks each restored ability selected and rewrites
        // storage after each one. Ids that are no longer in the config are skipped, and a later id
        // of the same tier replaces an earlier one.
        if (value != null) {
            String[] names = value.split(",");
            for (int i = 0; i < names.length; i++) {
                AbilityInfo ability = abilitiesByName.get(names[i]);
                if (ability != null) {
                    equipAbility(ability);
                }
            }
        }

        //timer durations from the comma separated config value
        Debug.log("");
        // Parses the comma-separated values into timerDurations in order. Fewer than five values
        // leave the later defaults in place. A bad number or a sixth value throws; the exception
        // is printed and the entries already written are kept.
        try {
            String[] vals = Game.abilityDelayTimers.split(",");
            for (int i = 0; i < vals.length; i++) {
                timerDurations[i] = Float.parseFloat(vals[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
