package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * Gives back one stamina for every RECHARGE_MS that passed since the last recharge, counted when
 * the game starts.
 */
public class StaminaRecharger {
    public static final long RECHARGE_MS = 30 * 60 * 1000;

    public static void initialize() {
        long now = PlatformService.currentTimeMillis();
        long last = Long.parseLong(Storage.getValue("staminaRechargeTime", "" + now));
        long recharges = (now - last) / RECHARGE_MS;
        if (PlayerProfile.stamina >= PlayerProfile.MAX_STAMINA) {
            last = now;
        } else if (recharges > 0) {
            PlayerProfile.addStamina((int) Math.min(recharges, PlayerProfile.MAX_STAMINA));
            last += recharges * RECHARGE_MS;
        }
        Storage.putValue("staminaRechargeTime", "" + last);
    }
}
