/*
 * A laser shield that, while active, deactivates any type 610 object touching it, which it casts
 * to Bullet. It follows the on/off cycle of ActiveAbility and is the singleton reached through
 * getInstance, set on construction and cleared in onDestroy.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.PlatformService;

public class ActiveLaserShield extends ActiveAbility {
    public static ActiveLaserShield instance;

    public ActiveLaserShield() {
        super(364);
        // Constructing another one overwrites instance, so getInstance and destroyActiveShields
        // reach only the newest.
        instance = this;
    }

    public static ActiveLaserShield getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {

        if (collidingEntity.typeId == 610 && active) {
            Bullet customProjectile = (Bullet) collidingEntity;
            customProjectile.deactivate();
        }

        return false;
    }

    @Override
    public void initAnimations() {

        onAnimId = PlatformService.getIdFromName("rotatingLaserShield_on");
        offAnimId = PlatformService.getIdFromName("rotatingLaserShield_off");

        onIdleAnimId = PlatformService.getIdFromName("rotatingLaserShield_onIdle");
        offIdleAnimId = PlatformService.getIdFromName("rotatingLaserShield_offIdle");

        activate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearInstance();
    }
}
