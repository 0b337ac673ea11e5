/*
 * Pooled bullet, type 102 on layer 1, that falls back to playerBullet_1 when the data's bulletId
 * is 0.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.newgameproject.bullets.BulletData;

/**
 * Pooled machine-gun round of the player and the player's vehicles.
 */
public class PlayerTankMachineGunBullet extends PlayerCustomBullet {
    /**
     * Hides the parent's pool, so generateBullet takes from this one.
     */
    public static ObjectPool bulletPool;

    public PlayerTankMachineGunBullet() {
        super(102, 1, "playerBullet_1");
    }

    public static void generateBullet(BulletData data) {
        generateFrom(bulletPool, PlayerTankMachineGunBullet.class, data);
    }
}
