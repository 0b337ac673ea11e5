package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled beam of the player's laser gun.
 */
public class Laser extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public Laser() {
        super(115, 1, null);
    }
}
