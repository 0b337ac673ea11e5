/*
 * A ghost effect that makes the player invincible from activate until deactivate, and ignores all
 * collisions itself. The flag is set as the on animation starts and cleared as the off animation
 * starts, so it is already off during the off transition while active is still true. It is the
 * singleton reached through getInstance, cleared in onDestroy.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class InvincibilityShield extends ActiveAbility {
    public static InvincibilityShield instance;

    public InvincibilityShield() {
        super(363);
        instance = this;
    }

    public static InvincibilityShield getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // These are the same transitions as ActiveAbility.onAnimationComplete, so a change there
        // has to be copied here.
        if (animId == onAnimId) {
            activeTimer.start();
             animation.setAnimation(onIdleAnimId, false, -1);

        } else if (animId == offAnimId) {
            active = false;
            cooldownTimer.start();
             animation.setAnimation(offIdleAnimId, false, -1);

        }

    }

    @Override
    public void activate() {
        super.activate();
        // This also runs during construction through initAnimations, so the player must already
        // exist when this shield is created.
        ViewGameplay.playerManager.getPlayer().isInvincible = true;
    }

    @Override
    public void deactivate() {
        // The flag is cleared at the start of the off animation, not at its end.
        super.deactivate();
        ViewGameplay.playerManager.getPlayer().isInvincible = false;
    }

    @Override
    public void initAnimations() {
        onAnimId = PlatformService.getIdFromName("ghostInvisibility_on");
        offAnimId = PlatformService.getIdFromName("ghostInvisibility_off");

        onIdleAnimId = PlatformService.getIdFromName("ghostInvisibility_onIdle");
        offIdleAnimId = PlatformService.getIdFromName("ghostInvisibility_offIdle");
        activate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearInstance();
    }
}
