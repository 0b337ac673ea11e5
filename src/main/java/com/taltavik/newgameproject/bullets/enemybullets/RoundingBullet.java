/*
 * Pooled bullet, type 114 on layer 1, showing playerBullet_4 whenever the data's bulletId is 0.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;

/**
 * Pooled round shot of the submarine.
 */
public class RoundingBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public RoundingBullet() {
        super(114, 1, "playerBullet_4");
    }

    /**
     * Uses this class's pool, hiding the parent's; an empty pool only logs.
     */
    public static void generateBullet(BulletData data) {
        generateFrom(bulletPool, RoundingBullet.class, data);
    }
}
