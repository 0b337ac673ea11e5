package com.taltavik.newgameproject.bullets.enemybullets;

import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;

/**
 * Pooled missile fired at the player by a sniper marker.
 */
public class SniperMarkerMissile extends PlayerCustomBullet {
    public static ObjectPool bulletPool;

    public SniperMarkerMissile() {
        super(119, 2, null);
    }
}
