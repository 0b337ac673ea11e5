package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A VFX of the additive VFX skeleton, drawn with additive blending. spawn makes one for a menu,
 * which the menu updates and draws itself; the other factories add it to the map, and the Point
 * form can keep it on its owner's position. The owner hears of it through the additive callbacks.
 */
public class AdditiveVFX extends VFX {
    public static final int COMMON = PlatformService.getIdFromName("common");
    public static final int RARE = PlatformService.getIdFromName("rare");
    public static final int EPIC = PlatformService.getIdFromName("epic");
    public static final int LEGENDARY = PlatformService.getIdFromName("legendary");
    public static ObjectPool additivePool;
    public boolean followsOwner;

    public AdditiveVFX() {
        typeId = 352;
    }

    /**
     * Makes a new pool from the additive skeleton loaded now, so menus and levels each get
     * effects at their own scale.
     */
    public static void initPool() {
        try {
            additivePool = new ObjectPool();
            additivePool.preallocate(AdditiveVFX.class, 60);
        } catch (Exception e) {
            Debug.log("Error creating AdditiveVFX Pool");
            e.printStackTrace();
        }
    }

    public static AdditiveVFX spawn(int animId, float x, float y, int loops, int scale, Entity owner) {
        AdditiveVFX vfx = (AdditiveVFX) additivePool.acquire(AdditiveVFX.class);
        if (vfx == null) {
            Debug.log("AdditiveVFX Pool Empty");
            return null;
        }
        vfx.initialize(animId, x, y, false, loops, 0, scale, false, 1, 1, 1, 1, null, owner, false, false);
        vfx.animation.update();
        return vfx;
    }

    public static AdditiveVFX createAdditiveVFX(int animId, Point point, boolean followsOwner, int loops, float rotation, float scale, boolean flipX, Entity owner) {
        AdditiveVFX vfx = createAdditiveVFX(animId, point.x, point.y, false, loops, rotation, scale, flipX, 1, 1, 1, 1, 1, owner, false, null);
        if (vfx != null) {
            vfx.followsOwner = followsOwner;
        }
        return vfx;
    }

    /**
     * The colour channels are 0 to 1, and intensity scales the alpha. Like the other VFX it can
     * follow a bone, and then also take the bone's rotation.
     */
    public static AdditiveVFX createAdditiveVFX(int animId, float x, float y, boolean rotateWithBone, int loops, float rotation, float scale, boolean flipX, int r, int g, int b, int a, int intensity, Entity owner, boolean followsBone, Bone bone) {
        AdditiveVFX vfx = (AdditiveVFX) additivePool.acquire(AdditiveVFX.class);
        if (vfx == null) {
            Debug.log("AdditiveVFX Pool Empty");
            return null;
        }
        vfx.initialize(animId, x, y, followsBone, loops, rotation, scale, flipX, r, g, b, a * intensity, bone, owner, rotateWithBone, false);
        PolygonMap.getInstance().addEntity(vfx);
        return vfx;
    }

    @Override
    public void onInitialize() {
        followsOwner = false;
    }

    @Override
    public void updateVisuals() {
        if (followsOwner && owner != null) {
            position.set(owner.position);
        }
        super.updateVisuals();
    }

    @Override
    public void createAnimation() {
        animation = skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton);
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        animation.spineSkeleton.skeleton.setColor(color);
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void handleAnimationEvent(int event, float trackTime, String eventName) {
        if (owner != null) {
            owner.onAdditiveVfxEvent(this, event, trackTime, eventName);
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (owner != null) {
            owner.onAdditiveVfxFinished(this, animId);
        }
        setRemoved(true);
    }

    @Override
    public void deallocate() {
        owner = null;
        bone = null;
        additivePool.release(this);
    }
}
