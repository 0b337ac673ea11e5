/*
 * A variant in which the ability stays available until something outside calls activate. update
 * steps only cooldownTimer, so the activeTimer started by the base constructor and startCooldown
 * never expires here. activate starts the cooldown and unequips the ability, and the cooldown's
 * expiry restores it.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.misc;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;

public class TimedPassiveAbilitiesWithoutDuration extends TimedPassiveAbilities {
    public TimedPassiveAbilitiesWithoutDuration(AbilityInfo abilityInfo, float activeTime, float cooldownTime) {
        super(abilityInfo, activeTime, cooldownTime);
        // Runs the restore path once at construction, so the ability begins restored.
        startCooldown();
    }

    @Override
    public void startCooldown() {
        super.startCooldown();
        AbilityManager.restoreAbility(abilityName);
    }


    @Override
    public void activate() {
        // Leaves activeTimer untouched and uses the one-argument unequipAbility, unlike the base
        // version.
        cooldownTimer.start();
        AbilityManager.unequipAbility(abilityName);
    }

    @Override
    public void update() {

        if (cooldownTimer.update()) {
            startCooldown();
        }
        if (cooldownTimer.isRunning()) {
            DebugScreenDisplay.addDebugValue(abilityName + "Cool Down:", (cooldownTimer.getElapsedFrames() + "/" + ((int) cooldownTimer.getDuration())));
        } else {
            // Shows Active whenever no cooldown is running, including before the first activate.
            DebugScreenDisplay.addDebugValue(abilityName, "Active");
        }
    }


}
