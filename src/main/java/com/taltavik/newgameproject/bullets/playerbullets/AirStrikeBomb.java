package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled bomb dropped by the air strike.
 */
public class AirStrikeBomb extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public AirStrikeBomb() {
        super(118, 1, null);
    }
}
