/*
 * A rotating shield that removes type 610 projectiles during its active span, using the timed
 * on/off cycle of ActiveAbility. It is the singleton reached through getInstance, set on
 * construction and cleared when destroyed.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.PlatformService;

public class ActiveShield extends ActiveAbility {
    public static ActiveShield instance;

    public ActiveShield() {
        super(363);
        // A later construction replaces this reference, so only the newest shield is torn down by
        // destroyActiveShields.
        instance = this;
    }

    public static ActiveShield getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {
        // Removes ID 610 projectiles only while active, which includes the off animation. The cast assumes
        // every ID 610 object is a Bullet.
        if (collidingEntity.typeId == 610 && active) {
            Bullet customProjectile = (Bullet) collidingEntity;
            customProjectile.deactivate();
        }
        return false;
    }


    @Override
    public void initAnimations() {
        onAnimId = PlatformService.getIdFromName("rotatingShield_on");
        offAnimId = PlatformService.getIdFromName("rotatingShield_off");

        onIdleAnimId = PlatformService.getIdFromName("rotatingShield_onIdle");
        offIdleAnimId = PlatformService.getIdFromName("rotatingShield_offIdle");
        activate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearInstance();
    }
}
