package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * A sniper's target mark, put down where the player is when it spawns. After the configured
 * interval the shot lands: the player takes the configured damage if still within the radius, and
 * the mark goes away.
 */
public class SniperMarker extends GameObject {
    public Timer shotTimer;
    public float radius;

    public SniperMarker(int id, EntityMapInfo mapInfo) {
        super(id, mapInfo);
        ConfigrationAttributes config = SniperMarkerCreator.sharedConfig;
        Player player = ViewGameplay.playerManager.getPlayer();
        position.set(player.position.x, player.position.y);
        radius = config.radius;
        damage = config.damage;
        shotTimer = new Timer(config.timeInterval);
        shotTimer.start();
    }

    @Override
    public void updateVisuals() {
        if (!shotTimer.update(animationSpeed)) return;
        Player player = ViewGameplay.playerManager.getPlayer();
        if (Utility.distanceBetween(player.position, position) <= radius) {
            player.takeDamage(this, damage);
        }
        setRemoved(true);
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPoint) {
        Bitmap.drawCirclePoint(batch, position, radius, 3, 24, 255, 0, 0, 200, cameraPoint);
    }

    @Override
    public void dispose() {
        if (shotTimer != null) shotTimer.dispose();
        shotTimer = null;
        super.dispose();
    }
}
