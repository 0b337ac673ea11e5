package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Screen;

/**
 * The screen of the gun try view: the gameplay world, in which the player fires the gun tried.
 */
public class GunTryScreen extends Screen {
    public Object initialSettings;

    public GunTryScreen(int id, Object initialSettings, ViewGunTry view) {
        super(id, view);
        this.initialSettings = initialSettings;
    }

    @Override
    public void update() {
        ViewGameplay.instance.updateGameplay();
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        ViewGameplay.instance.paintGameplay(batch);
    }
}
