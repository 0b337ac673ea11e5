package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled rocket of the player's rocket gun.
 */
public class Rocket extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public Rocket() {
        super(104, 1, null);
    }
}
