/*
 * This minimal view draws "TEST" at (100, 100) in the world paint pass, and pushes view 500 when a
 * pointer with a touch id below 100 is pressed. Every other callback does nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

public class ViewTest extends GameView {
    @Override
    public void receiveString(int state, String message) {

    }

    @Override
    public void receiveStrings(int state, int status, String[] message) {

    }

    @Override
    public void update() {

    }

    @Override
    public void pointerReleased(int x, int y, int touchId) {

    }

    @Override
    public void keyReleased(int deltaX, int touchID) {

    }

    @Override
    public void keyPressed(int deltaX, int touchID) {

    }

    @Override
    public void paintDebug(ModelBatch event) {

    }

    @Override
    public void paint(PolygonBatch batch, float deltaTimeToUse) {
        // The text is drawn in paint rather than paintGUI, so it goes out in the world pass.
        Bitmap.drawString(batch, "TEST", 100, 100);
    }

    @Override
    public void paintGUI(PolygonBatch batch) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerPressed(int arg0, int arg1, int touchId) {
        // Touch ids of 100 or more are ignored.
        if (touchId < 100)
            Game.pushView(500);
    }

    @Override
    public void pointerDragged(int arg0, int arg1, int touchId) {

    }

    @Override
    public void keyTyped(int keyCode, int scanCode) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void deallocate() {

    }
}
