/*
 * Reads the duration and radius from this entity's map attributes, falling back to the shared
 * configuration values, and starts the timer in the constructor. Every visual update moves the
 * booster onto the player and reapplies the radius. When the running timer expires, it zeroes the
 * radius, removes itself and resets gameplay state.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Timed booster that holds the player's attraction radius at "MagnetRadius" until its timer ends,
 * then removes itself and notifies gameplay, like the shield and laser boosters.
 */
public class MagnetBooster extends BoosterParent {

    /**
     * Holds the timer of the most recently constructed booster; each new booster overwrites it.
     */
    public static Timer magnetTimer;
    private final Timer timer;
    public int radius;

    public MagnetBooster(int boosterId, EntityMapInfo entityMapInfo) {
        super(boosterId, entityMapInfo);
        ConfigrationAttributes attributes = BitmapCacher.configAttributes;
        timer = new Timer(Float.parseFloat(mapInfo.attributes.getOrDefault("MagnetTimer", attributes.attributes.get("MagnetTimer"))));
        magnetTimer = timer;
        radius = Integer.parseInt(mapInfo.attributes.getOrDefault("MagnetRadius", attributes.attributes.get("MagnetRadius")));
        timer.start();
    }

    @Override
    public void updateCache() {
        super.updateCache();
        HUDManager.onTextChanged("magnet");
    }

    @Override
    public void updateVisuals() {
        Player player = ViewGameplay.playerManager.getPlayer();
        position.x = player.position.x;
        position.y = player.position.y;
        // The radius is written every frame, so it wins over other changes for as long as the
        // booster lives.
        player.attractionRadius = radius;

        // The isRunning check, together with the stop below, makes the expiry branch run only
        // once.
        if (timer.isRunning() && timer.update()) {
            timer.stop();
            player.attractionRadius = 0;
            setRemoved(true);
            ViewGameplay.getInstance().resetState();
        }
    }
}
