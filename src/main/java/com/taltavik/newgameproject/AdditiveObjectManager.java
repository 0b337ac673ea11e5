/*
 * One shared manager collects bullets by layer while the map draws and adds itself once to the
 * current map's draw queue. When drawn, it draws and empties every layer with additive blending,
 * then restores normal alpha blending.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.ArrayList;

/**
 * Collects bullets handed over while the map draws and draws them once after it, with additive
 * blending, layer by layer from layer 0 up.
 */
public class AdditiveObjectManager extends Entity {
    public static AdditiveObjectManager instance = new AdditiveObjectManager();
    public ArrayList<ArrayList<Bullet>> layers = new ArrayList<>();
    /** The map whose draw queue holds this manager, until it has drawn. */
    public PolygonMap queuedIn;

    public static void addObject(int layer, Bullet bullet) {
        // Missing layers are created up to the given index: adding to layer 2 when there are no
        // layers yet creates layers 0, 1 and 2.
        while (instance.layers.size() <= layer) {
            instance.layers.add(new ArrayList<Bullet>());
        }
        instance.layers.get(layer).add(bullet);
        // The manager queues itself only once per map until it has drawn. drawEntity clears
        // queuedIn, so the next frame queues it again.
        if (instance.queuedIn != PolygonMap.getInstance()) {
            instance.queuedIn = PolygonMap.getInstance();
            instance.queuedIn.addToDrawQueue(instance);
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        for (int i = 0; i < layers.size(); i++) {
            ArrayList<Bullet> bullets = layers.get(i);
            for (int j = 0; j < bullets.size(); j++) {
                bullets.get(j).drawBullet(batch, cameraOffset);
            }
            // Each layer is emptied as it is drawn, so every bullet handed over is drawn once.
            bullets.clear();
        }
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        queuedIn = null;
    }

    @Override
    public void handleInteraction(int event) {
    }

    @Override
    public void resetState() {
        layers.clear();
        queuedIn = null;
    }

    @Override
    public void updateLogic() {
    }
}
