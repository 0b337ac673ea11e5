/*
 * This screen holds static switches that other code can read to skip decoration and animation
 * work. Tapping a GUI object whose name matches a switch flips that switch. Any key press closes
 * the screen through ViewGameplay.setActiveScreen(null). guiObjects must be set before any paint
 * or pointer event reaches the screen.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ViewOptimization extends Screen {

    public ArrayList<GUIObject> guiObjects;
    /**
     * The switches are static, so they are shared by every instance and keep their values after
     * the screen closes.
     */
    public static boolean stopDecoImage = false;
    public static boolean stopDecoPolygon = false;
    public static boolean stopAnimationUpdate = false;
    public static boolean stopAnimationPaint = false;
    public static boolean stopBoneTransform = false;

    protected ViewOptimization() {
        super(0, null);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void keyPressed(int deltaX) {
        // Every key closes the screen, whatever the key code.
        ViewGameplay.setActiveScreen(null);
    }

    @Override
    public void keyReleased(int var0) {

    }

    @Override
    public void paint(PolygonBatch batch) {

    }

    @Override
    public void onExit() {
    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        // Objects are painted in list order, so later entries draw over earlier ones.
        for (int i = 0; i < this.guiObjects.size(); ++i) {
            this.guiObjects.get(i).paint(batch);
        }
    }

    @Override
    public void receiveString(String keyName) {

    }

    @Override
    public void receiveStrings(int keyCode, int keyModifiers, String[] keyChars) {

    }

    @Override
    public void pointerPressed(int idx, int touchX, int touchY) {

    }

    @Override
    public void pointerReleased(int idx, int touchX, int touchY) {
        // Every object that contains the point handles the tap, so overlapping objects each fire
        // and each flip their own switch.
        for (int i = 0; i < this.guiObjects.size(); ++i) {
            if (this.guiObjects.get(i).contains(touchX, touchY)) {
                // The name is read before onClicked runs, and that name decides which switch
                // toggleOption flips.
                String funcName = this.guiObjects.get(i).name;
                this.guiObjects.get(i).onClicked();
                toggleOption(funcName);
            }
        }
    }

    public final void toggleOption(String funcName) {
        // Matching ignores case, and names that match no switch are ignored. Each match flips the
        // flag, so two taps restore the first value.
        if (funcName.equalsIgnoreCase("stopDecoImage")) {
            stopDecoImage = !stopDecoImage;
        } else if (funcName.equalsIgnoreCase("stopDecoPolygon")) {
            stopDecoPolygon = !stopDecoPolygon;
        } else if (funcName.equalsIgnoreCase("stopAnimationUpdate")) {
            stopAnimationUpdate = !stopAnimationUpdate;
        } else if (funcName.equalsIgnoreCase("stopBoneTransform")) {
            stopBoneTransform = !stopBoneTransform;
        } else if (funcName.equalsIgnoreCase("stopAnimationPaint")) {
            stopAnimationPaint = !stopAnimationPaint;
        }
    }

    @Override
    public void pointerDragged(int idx, int touchX, int touchY) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void deallocate() {
    }
}
