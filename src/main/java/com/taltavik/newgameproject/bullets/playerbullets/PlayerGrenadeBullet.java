package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled grenade of the player's grenade gun.
 */
public class PlayerGrenadeBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public PlayerGrenadeBullet() {
        super(105, 1, null);
    }
}
