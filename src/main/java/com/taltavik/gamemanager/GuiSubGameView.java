package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

/**
 * A popup held in a GameView's popups and drawn over it. GameManager gives it touches first:
 * onPointerPressed and onPointerReleased return true when the popup used the touch, and then the
 * view underneath does not get it. The remaining hooks mirror those of GameView.
 */
public class GuiSubGameView {
    public boolean onPointerPressed(int pointer, int x, int y) {
        pointerPressed(pointer, x, y);
        return false;
    }

    public boolean onPointerReleased(int pointer, int x, int y) {
        pointerReleased(pointer, x, y);
        return false;
    }

    public void pointerPressed(int pointer, int x, int y) {
    }

    public void pointerReleased(int pointer, int x, int y) {
    }

    public void pointerDragged(int pointer, int x, int y) {
    }

    public void pointerMoved(int x, int y) {
    }

    public void scrolled(int x, int y) {
    }

    public boolean handleKeyDown(int keyCode) {
        keyPressed(keyCode, 0);
        return false;
    }

    public boolean handleKeyUp(int keyCode) {
        keyReleased(keyCode, 0);
        return false;
    }

    public void keyPressed(int keyCode, int device) {
    }

    public void keyReleased(int keyCode, int device) {
    }

    public void onBackPressed() {
    }

    public void receiveString(int id, String text) {
    }

    public void receiveStrings(int id, int state, String[] values) {
    }

    public void update() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void paint(PolygonBatch batch, float alpha) {
    }

    public void paintGUI(PolygonBatch batch) {
    }

    public void paintDebug(ModelBatch modelBatch) {
    }

    public void deallocate() {
    }

    public void destroy() {
        deallocate();
    }
}
