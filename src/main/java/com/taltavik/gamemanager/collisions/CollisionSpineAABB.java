package com.taltavik.gamemanager.collisions;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.taltavik.gamemanager.GameObject;

/**
 * Axis-aligned box around all Spine bounding-box attachments of a skeleton, placed at the owner,
 * with the offset and padding of CollisionAABB.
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
        // A skeleton posed elsewhere (a shared pose at the origin) is carried to the owner.
        float dx = owner.position.x - skeleton.getX(), dy = owner.position.y - skeleton.getY();
        setBox(left + dx, top + dy, right + dx, bottom + dy);
    }
}
