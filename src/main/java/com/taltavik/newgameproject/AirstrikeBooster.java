/*
 * A booster whose timer starts at construction. Once the timer reports done, the timer is stopped,
 * each enemy inside the camera rect takes strikeDamage, the booster marks itself removed and the
 * gameplay state is reset. The delay and damage come from the map attributes and fall back to the
 * shared config.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

/**
 * Booster that calls in an air strike: when its "AirstrikeTimer" delay ends, every enemy inside
 * the camera takes "AirstrikeDamage" from it; then it removes itself and notifies gameplay.
 */
public class AirstrikeBooster extends BoosterParent {

    public static Timer strikeTimer;
    private final Timer ownTimer;
    public float strikeDamage;

    public AirstrikeBooster(int boosterId, EntityMapInfo entityMapInfo) {
        super(boosterId, entityMapInfo);
        ConfigrationAttributes attributes = BitmapCacher.configAttributes;
        ownTimer = new Timer(Float.parseFloat(mapInfo.attributes.getOrDefault("AirstrikeTimer", attributes.attributes.get("AirstrikeTimer"))));
        // The static strikeTimer is set here to the timer of the booster built last.
        strikeTimer = ownTimer;
        strikeDamage = Float.parseFloat(mapInfo.attributes.getOrDefault("AirstrikeDamage", attributes.attributes.get("AirstrikeDamage")));
        ownTimer.start();
    }

    @Override
    public void updateCache() {
        super.updateCache();
        // The HUD is told the airstrike text changed each time the cache updates.
        HUDManager.onTextChanged("airstrike");
    }

    @Override
    public void updateVisuals() {
        // The isRunning check fails once stop has run, so the strike happens only once per
        // booster.
        if (ownTimer.isRunning() && ownTimer.update()) {
            ownTimer.stop();
            ArrayList<GameObject> enemies = PolygonMap.getInstance().getEnemyObjects();
            for (int i = 0; i < enemies.size(); i++) {
                GameObject enemy = enemies.get(i);
                if (enemy.isInRect(PolygonMap.cameraRect)) {
                    enemy.applyDamage(this, strikeDamage);
                }
            }
            setRemoved(true);
            ViewGameplay.getInstance().resetState();
        }
    }
}
