/*
 * Alternates an ability between an equipped phase timed by activeTimer and an unequipped phase
 * timed by cooldownTimer, stepped by update once per tick. When activeTimer expires, activate
 * stops it, starts cooldownTimer and unequips the ability through AbilityManager. When
 * cooldownTimer expires, startCooldown restores the ability and restarts activeTimer. The
 * constructor starts the first equipped phase. registerAbility equips the ability by looking it up
 * by name.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.misc;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;

public class TimedPassiveAbilities {
    public String abilityName;
    public Timer activeTimer;
    public Timer cooldownTimer;

    public TimedPassiveAbilities(AbilityInfo abilityInfo, float activeTime, float cooldownTime) {

        // Only the id string is kept. registerAbility fetches the AbilityInfo again from the
        // dictionary under this name.
        abilityName = abilityInfo.abilityId;
        activeTimer = new Timer(activeTime);
        cooldownTimer = new Timer(cooldownTime);
        activeTimer.start();
    }

    public void startCooldown() {
        cooldownTimer.stop();
        activeTimer.start();
        AbilityManager.restoreAbility(abilityName);
    }

    public void activate() {
        activeTimer.stop();
        cooldownTimer.start();
        AbilityManager.unequipAbility(abilityName, false);
    }

    public void registerAbility() {
        AbilityInfo abilityInfo = (AbilityInfo) AbilityManager.getAbilityDictionary().get(abilityName);
        AbilityManager.equipAbility(abilityInfo);
    }

    public void update() {
        // activeTimer is checked before cooldownTimer, so a phase that ends this tick hands over
        // before the debug line below reads the timers.
        if (activeTimer.update()) activate();

        if (cooldownTimer.update()) {
            startCooldown();
        }

        // Shows elapsed frames against the duration truncated to an int for whichever phase is
        // running.
        if (activeTimer.isRunning()) {
            DebugScreenDisplay.addDebugValue(abilityName + " Active for :", (activeTimer.getElapsedFrames() + "/" + ((int) activeTimer.getDuration())));
        } else {
            DebugScreenDisplay.addDebugValue(abilityName + " Cooldown for :", (cooldownTimer.getElapsedFrames() + "/" + ((int) cooldownTimer.getDuration())));
        }
    }

}
