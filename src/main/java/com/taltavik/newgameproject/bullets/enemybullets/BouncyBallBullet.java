/*
 * generateBullet creates a new ball, fills it from the data and adds it to the map. Each update
 * applies gravity before the base bullet update. Ground contact is found by checkTerrainCollision,
 * which turns the vertical velocity around.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;

/**
 * A ball that falls and bounces off the ground until it hits something or leaves the screen. It
 * is not pooled.
 */
public class BouncyBallBullet extends PlayerCustomBullet {

    public BouncyBallBullet() {
        super(117, 1, "playerBullet_6");
    }

    public static void generateBullet(BulletData data) {
        BouncyBallBullet bullet = new BouncyBallBullet();
        bullet.initFromData(data);
        // The cap is at least the data speed. Example: velocity.y -5 and speed 20 give 20.
        bullet.maxVelocityY = Math.max(Math.abs(bullet.velocity.y), data.speed);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), bullet, null, null);
    }

    @Override
    public void updateBullet() {
        // Gravity is added before the base update moves the ball.
        applyGravity();
        super.updateBullet();
    }

    @Override
    public void checkTerrainCollision() {
        // The test is made at the position after this frame's move.
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAt(position.x + velocity.x, position.y + velocity.y, CollisionPoly.groundMask);
        // Only a positive vertical velocity is reversed, for example 8 becomes -8, so a ball
        // already moving back is not flipped into the ground.
        if (poly != null && velocity.y > 0) {
            velocity.y = -velocity.y;
        }
    }
}
