/*
 * Creates a parachute whose skeleton resources are loaded once and then shared by every parachute.
 * Gravity and the terminal speed come from map attributes, with defaults of 0.1 and 3. Each visual
 * update moves the parachute down by its own velocity. While the attached rider is not grounded,
 * it probes the ground collision mask at the rider's x and bounds bottom and stores the result in
 * the rider's isOnGround.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * A parachute (type 111) that carries its rider down: it falls under its gravity up to
 * maxDownwardVelocity, and tells the rider (its linked entity) when the ground is under it. The
 * rider then releases it.
 */
public class Parachute extends GameObject {
    public static SkeletonResources sharedResource;

    public Parachute(EntityMapInfo mapInfo) {
        super(111, mapInfo);
        // Only the first parachute loads the skeleton; later ones reuse the cached resource.
        if (sharedResource == null) {
            BitmapCacher.loadParachute();
            sharedResource = BitmapCacher.parachuteSkeleton;
        }
        animation = new SkeletonAnimation(this, sharedResource);
        gravity = Float.parseFloat(mapInfo.attributes.getOrDefault("gravity", "0.1"));
        maxDownwardVelocity = Float.parseFloat(mapInfo.attributes.getOrDefault("maxDownwardVelocity", "3"));
    }

    @Override
    public void addChild(Entity child) {
        super.addChild(child);
        // The last child added becomes the rider.
        linkedEntity = child;
    }

    @Override
    public void updateVisuals() {
        // Clamps the fall speed, for example: gravity 0.1, deltaTime 1, velocity 2.95 gives 3.05,
        // which is clamped to 3.
        velocity.y = Math.min(velocity.y + gravity * deltaTime, maxDownwardVelocity);
        position.y += velocity.y * deltaTime;
        Entity rider = linkedEntity;
        // Once the rider is grounded the probe stops, so this code never sets the flag back to
        // false.
        if (rider != null && !rider.isOnGround) {
            CollisionPoly ground = PolygonMap.getInstance().getCollisionPolyAt(rider.position.x, rider.boundsBottom, CollisionPoly.groundMask);
            rider.isOnGround = ground != null;
        }
        animation.update();
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPoint) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraPoint);
    }
}
