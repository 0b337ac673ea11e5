package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.SpineSkeleton;

/**
 * Helpers shared by the enemy classes. Angles are in degrees with y pointing up, as
 * Utility.angleBetween gives them.
 */
public class EnemyUtils {

    public static float getAngle(float x, float y, Point target) {
        return Utility.angleBetween(x, y, target.x, target.y);
    }

    /** Direction from the bone to the object. */
    public static float getAngle(Entity target, Bone bone) {
        return Utility.angleBetween(bone.getWorldX(), bone.getWorldY(), target.position.x, target.position.y);
    }

    /** The direction the aim bone points at, as Enemy.updateAimRotation reads it. */
    public static float getAimAngle(Enemy enemy, Bone aimBone) {
        return Utility.normalizeAngle(-aimBone.getWorldRotationX());
    }

    public static void applyGravity(Enemy enemy) {
        enemy.velocity.y += enemy.gravity * enemy.deltaTime;
    }

    /**
     * Moves by the velocity and, while falling, lands on the ground polygon under the feet. With
     * ignoreGround the move is free.
     */
    public static void moveWithCollision(Enemy enemy, boolean ignoreGround) {
        enemy.position.x += enemy.velocity.x * enemy.deltaTime;
        enemy.position.y += enemy.velocity.y * enemy.deltaTime;
        if (ignoreGround || enemy.velocity.y < 0) return;
        float halfHeight = enemy.collision.getHeight() / 2f;
        float feetY = enemy.position.y + halfHeight;
        CollisionPoly ground = PolygonMap.getInstance().findGroundPoly(enemy.position.x, feetY, enemy.groundPoly);
        enemy.isOnGround = ground != null;
        if (ground != null) {
            enemy.groundPoly = ground;
            enemy.position.y = Utility.getClosestValue(ground.getYIntersections(enemy.position.x), feetY) - halfHeight;
            enemy.velocity.y = 0;
        }
    }

    /** A carried enemy moves with its carrier and is drawn just in front of it. */
    public static void followParent(Enemy enemy) {
        Entity parent = enemy.parent;
        enemy.velocity.x = parent.velocity.x;
        enemy.velocity.y = parent.velocity.y;
        enemy.zDepth = parent.zDepth + 1;
    }

    public static void drawEnemy(GameObject enemy, PolygonBatch batch, Point cameraPoint) {
        SpineSkeleton.renderSkeletonAtPoint(batch, enemy.animation.spineSkeleton.skeleton, cameraPoint);
    }
}
