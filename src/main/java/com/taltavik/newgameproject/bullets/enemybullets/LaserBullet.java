/*
 * Pooled bullet, type 113 on layer 1, falling back to the playerBullet_2 animation when the data's
 * bulletId is 0.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;

/**
 * Pooled laser shot of the submarine.
 */
public class LaserBullet extends PlayerCustomBullet {
    /**
     * Hides the parent's pool, so generateBullet draws from this one.
     */
    public static ObjectPool bulletPool;

    public LaserBullet() {
        super(113, 1, "playerBullet_2");
    }

    public static void generateBullet(BulletData data) {
        generateFrom(bulletPool, LaserBullet.class, data);
    }
}
