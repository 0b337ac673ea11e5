package com.taltavik.newgameproject.shop;

/**
 * Chooses the credit pack to offer when the player lacks currency.
 */
public class CreditPacks {
    /**
     * The smallest pack of the currency (0 gold, 1 cash) that covers the amount, or the largest one
     * when none does; null when the catalogue has no pack of that currency.
     */
    public static String getPackForAmount(float amount, int currencyType) {
        Information best = null;
        Object[] packs = InformationCenter.items.getAllValues();
        for (int i = 0; i < packs.length; i++) {
            Information pack = (Information) packs[i];
            if (pack.rewards.length == 0 || pack.rewardType != currencyType) continue;
            int given = pack.rewards[0][0];
            int bestGiven = best == null ? 0 : best.rewards[0][0];
            boolean covers = given >= amount, bestCovers = best != null && bestGiven >= amount;
            if (best == null || (covers ? !bestCovers || given < bestGiven : !bestCovers && given > bestGiven)) best = pack;
        }
        return best == null ? null : best.id;
    }
}
