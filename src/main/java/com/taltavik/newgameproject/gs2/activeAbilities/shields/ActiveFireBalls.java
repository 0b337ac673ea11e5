/*
 * Flame orbs that hurt non-invincible type 432 enemies they touch, finishing off weaker ones. The
 * constructor swaps in a fresh Timer(5f) as activeTimer and starts it at once, during the on
 * animation. Bounds come from the collision size scaled about position. setScale lets callers
 * resize the orbs.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.platform.PlatformService;

public class ActiveFireBalls extends ActiveAbility {
    public static ActiveFireBalls instance;

    public ActiveFireBalls() {
        super(363);
        instance = this;
        // This runs after super has already called activate through initAnimations. The new timer
        // is therefore running during the on animation, and onAnimationComplete calls start on it
        // again.
        activeTimer = new Timer(5f);
        activeTimer.start();
    }

    public static ActiveFireBalls getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setScale(float scale){
        this.scale = scale;
    }

    @Override
    public void updateBounds() {
        // The box is centred on position. For example, a collision width of 100 at scale value 0.5
        // gives left and right 25 either side of x.
        left = position.x - collision.getWidth()* getScaleValue() /2f;
        right = position.x + collision.getWidth()* getScaleValue() /2f;
        top = position.y - collision.getHeight()* getScaleY() /2f;
        bottom = position.y + collision.getHeight()* getScaleY() /2f;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {

        // Damage applies whether or not active is set. Bosses and enemies with health above 250
        // take 3 per contact. Enemies at 250 or less take 999, so health 300 loses 3 and health
        // 250 is hit for 999.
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
        onAnimId = PlatformService.getIdFromName("flameOrbs_on");
        offAnimId = PlatformService.getIdFromName("flameOrbs_off");
        onIdleAnimId = PlatformService.getIdFromName("flameOrbs_onIdle");
        offIdleAnimId = PlatformService.getIdFromName("flameOrbs_offIdle");
        activate();
    }

    @Override
    public void setActiveDuration(float duration) {
       activeTimer.setDuration(duration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearInstance();
    }
}
