package com.taltavik.newgameproject.bullets.playerbullets;

import com.taltavik.gamemanager.ObjectPool;

/**
 * Pooled bullet of the nuclear blaster; type 109 gives heavy hit shakes.
 */
public class NuclearBlasterBullet extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public NuclearBlasterBullet() {
        super(109, 1, null);
    }
}
