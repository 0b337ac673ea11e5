package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;

/**
 * Bullet movement. Headings follow CustomBullet's convention: positionZ is the angle whose
 * direction is (-sin, cos), and rotation holds the speed multiplier.
 */
public class BulletUtils {

    public static void updatePosition(Bullet bullet) {
        applySpeedFactor(bullet, 1);
    }

    public static void applySpeedFactor(Bullet bullet, int factor) {
        bullet.position.x += bullet.velocity.x * factor * bullet.animationSpeed;
        bullet.position.y += bullet.velocity.y * factor * bullet.animationSpeed;
    }

    public static void moveStraight(CustomBullet bullet) {
        bullet.position.x += bullet.velocity.x * bullet.rotation * bullet.animationSpeed;
        bullet.position.y += bullet.velocity.y * bullet.rotation * bullet.animationSpeed;
    }

    public static void homeTowards(CustomBullet bullet, Entity target, float turnRate) {
        homeToPoint(bullet, target.position, turnRate);
    }

    /**
     * Turns the heading by at most turnRate degrees per frame towards the point, then moves along
     * it.
     */
    public static void homeToPoint(CustomBullet bullet, Point point, float turnRate) {
        float wanted = Utility.getAngle(point.y - bullet.position.y, bullet.position.x - point.x);
        float turn = Utility.angleDifference(bullet.positionZ, wanted);
        float step = turnRate * bullet.animationSpeed;
        bullet.positionZ += Math.max(-step, Math.min(step, turn));
        bullet.velocity.x = -Utility.sinDegrees(bullet.positionZ);
        bullet.velocity.y = Utility.cosDegrees(bullet.positionZ);
        moveStraight(bullet);
    }
}
