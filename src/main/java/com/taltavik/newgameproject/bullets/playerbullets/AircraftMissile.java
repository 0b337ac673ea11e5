/*
 * Pooled missile, type 108, that flies straight or, if spawned homing, steers toward the closest
 * target within RANGE before the shared position update.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;

/**
 * Pooled missile of the aircraft. A homing missile turns its velocity towards the closest enemy
 * within range, turning by at most TURN degrees per frame.
 */
public class AircraftMissile extends PlayerCustomBullet {
    public static final float RANGE = 1500, TURN = 4;
    public static ObjectPool bulletPool;
    public boolean homing;

    public AircraftMissile() {
        super(108, 1, "playerBullet_7");
    }

    public static void spawn(BulletData data, boolean homing) {
        // Null when the pool is empty; then nothing is spawned.
        AircraftMissile missile = (AircraftMissile) generateFrom(bulletPool, AircraftMissile.class, data);
        if (missile != null) {
            missile.homing = homing;
        }
    }

    @Override
    public void updateBullet() {
        GameObject target = homing ? PolygonMap.getInstance().findClosestTarget(position, RANGE, null) : null;
        if (target != null) {
            float speed = (float) Math.hypot(velocity.x, velocity.y);
            // y is negated here and again when velocity is rebuilt, so only the direction changes
            // and speed is kept.
            float heading = Utility.getAngle(velocity.x, -velocity.y);
            float wanted = (float) Utility.angleBetween(position, target.position);
            // Clamped to ±TURN and scaled by animationSpeed: a 30° gap at speed 1 turns 4° now,
            // while a 2° gap closes at once.
            heading += Math.max(-TURN, Math.min(TURN, Utility.angleDifference(heading, wanted))) * animationSpeed;
            velocity.x = Utility.cosDegrees(heading) * speed;
            velocity.y = -Utility.sinDegrees(heading) * speed;
            positionZ = heading - 180;
        }
        super.updateBullet();
    }
}
