/*
 * Holds one player skin's unlock state, upgrade level and per-level upgrade data, and checks and
 * spends wallet balances to change them. unlocked and currentLevel are read from Storage under the
 * skinId plus "_unlocked" or "_currentLevel" keys, and are written back whenever they change.
 * upgrades is indexed by level, so maxLevel is the last index and the next upgrade's bp and cost
 * come from the entry at currentLevel + 1. Wallet 0 pays unlock and upgrade costs, and wallet 3
 * covers the bp requirement.
 */
package com.taltavik.newgameproject.gs2;

import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;

public class PlayerSkinInfo {

    public String skinId;
    public String displayName;
    public int cost;
    public boolean unlocked;
    public String maxUpgradeIapId;

    public ArrayList<PlayerUpgrade> upgrades;
    public int currentLevel;
    public int maxLevel;

    public PlayerSkinInfo(String skinId, String displayName, int cost, String maxUpgradeIapId,ArrayList<PlayerUpgrade> upgrades) {
        this.skinId = skinId;
        this.displayName = displayName;
        this.cost = cost;
        this.unlocked = Boolean.parseBoolean(Storage.getValue(skinId+"_unlocked", "false") );
        this.maxUpgradeIapId = maxUpgradeIapId;
        this.upgrades = upgrades;
        // A missing key defaults to level 0.
        this.currentLevel = Integer.parseInt(Storage.getValue(skinId+"_currentLevel", "0") );
        // Last valid index into upgrades; e.g. four entries give levels 0 to 3, and an empty list
        // gives -1.
        this.maxLevel = this.upgrades.size()-1;
    }

    public boolean canAffordUnlock() {
        return PlayerWallet.getBalance(0) >= this.cost;
    }

    // wallet 3 covers the bp requirement, wallet 0 the upgrade cost
    public boolean canUpgrade() {
        // Example: at level 2 with maxLevel 3, the bpRequired and cost of upgrade 3 must both fit
        // the balances.
        if (this.currentLevel + 1 <= this.maxLevel && this.unlocked && this.getNextBpRequired() <= PlayerWallet.getBalance(3) && this.getNextUpgradeCost() <= PlayerWallet.getBalance(0) ) {
            return true;
        } else {
            return false;
        }
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public PlayerUpgrade getCurrentUpgrade() {
        return upgrades.get(currentLevel);
    }

    /**
     * Returns 0 at max level, so no requirement is read past the last entry.
     */
    public int getNextBpRequired() {
        int nextLevel = this.currentLevel + 1;
        if(nextLevel <= maxLevel){
            return upgrades.get(nextLevel).bpRequired;
        }
        return 0;
    }

    public int getNextUpgradeCost() {
        int nextLevel = this.currentLevel + 1;
        if(nextLevel <= maxLevel){
            return upgrades.get(nextLevel).cost;
        }
        return 0;
    }

    public boolean canAffordUpgrade() {
        // Unlike canUpgrade, only the bp requirement in wallet 3 is checked, not the wallet 0
        // cost.
        if (this.currentLevel + 1 <= this.maxLevel && this.unlocked && this.getNextBpRequired() <= PlayerWallet.getBalance(3)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMaxLevel() {
        return currentLevel >= maxLevel;
    }

    public void unlockAllUpgrades() {
        // Jumps straight to maxLevel and stores it without spending anything.
        currentLevel = maxLevel;
        Storage.putValue(skinId + "_currentLevel", ""+maxLevel);
    }

    public void unlock(boolean pay) {
        // Spending, the currency-sink event and the sound happen only when pay is true; a cost of
        // 0 skips only the spending and the event. Either way the skin is unlocked and stored.
        if (this.cost > 0 && pay){
            PlayerWallet.spendCurrency(this.cost, 0);
        }
        if(this.cost > 0 && pay){
            ScoreManager.sendCurrencySink("Unlock"+"_"+skinId+"_"+currentLevel, this.cost,"NA", "premium");
        }
        if(pay) {
            SoundManager.playSound(222, 1f, false);
        }
        this.unlocked = true;
        Storage.putValue(skinId+"_unlocked", "true");
    }

    public void unlockByPurchase()
    {
        this.unlocked = true;
        Storage.putValue(this.skinId+"_unlocked", "true");
    }


    /**
     * Expects canUpgrade to hold, since balances are not checked here. bp comes from the wallet
     * named by getUpgradeCurrencyType and cost from wallet 0; the level clamps at maxLevel, and
     * the sink event and stored value use the new level.
     */
    public void upgrade() {
        int walletCurrencyType = getUpgradeCurrencyType();
        PlayerWallet.spendCurrency(getNextBpRequired(), walletCurrencyType);
        int upgradeCost = getNextUpgradeCost();
        PlayerWallet.spendCurrency(upgradeCost, 0);
        this.currentLevel++;
        if(this.currentLevel > this.maxLevel){
            this.currentLevel = this.maxLevel;
        }
        ScoreManager.sendCurrencySink("Upgrade"+"_"+skinId+"_"+currentLevel, upgradeCost,"NA", "premium");
        Storage.putValue(skinId + "_currentLevel", ""+currentLevel);
    }

    public int getUpgradeCurrencyType()
    {
        return 3;
    }

}
