/*
 * Holds one ability's definition and its saved progress. The constructor reads the purchased,
 * unlocked, notification and level values from Storage under keys prefixed by the ability id. It
 * also splits each comma-separated property into per-level values, and the number of "cost"
 * entries sets maxLevel. purchase, unpurchase, unlock, levelUp and clearUnlockNotification write
 * back to Storage; markPurchased, markSelected and clearSelected change only the in-memory state.
 */
package com.taltavik.newgameproject.sf2;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class AbilityInfo {
    public String abilityId;
    public String displayName;
    public String description;
    /**
     * Per-level values for each property; for example, "5,8,12" becomes ["5","8","12"].
     */
    public DictionaryKeyValue<String, ArrayList<String>> upgradeValues = new DictionaryKeyValue<>();
    public boolean purchased;
    public boolean shouldShowUnlockNotification;
    public boolean unlocked;
    public int level;
    public int maxLevel;
    public int baseCost;
    public Constants.tier tier;
    public DictionaryKeyValue<String, String> properties;
    public boolean selectedThisRun;

    public AbilityInfo(String abilityId, String displayName, String description, String cost, Constants.tier tier, DictionaryKeyValue<String, String> properties) {
        this.displayName = displayName;
        this.abilityId = abilityId;
        this.description = description;
        this.tier = tier;
        this.properties = properties;
        this.purchased = Boolean.parseBoolean(Storage.getValue(abilityId + "_purchased", "false"));
        // Game.isAllUnlocked forces the unlocked state in memory without writing it to Storage.
        this.unlocked = Game.isAllUnlocked || Boolean.parseBoolean(Storage.getValue(abilityId + "_unlocked", "false"));
        this.shouldShowUnlockNotification = Boolean.parseBoolean(Storage.getValue(abilityId + "_shouldShowUnlockNotification", "false"));
        this.baseCost = Integer.parseInt(cost);
        Object[] numElements = properties.getAllKeys();
        for (int i = 0; i < numElements.length; i++) {
            String key = (String) numElements[i];
            String value = properties.get(key);
            String[] parts = value.split(",");
            ArrayList<String> list = new ArrayList<>();
            for (int j = 0; j < parts.length; j++) {
                list.add(parts[j]);
            }
            upgradeValues.put(key, list);
        }
        level = Integer.parseInt(Storage.getValue(getLevelStorageKey(), "0"));
        // For example, a cost of "100,200,300" gives maxLevel 3; without a cost key, maxLevel is
        // 1.
        ArrayList<String> costValues = upgradeValues.get("cost");
        if (costValues != null) {
            maxLevel = costValues.size();
        } else {
            maxLevel = 1;
        }
    }

    public boolean canAfford() {
        return PlayerWallet.getBalance(1) >= getBaseCost();
    }

    public boolean canAffordUpgrade() {
        // Compares the balance with UpgradeManager's value for this id, not with this object's
        // cost list.
        return PlayerWallet.getBalance(1) >= UpgradeManager.getAbilityValue(abilityId);
    }

    public void unpurchase() {
        purchased = false;
        Storage.putValue(abilityId + "_purchased", "" + purchased);
    }

    public void markSelected() {
        this.selectedThisRun = true;
    }

    public Constants.tier getTier() {
        return tier;
    }

    /**
     * Picks index min(size-1, level) for each property. With values ["5","8","12"], level 1 gives
     * "8", and level 3 gives "12" because a shorter list stops at its last entry.
     */
    public DictionaryKeyValue<String, String> getCurrentValues() {
        DictionaryKeyValue hashMap = new DictionaryKeyValue<>();
        Object[] keys = properties.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            ArrayList<String> values = upgradeValues.get(key);
            hashMap.put(key, upgradeValues.get(key).get(Math.min(values.size() - 1, getLevel())));
        }
        return hashMap;
    }

    public int getBaseCost() {
        return baseCost;
    }

    public int getLevel() {
        // Passes 0 and maxLevel to Utility.clamp as the limits for the stored level.
        return (int) Utility.clamp(0, maxLevel, level);
    }

    public float getMaxLevel() {
        return maxLevel;
    }

    public final String getLevelStorageKey() {
        return abilityId + "_" + "currentLevel";
    }

    /**
     * Requires a "cost" property and an index inside its list; the entry must parse as an integer.
     */
    public int getCostAt(int index) {
        ArrayList<String> costs = upgradeValues.get("cost");
        String costString = costs.get(index);
        return Integer.parseInt(costString);
    }

    public boolean isSelectedThisRun() {
        return selectedThisRun;
    }

    public boolean isMaxLevel() {
        return level >= maxLevel;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void purchase() {
        purchased = true;
        Storage.putValue(abilityId + "_purchased", "" + true);
    }

    /**
     * Changes memory only; reloadPurchased restores the value saved in Storage.
     */
    public void markPurchased() {
        purchased = true;
    }

    public void reloadPurchased() {
        purchased = Boolean.parseBoolean(Storage.getValue(abilityId + "_purchased", "false"));
    }

    /**
     * The unpurchase is written to Storage, while the run selection is cleared only in memory.
     */
    public void refund() {
        unpurchase();
        clearSelected();
    }

    public void clearUnlockNotification() {
        if (shouldShowUnlockNotification) {
            Storage.putValue(abilityId + "_shouldShowUnlockNotification", "" + false);
            shouldShowUnlockNotification = false;
        }
    }

    @Override
    public String toString() {
        return "" + abilityId;
    }

    public boolean isUnlockNotificationPending() {
        return shouldShowUnlockNotification;
    }

    public void clearSelected() {
        selectedThisRun = false;
    }

    /**
     * Only the first unlock raises the notification flag; later calls change nothing.
     */
    public void unlock() {
        if (!unlocked) {
            shouldShowUnlockNotification = true;
            Storage.putValue(abilityId + "_" + "shouldShowUnlockNotification", "" + true);
            Storage.putValue(abilityId + "_" + "unlocked", "" + true);
            unlocked = true;
        }
    }

    /**
     * Stops at maxLevel but still writes; for example, at maxLevel 3 and level 3, level stays 3
     * and "3" is stored.
     */
    public void levelUp() {
        level++;
        if (level > maxLevel)
            level = maxLevel;
        Storage.putValue(getLevelStorageKey(), "" + level);
    }
}
