/*
 * A marker that locks onto a target, waits, then blasts it, driven by two timers and the Spine
 * animation callbacks. launchAt sets both durations and plays a lock animation. When that
 * animation completes, onAnimationComplete switches to idle and starts lockTimer. When lockTimer
 * expires, update starts blastTimer, and when that expires update plays the blast animation.
 * Animation event 2 deals the damage or spawns an explosion, and any other completed animation
 * marks the missile removed; onDestroy returns it to MarkerMissileGenerator's pool.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.misc;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class MarkerMissle extends GameObject {

    /**
     * Both timers are stopped and given new durations in launchAt, so these defaults never apply
     * to a launched missile.
     */
    public Timer blastTimer = new Timer(1.6f);
    public Timer lockTimer = new Timer(2f);

    public int lockAnimId = PlatformService.getIdFromName("lock");
    public int idleAnimId = PlatformService.getIdFromName("idle");

    public int blastAnimId = PlatformService.getIdFromName("blast");

    public int enemyLockAnimId = PlatformService.getIdFromName("enemy_lock");
    private int enemyIdleAnimId = PlatformService.getIdFromName("enemy_idle");
    public int enemyBlastAnimId = PlatformService.getIdFromName("enemy_blast");
    public int armImageId = PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/arm1/arm1"));
    /**
     * targetIsPlayer selects the player or enemy animation set and damage path. lockedToPlayer is
     * set only for a player target and cleared when the lock animation completes.
     */
    public boolean targetIsPlayer = false;
    public boolean lockedToPlayer;

    /**
     * Each time this timer reports expiry in update, a trail sprite is spawned at trailBone; the
     * animation event 2 stops it.
     */
    public Timer effectTimer = new Timer(0.01f);
    public final ExplosionFrame explosion;
    public final Bone trailBone;

    public GameObject target;

    public MarkerMissle() {
        super(366);
        scale = 1f;
        animation = new SkeletonAnimation(this, BitmapCacher.markerMissileSkeleton);
        // The collision boxes follow the Spine skeleton and start on the enemy layer.
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
        collision.setCollisionLayer("enemyLayer");
        explosion = new ExplosionFrame();
        zDepth = baseDrawOrder + 50;

        // The world position and x scale of this bone place the trail sprites spawned in update.
        trailBone = animation.spineSkeleton.skeleton.findBone("trail");
    }

    /**
     * Only clears the removed flag; timers, target, flags and animation are all set again by
     * launchAt.
     */
    public void resetMissile() {
        setRemoved(false);
    }

    /**
     * target must be non-null because its typeId is read at once. Type 100 counts as the player
     * and turns damage on immediately. For any other target damage stays off, and a type 432
     * target is cast to EnemyCustomAnim to read isBoss.
     */
    public void launchAt(GameObject target, float time, float explosionDuration) {
        damageEnabled = false;
        setRemoved(false);
        targetIsPlayer = target.typeId == 100;
        if (targetIsPlayer) {
            lockedToPlayer = true;
        }
        this.target = target;
        if (!targetIsPlayer && !(target.typeId == 432 && ((EnemyCustomAnim) target).isBoss)) {
            // Leaves an enemy target just below the blast damage
            target.health = 998;
        }
        // Both timers are left stopped here: lockTimer starts only when the lock animation
        // completes, and blastTimer only when lockTimer expires.
        lockTimer.stop();
        lockTimer.setDuration(time);
        blastTimer.stop();
        blastTimer.setDuration(explosionDuration);

        if (!targetIsPlayer) {
            animation.setAnimation(enemyLockAnimId, true, 1);
        } else {
            damageEnabled = true;
            animation.setAnimation(lockAnimId, true, 1);
        }
        animation.update();

        effectTimer.start();
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {
        // Only a type 100 entity is hurt, for 1 damage, and only while damageEnabled, which
        // launchAt sets just for a player target.
        if (collidingEntity.typeId == 100 && damageEnabled) {
            collidingEntity.takeDamage(this, 1);
        }
        return false;
    }

    @Override
    public void resetState() {

    }

    @Override
    public void onDestroy() {
        MarkerMissileGenerator.releaseMissile(this);
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void update() {
        // Carries the missile along with the SimpleObject's vertical movement since last frame.
        // For example, prevY 100 and y 104 add 4 to position.y.
        if (SimpleObject.getInstance() != null) {
            float diff = SimpleObject.getInstance().position.y - SimpleObject.getInstance().prevY;
            position.y += diff;
        }
        // An enemy target is followed every frame. A player target is followed only during the
        // lock animation, while lockTimer is still stopped and lockedToPlayer is true. After that
        // the missile stays where it was, moving only with the SimpleObject shift above.
        if (lockTimer.isRunning() || !lockedToPlayer) {
            if (!targetIsPlayer) {
                position.x = target.position.x;
                position.y = target.position.y;
            }
        } else {
            position.x = ViewGameplay.playerManager.getPlayer().position.x;
            position.y = ViewGameplay.playerManager.getPlayer().position.y;
        }


        if (lockTimer.update()) {
            // Stopping lockTimer before starting blastTimer ends the lock phase at this point.
            lockTimer.stop();
            blastTimer.start();
        }

        if (blastTimer.update()) {
            blastTimer.stop();
            // On blast the player version goes back onto the enemy layer. The enemy version stops
            // colliding, because its damage comes from handleAnimationEvent instead.
            if (targetIsPlayer) {
                collision.setCollisionLayer("enemyLayer");
                animation.setAnimation(blastAnimId, true, 1);
            } else {
                collision.setCollisionLayer("ignoreCollisions");
                animation.setAnimation(enemyBlastAnimId, true, 1);
            }
            animation.update();
        }
        if (effectTimer.update()) {
            SpriteVFX.spawnAt(armImageId, trailBone.getWorldX(), trailBone.getWorldY(), false, 1, 0, trailBone.getScaleX(), false, 255, 255, 255, 255, this);
        }
        // The animation is updated every frame, after any switch above, and collision is updated
        // after it so the boxes match the current pose.
        animation.update();
        collision.update();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void handleAnimationEvent(int eventId, float frameId, String eventName) {
        // Event id 2 stops the trail and applies the hit. A type 432 enemy takes 50 if it is a
        // boss, else 999, which against the 998 health set in launchAt leaves -1. A player target
        // gets a 250 by 250 explosion at the missile position. Any other target takes nothing.
        if (eventId == 2) {
            effectTimer.stop();
            if (!targetIsPlayer) {
                if (target.typeId == 432) {
                    target.takeDamage(this, ((EnemyCustomAnim) target).isBoss ? 50 : 999);
                }
            } else {
                explosion.createExplosion(position, 250, 250, "enemyExplosion", scale, null, 1);
            }
        }
    }

    @Override
    public void onAnimationComplete(int animId) {

        // Completing either lock animation starts the matching idle loop, played with -1, and
        // lockTimer. Completion of any other animation marks the missile removed.
        if (animId == lockAnimId || animId == enemyLockAnimId) {
            lockedToPlayer = false;
            animation.setAnimation(animId == enemyLockAnimId ? enemyIdleAnimId : idleAnimId, false, -1);
            lockTimer.start();

        } else {
            setRemoved(true);
        }
    }
}
