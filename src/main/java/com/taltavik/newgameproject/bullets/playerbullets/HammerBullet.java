package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled bullet of the hammer gun.
 */
public class HammerBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public HammerBullet() {
        super(101, 1, null);
    }
}
