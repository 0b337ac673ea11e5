/*
 * Records the key code of the latest press and the latest release in two fields, and each GUI
 * paint draws both as one text line at half the screen height.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.platform.Bitmap;

/**
 * Controller set-up test: shows the code of the last key or button pressed and released.
 */
public class ScreenControllerConfig extends Screen {
    /**
     * Both start at -1, so the text shows -1 until the first key event arrives.
     */
    public int lastPressed = -1;
    public int lastReleased = -1;

    public ScreenControllerConfig(int id, GameView gameView) {
        super(id, gameView);
    }

    @Override
    public void keyPressed(int keyCode) {
        lastPressed = keyCode;
    }

    @Override
    public void keyReleased(int keyCode) {
        lastReleased = keyCode;
    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        Bitmap.drawString(batch, "pressed: " + lastPressed + "  released: " + lastReleased, 50, GameManager.screenHeight / 2f);
    }
}
