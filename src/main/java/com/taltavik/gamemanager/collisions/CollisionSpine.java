package com.taltavik.gamemanager.collisions;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;

/**
 * Hit tests against the Spine bounding-box attachments of a skeleton. The box of the shape
 * covers all of them. update() must follow each pose change of the skeleton.
 */
public class CollisionSpine extends Collision {

    public CollisionSpine(Skeleton skeleton) {
        this.skeleton = skeleton;
        this.skeletonBounds = new SkeletonBounds();
        update();
    }

    @Override
    public void update() {
        updateFromSkeleton();
    }

    public boolean isInside(float x, float y) {
        return !getBoundingBoxName(x, y).equals("");
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return isInside(x, y);
    }
}
