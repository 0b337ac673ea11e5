package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled hit box of the fire stream; type 123 sets enemies on fire.
 */
public class PlayerFireStreamBulletCollider extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public PlayerFireStreamBulletCollider() {
        super(123, 1, null);
    }
}
