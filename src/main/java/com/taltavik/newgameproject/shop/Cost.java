package com.taltavik.newgameproject.shop;

/**
 * Lite builds have cash only: an amount of gold (PC) is turned into cash (RC) at a fixed rate.
 */
public class Cost {
    public static final float CASH_PER_GOLD = 10f;

    public static float convertCost(float goldAmount) {
        return goldAmount * CASH_PER_GOLD;
    }
}
