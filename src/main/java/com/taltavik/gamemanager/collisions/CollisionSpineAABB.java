package com.taltavik.gamemanager.collisions;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.taltavik.gamemanager.GameObject;

/**
 * Axis-aligned box around all Spine bounding-box attachments of a skeleton, with the offset and
 * padding of CollisionAABB.
 */
public class CollisionSpineAABB extends CollisionAABB {

    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(owner, 0, 0);
        this.skeleton = skeleton;
        this.skeletonBounds = new SkeletonBounds();
        update();
    }

    @Override
    public void update() {
        if (skeleton == null) return;
        updateFromSkeleton();
        setBox(left, top, right, bottom);
    }
}
