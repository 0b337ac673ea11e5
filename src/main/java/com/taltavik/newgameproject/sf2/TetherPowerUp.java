/*
 * Draws a tether from a BulletSpawner to a nearby target, easing its visible end toward the target
 * and damaging the target while that end is close. Each visual update follows the spawner, may
 * attach to the closest target in tetherRange, eases lerpedPosition, checks the release
 * conditions, and then advances the laser animation and both skeletons. lifeTimer acts as a
 * lockout after each release, reattachTimer caps how long one target is held, and the static
 * linkedTargetIds list, shared by all tethers, is passed to the search in uniqueTarget mode. The
 * tether removes itself once its spawner is removed.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TetherPowerUp extends GameObject {

    public enum types {
        nonUniqueTarget,
        uniqueTarget
    }

    /**
     * Must be created through initLinkedTargetIds before any tether attaches, since attaching
     * reads and adds to this list.
     */
    public static ArrayList<Integer> linkedTargetIds;

    public final BulletSpawner spawner;
    public GameObject linkedTarget;
    public FrameAnimation tetherAnimation;
    public SpineSkeleton tetherSkeleton, tetherSkeleton2;

    public final int tetherRange;
    public Timer lifeTimer, reattachTimer;
    public float lerpT;
    public final float pullStrength;
    public TetherPowerUp.types tetherType;
    public Point lerpedPosition = new Point();
    public boolean releaseRequested;

    public TetherPowerUp(BulletSpawner spawner, int tetherRange, float pullStrength, String tether2, String tether1, TetherPowerUp.types tetherType,float lifeTime, float reattachCoolDown) {
        super(371);
        this.tetherRange = tetherRange;
        this.pullStrength = pullStrength;
        this.tetherType = tetherType;
        // Starting at 1 makes the first update move the end straight onto its goal instead of
        // easing toward it.
        lerpT = 1f;
        tetherSkeleton = new SpineSkeleton(this, BitmapCacher.enemyBulletSkeleton);
        tetherSkeleton.setAnimation(PlatformService.getIdFromName(tether1), -1);

        tetherSkeleton2 = new SpineSkeleton(this, BitmapCacher.enemyBulletSkeleton);
        tetherSkeleton2.setAnimation(PlatformService.getIdFromName(tether1), -1);

        tetherAnimation = BitmapCacher.laserAnimationsMap.get(tether2);
        zDepth = ViewGameplay.playerManager.getPlayer().zDepth -0.1f;
        this.spawner = spawner;
        lifeTimer = new Timer(lifeTime);
        reattachTimer = new Timer(reattachCoolDown);
    }

    public static void initLinkedTargetIds(){
        linkedTargetIds = new ArrayList<>();
    }

    @Override
    public void onFinalize() {
        // Starting lifeTimer here keeps a new tether from attaching until one full lifetime has
        // passed.
        lifeTimer.start();
    }

    public void cancelRelease() {
        releaseRequested = false;
        // Stopping lifeTimer lifts the lockout, so the next update may attach again.
        lifeTimer.stop();
    }

    public void requestRelease() {
        releaseRequested = true;
    }

    public final void releaseTarget() {
        // Does nothing while the lockout runs, so repeated calls within one lifetime release only
        // once. Setting lerpT to 0.3 makes the end retract faster than the 0.1 used for a new
        // attach.
        if (!lifeTimer.isRunning()) {
            reattachTimer.stop();
            lerpT = 0.3f;
            if (linkedTarget != null) {
                linkedTargetIds.remove(linkedTarget.uniqueId);
            }

            lifeTimer.start();

            linkedTarget = null;
        }
    }

    @Override
    public void drawEntity(PolygonBatch spriteBatch, Point cameraPoint) {

        Bitmap bitmap = tetherAnimation.frames[tetherAnimation.currentAnimation][tetherAnimation.currentFrame].image;
        // The frame is stretched from the anchor toward lerpedPosition, pivoting at its left
        // middle. Its width is the distance divided by the scale, so once scaled it spans exactly
        // that distance; for example, a distance of 300 at scale 2 gives a width of 150.
        Bitmap.drawBitmapOffset(spriteBatch, bitmap,
                position.x, position.y - bitmap.getHeight() / 2,
                0,-1, (int) (1f/getScaleValue() *Utility.distanceBetween(position,lerpedPosition)), bitmap.getHeight(),
                0f, bitmap.getHeight() / 2.0f, (float) Utility.angleBetween(position, lerpedPosition), getScaleValue(),getScaleY(), cameraPoint);
        if(!spawner.parent.isHidden) {
            SpineSkeleton.renderSkeletonAtPoint(spriteBatch, tetherSkeleton.skeleton, cameraPoint);
            SpineSkeleton.renderSkeletonAtPoint(spriteBatch, tetherSkeleton2.skeleton, cameraPoint);
        }
    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void updateVisuals() {

        if (spawner != null) {
            Point linkedPosition = spawner.position;
            position.x = linkedPosition.x;
            position.y = linkedPosition.y;
            setScale(spawner.getScaleValue());
        }

        // Attaching needs no current target, no running lockout, and the spawner's interval timer
        // running.
        if (linkedTarget == null && !lifeTimer.isRunning() && spawner.spawnIntervalTimer.isRunning()) {
            if(tetherType==types.nonUniqueTarget){
                linkedTarget = PolygonMap.getInstance().findClosestTarget(position, tetherRange, null);
            }else {
                linkedTarget = PolygonMap.getInstance().findClosestTarget(position, tetherRange, linkedTargetIds);
            }
            if (linkedTarget != null) {
                reattachTimer.start();
                lerpT = 0.1f;

                if(!linkedTargetIds.contains(linkedTarget.uniqueId)){
                    linkedTargetIds.add(linkedTarget.uniqueId);
                }
            }
        }
        // lerpT is held between 0.1 and 1, then grows by 0.006 each update, so after an attach at
        // 0.1 the easing factor reaches 1 after 150 updates. Both axes use the same factor.
        lerpT = Utility.clamp(.1f, 1f, lerpT);
        float d = (lerpT + 0.006f);
        lerpT = d;
        if (linkedTarget != null) {
            lerpedPosition.x = Utility.interpolate(lerpedPosition.x, linkedTarget.position.x, d);
            lerpedPosition.y = Utility.interpolate(lerpedPosition.y, linkedTarget.position.y, lerpT);
        } else {
            lerpedPosition.x = Utility.interpolate(lerpedPosition.x, this.position.x, d);
            lerpedPosition.y = Utility.interpolate(lerpedPosition.y, this.position.y, lerpT);
        }


        boolean posChecker = false;
        if (linkedTarget != null) {
            float distanceVfxFromEnemy = Utility.distanceBetween(lerpedPosition, linkedTarget.position);
            if (distanceVfxFromEnemy < 50) {
                // Damage is pullStrength spread over 60 updates; for example, a pullStrength of
                // 120 deals 2 per update while the end is within 50 units of the target.
                linkedTarget.takeDamage(this, pullStrength / 60f);
            }
            posChecker = Utility.distanceBetween(position, linkedTarget.position) > tetherRange && distanceVfxFromEnemy < 50;
            // The target is released on death, when the hold time ends, when it has moved beyond
            // tetherRange with the end still on it, or when it leaves the camera rect.
            // reattachTimer only advances on updates where the earlier conditions are all false.
            if (linkedTarget.health <= 0 || linkedTarget.isDead || reattachTimer.update() || posChecker || !linkedTarget.isInsideRect(PolygonMap.cameraRect) ) {
                releaseTarget();
            }
        } else if (Utility.distanceBetween(lerpedPosition, position) < 50f) {
            // With no target, the end snaps home once it is within 50 units of the anchor.
            lerpT = 1f;
        }

        // This is checked after the search, so while the flag stays set, a target attached this
        // update is dropped at once and the lockout restarts.
        if (releaseRequested) {
            releaseTarget();
        }

        tetherAnimation.update();
        // The first skeleton marks the moving end and the second marks the anchor.
        tetherSkeleton.skeleton.setPosition(this.lerpedPosition.x, this.lerpedPosition.y);
        tetherSkeleton.update();

        tetherSkeleton2.skeleton.setPosition(this.position.x, this.position.y);
        tetherSkeleton2.update();

        updateExtras();

        // Removal frees the target's entry in the shared list before the tether itself is marked
        // removed.
        if (spawner.isRemoved()) {
            if (linkedTarget != null) {
                linkedTargetIds.remove(linkedTarget.uniqueIdObject);
                linkedTarget = null;
            }
            setRemoved(true);
        }

        // Clearing the expired lifeTimer ends the lockout, so attaching can resume.
        if (lifeTimer.update()) {
            lifeTimer.stop();
        }
    }

    public void updateExtras() {

    }

    @Override
    public void handleAnimationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void handleInteraction(int interactionType) {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isWithinRect(Rect rect0) {
        return true;
    }

    @Override
    public boolean isInRect(Rect rect0) {
        return true;
    }
}
