/*
 * A shield that, while active, turns back type 610 projectiles, cast as CustomBullet. It reflects
 * those moving with positive y velocity and deactivates already reflected ones moving otherwise.
 * It is the singleton reached through getInstance, set by the constructor and cleared in
 * onDestroy.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.platform.PlatformService;

public class ActiveBouncyShield extends ActiveAbility {
    public static ActiveBouncyShield instance;

    public ActiveBouncyShield() {
        super(364);
        instance = this;
    }

    public static ActiveBouncyShield getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {

        // A projectile with velocity.y of 3 is reflected. One with velocity.y of 0 or less is
        // deactivated only if isReflected is set; otherwise it passes untouched.
        if (collidingEntity.typeId == 610 && active) {
            CustomBullet customProjectile = (CustomBullet) collidingEntity;
            if(collidingEntity.velocity.y>0){
                customProjectile.reflect();
            }else if(customProjectile.isReflected){
                customProjectile.deactivate();
            }

        }

        return false;
    }

    @Override
    public void initAnimations() {
        onAnimId = PlatformService.getIdFromName("rotatingBouncyShield_on");
        offAnimId = PlatformService.getIdFromName("rotatingBouncyShield_off");

        onIdleAnimId = PlatformService.getIdFromName("rotatingBouncyShield_onIdle");
        offIdleAnimId = PlatformService.getIdFromName("rotatingBouncyShield_offIdle");
        activate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearInstance();
    }
}
