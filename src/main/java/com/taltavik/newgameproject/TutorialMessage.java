package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

/**
 * A tutorial pop-up message, made of units that ScreenTutorialMessage updates and draws.
 */
public class TutorialMessage {
    public interface ITutorialMessageUnit {
        void update();

        void render(PolygonBatch batch, float x, float y);
    }
}
