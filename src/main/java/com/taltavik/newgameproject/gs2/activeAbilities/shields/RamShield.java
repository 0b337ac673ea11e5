/*
 * A ram shield that hurts non-invincible type 432 enemies it touches, with the same thresholds as
 * ActiveFireBalls. It uses the timed on/off cycle of ActiveAbility and is the singleton reached
 * through getInstance, cleared in onDestroy.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.platform.PlatformService;

public class RamShield extends ActiveAbility {
    public static RamShield instance;

    public RamShield() {
        super(365);
        instance = this;
    }

    public static RamShield getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {

        // The cast assumes every type 432 object is an EnemyCustomAnim. Damage does not depend on
        // active. A boss always takes 3; a normal enemy at health 300 takes 3, while one at 250
        // takes 999.
        if (collidingEntity.typeId == 432) {
            EnemyCustomAnim enemyCustom = (EnemyCustomAnim) collidingEntity;
            if (!enemyCustom.isInvincible) {
                if (enemyCustom.isBoss) {
                    collidingEntity.takeDamage(this,3);
                } else if (collidingEntity.health > 250) {
                    collidingEntity.takeDamage(this,3);
                } else {
                    collidingEntity.takeDamage(this, 999);
                }
            }
        }

        return false;
    }

    @Override
    public void initAnimations() {

        onAnimId = PlatformService.getIdFromName("ramShield_on");
        offAnimId = PlatformService.getIdFromName("ramShield_off");

        onIdleAnimId = PlatformService.getIdFromName("ramShield_onIdle");
        offIdleAnimId = PlatformService.getIdFromName("ramShield_offIdle");

        activate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearInstance();
    }
}
