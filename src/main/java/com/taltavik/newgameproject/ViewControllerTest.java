/*
 * This view hosts a ScreenControllerConfig screen and passes update, key and paint calls on to it.
 * Pointer, text and lifecycle callbacks are left empty.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenControllerConfig;

public class ViewControllerTest extends GameView {
    public Screen screen;
    public ViewControllerTest() {
        // The screen is initialized in the constructor, so it is ready before the first update or
        // paint call is passed on.
        screen = new ScreenControllerConfig(1,this);
        screen.initialize();
    }

    @Override
    public void update() {
        screen.update();
    }

    @Override
    public void pointerReleased(int x, int y, int touchID) {

    }

    @Override
    public void keyReleased(int deltaX, int touchID) {
        // The touch id is dropped here: only the key value reaches the screen. The same holds for
        // keyPressed.
        screen.keyReleased(deltaX);
    }

    @Override
    public void keyPressed(int deltaX, int touchID) {
        screen.keyPressed(deltaX);
    }

    @Override
    public void paintDebug(ModelBatch event) {

    }

    @Override
    public void paint(PolygonBatch batch, float alpha) {
        // The alpha argument is not passed on, because the screen's paint takes only the batch.
        screen.paint(batch);
    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        screen.paintGUI(batch);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerPressed(int x, int y, int touchID) {

    }

    @Override
    public void pointerDragged(int x, int y, int touchID) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void receiveString(int dx, String text) {

    }

    @Override
    public void receiveStrings(int value, int direction, String[] paramString) {

    }

    @Override
    public void keyTyped(int keyCode, int scanCode) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onPause() {

    }
}
