package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled bullet of the plasma gun.
 */
public class PlasmaGunBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public PlasmaGunBullet() {
        super(120, 1, null);
    }
}
