/*
 * Effects come from createVFX, which takes an idle instance from vfxPool, so initPool must run
 * first. createVFX then sets the instance up with initialize and adds it to the map. Each frame,
 * updateVisuals calls updatePlacement and then advances the animation. drawEntity tints and draws
 * the skeleton. After the last loop, onAnimationComplete marks it removed, and updateCache later
 * hands it back through deallocate. A reused instance keeps its skeleton animation, so initialize
 * has to reset every per-use field.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Pooled one-shot or looping animation of the VFX skeleton, played in the map. It can follow a
 * bone, and then also turn and scale with the bone from how it was at the start. The owner hears of its events and of the
 * end of its last loop, after which it removes itself.
 */
public class VFX extends GameObject {
    public static final int EXPLOSION = PlatformService.getIdFromName("smallBlast");
    public static final int BIG_EXPLOSION = PlatformService.getIdFromName("inAirExplosionBIG");
    public static final int DEFAULT_GROUND_EXPLOSION = PlatformService.getIdFromName("groundExplosion");
    public static final int BURNING = PlatformService.getIdFromName("burning");
    public static final int ENTER_INDICATOR = PlatformService.getIdFromName("enterIndicator");
    public static final int vehicleReadyEffect = PlatformService.getIdFromName("vehicleReady");
    public static final int vehicleDestroyedEffect = PlatformService.getIdFromName("vehicleDestroyed");
    /**
     * Stays null until initPool has run.
     */
    public static ObjectPool vfxPool;
    public SkeletonAnimation skeletonAnimation;
    public Entity owner;
    public Bone bone;
    public boolean followsBone, rotateWithBone, scaleWithBone, flipX;
    /**
     * boneRotation and boneScale record the bone's world rotation and scale at initialize. They
     * are the reference that later bone changes are measured against.
     */
    public float baseRotation, baseScale, boneRotation, boneScale;
    public int loops;

    /**
     * The skeleton animation is built once per instance here, not in initialize, so taking an
     * effect from the pool does not rebuild it.
     */
    public VFX() {
        super(351);
        createAnimation();
    }

    /**
     * An exception while building the pool is logged and not rethrown. The pool is preallocated
     * with 80 instances.
     */
    public static void initPool() {
        try {
            vfxPool = new ObjectPool();
            vfxPool.preallocate(VFX.class, 80);
        } catch (Exception e) {
            Debug.log("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    public static VFX createVFX(int animId, float x, float y, int loops, Entity owner) {
        // The short form uses no bone and no following, rotation 0, scale 1, no flip and opaque
        // white.
        return createVFX(animId, x, y, false, loops, 0, 1, false, 1, 1, 1, 1, null, owner, false, false);
    }

    /**
     * Returns null when the pool is empty. The colour channels are 0 to 1.
     */
    public static VFX createVFX(int animId, float x, float y, boolean followsBone, int loops, float rotation, float scale, boolean flipX, float r, float g, float b, float a, Bone bone, Entity owner, boolean rotateWithBone, boolean scaleWithBone) {
        VFX vfx = (VFX) vfxPool.acquire(VFX.class);
        if (vfx == null) {
            Debug.log("VFX Pool Empty");
            return null;
        }
        // initialize runs before the map gets the effect, so it is placed and animating when it is
        // added.
        vfx.initialize(animId, x, y, followsBone, loops, rotation, scale, flipX, r, g, b, a, bone, owner, rotateWithBone, scaleWithBone);
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }

    public void createAnimation() {
        animation = skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.vfxSkeleton);
    }

    public void initialize(int animId, float x, float y, boolean followsBone, int loops, float rotation, float scale, boolean flipX, float r, float g, float b, float a, Bone bone, Entity owner, boolean rotateWithBone, boolean scaleWithBone) {
        this.owner = owner;
        this.bone = bone;
        // followsBone is only true when there is a bone, so updatePlacement can read bone without
        // a null check.
        this.followsBone = followsBone && bone != null;
        // Without a bone the references are 0 and 1, which are neutral for the subtraction and
        // division in updatePlacement.
        boneRotation = bone != null ? bone.getWorldRotationX() : 0;
        boneScale = bone != null ? bone.getWorldScaleX() : 1;
        this.rotateWithBone = rotateWithBone;
        this.scaleWithBone = scaleWithBone;
        this.flipX = flipX;
        this.loops = loops;
        baseRotation = rotation;
        baseScale = scale;
        position.set(x, y);
        // positionZ holds the rotation in degrees.
        positionZ = rotation;
        setScale(scale);
        color.set(r, g, b, a);
        // Depth is 0.1 above the owner's zDepth, or 0 with no owner.
        zDepth = owner != null ? owner.zDepth + 0.1f : 0;
        // A pooled instance may come back dead and removed from its last use, so both flags are
        // cleared here.
        isDead = false;
        setRemoved(false);
        animation.setAnimation(animId, true, loops);
        // Placing it now sets the root bone scale and flip before the first update.
        updatePlacement();
        onInitialize();
    }

    public void onInitialize() {
    }

    public final void updatePlacement() {
        if (followsBone) {
            position.set(bone.getWorldX(), bone.getWorldY());
            // Only the change in the bone since initialize is added. Example: baseRotation 30,
            // bone at 10 at the start and 25 now gives 30 + 15 = 45.
            positionZ = baseRotation + (rotateWithBone ? bone.getWorldRotationX() - boneRotation : 0);
            // Scale follows the ratio of the bone's scale now to its scale at the start. Example:
            // baseScale 1, bone scale 2 then 3 gives 1.5.
            setScale(baseScale * (scaleWithBone ? bone.getWorldScaleX() / boneScale : 1));
        }
        // The entity's scale is applied through the skeleton's root bone.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleValue(), getScaleY());
        animation.spineSkeleton.skeleton.setFlipX(flipX);
    }

    @Override
    public void updateVisuals() {
        // Placement comes first, so the animation is posed at this frame's bone position.
        updatePlacement();
        animation.update();
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        // The colour set in initialize is applied to the skeleton on every draw.
        animation.spineSkeleton.skeleton.setColor(color);
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public boolean isWithinRect(Rect rect) {
        // Every rectangle counts as containing the effect.
        return true;
    }

    @Override
    public void handleAnimationEvent(int event, float trackTime, String eventName) {
        if (owner != null) {
            // The owner receives the effect itself along with the event, so it can tell which of
            // its effects fired.
            owner.onVfxEvent(this, event, trackTime, eventName);
        }
    }

    /**
     * The skeleton reports only the end of the last loop, so a looping effect never ends here.
     */
    @Override
    public void onAnimationComplete(int animId) {
        if (owner != null) {
            // The owner is told before the effect is flagged as removed.
            owner.onVfxFinished(this, animId);
        }
        setRemoved(true);
    }

    /**
     * Back to the pool once the map has dropped it.
     */
    @Override
    public void updateCache() {
        super.updateCache();
        // The base cache step runs before the instance goes back to the pool.
        deallocate();
    }

    @Override
    public void deallocate() {
        // References are dropped so an idle pooled effect holds no owner or bone.
        owner = null;
        bone = null;
        vfxPool.release(this);
    }
}
