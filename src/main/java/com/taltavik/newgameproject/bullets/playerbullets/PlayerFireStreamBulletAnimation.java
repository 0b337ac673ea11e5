/*
 * Pooled bullet, type 425 on layer 1, with no default animation, so the data's bulletId picks it.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled flame of the fire stream.
 */
public class PlayerFireStreamBulletAnimation extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public PlayerFireStreamBulletAnimation() {
        super(425, 1, null);
    }
}
