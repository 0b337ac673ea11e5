package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled pellet of the player's shotgun.
 */
public class ShotGunBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public ShotGunBullet() {
        super(110, 1, null);
    }
}
