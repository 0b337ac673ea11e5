/*
 * This test view vibrates the device when a key is released: key 109 uses the preset (0.2, 0.2,
 * 5000) and key 108 uses (0.9, 0.9, 200). Other keys and all other callbacks do nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.PlatformService;

public class ViewVibrateTest extends GameView {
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
    public void keyReleased(int keyCode, int touchId) {
        // Only a release triggers vibration, so holding a key down does not start it again. Codes
        // other than 109 and 108 are ignored.
        if (keyCode == 109)
            PlatformService.vibrate(0.2f, 0.2f, 5000);
        else if (keyCode == 108)
            PlatformService.vibrate(0.9f, 0.9f, 200);
    }

    /**
     * Here the parameters are named x and y, but the method does nothing with them.
     */
    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void paintDebug(ModelBatch event) {

    }

    @Override
    public void paint(PolygonBatch batch, float deltaTimeToUse) {

    }

    @Override
    public void paintGUI(PolygonBatch batch) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerPressed(int x, int y, int touchIndex) {

    }

    @Override
    public void pointerDragged(int x, int y, int touchIndex) {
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
