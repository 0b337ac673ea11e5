package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled bullet of the player's homing gun.
 */
public class HomingBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public HomingBullet() {
        super(107, 1, null);
    }
}
