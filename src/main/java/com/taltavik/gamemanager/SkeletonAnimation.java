package com.taltavik.gamemanager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * A Spine skeleton placed at its owner: each update puts it at the owner's position with the
 * owner's positionZ as rotation, then advances it.
 */
public class SkeletonAnimation extends Animation {
    private static final Vector2 boundsOffset = new Vector2(), boundsSize = new Vector2();
    private static final FloatArray boundsTemp = new FloatArray();

    public SkeletonAnimation(Entity owner, SkeletonResources resources) {
        this(owner, new SpineSkeleton(owner, resources));
    }

    public SkeletonAnimation(Entity owner, SkeletonResources resources, boolean shouldPreLoadSkeleton) {
        this(owner, new SpineSkeleton(owner, resources, shouldPreLoadSkeleton));
    }

    public SkeletonAnimation(Entity owner, SpineSkeleton spineSkeleton) {
        this.owner = owner;
        this.spineSkeleton = spineSkeleton;
    }

    /**
     * The animation restarts only when the id changes or restart is set.
     */
    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        if (animationId != currentAnimation || restart) {
            spineSkeleton.setAnimation(animationId, loopCount);
        }
        currentAnimation = animationId;
        this.loopCount = loopCount;
    }

    @Override
    public void update() {
        setPosition(owner.position.x, owner.position.y, owner.positionZ);
    }

    /**
     * Places the skeleton at x, y with the given rotation and advances it one step.
     */
    public void setPosition(float x, float y, float rotation) {
        spineSkeleton.skeleton.setPosition(x, y);
        spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        spineSkeleton.update();
    }

    @Override
    public int getWidth() {
        spineSkeleton.skeleton.getBounds(boundsOffset, boundsSize, boundsTemp);
        return (int) boundsSize.x;
    }

    @Override
    public int getHeight() {
        spineSkeleton.skeleton.getBounds(boundsOffset, boundsSize, boundsTemp);
        return (int) boundsSize.y;
    }

    @Override
    public void deallocate() {
        if (spineSkeleton != null) {
            spineSkeleton.deallocate();
        }
        spineSkeleton = null;
    }
}
