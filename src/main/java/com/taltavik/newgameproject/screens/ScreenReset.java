/*
 * Plays a screen transition animation on top of the running gameplay, which keeps being painted
 * and updated underneath. onEnter restarts the animation at state 0; update advances it, moves it
 * from state 1 to state 2, and clears the active screen once it reaches state 3.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ScreenReset extends Screen {

    public boolean disposing = false;
    public ScreenAnim screenAnim;
    public ViewGameplay gameplay;

    /**
     * Built with id 0 and no view; screenAnim and gameplay must be assigned before onEnter, update
     * or paint, since those use them without null checks.
     */
    protected ScreenReset() {
        super(0, null);
    }

    @Override
    public void initialize() {
        screenAnim.setState(0);
        screenAnim.update();
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void paintBackground(PolygonBatch polybatch) {
        // The screen is cleared before the gameplay is drawn, and paint then layers the animation
        // over it.
        Bitmap.clearScreen();
        gameplay.paintGameplay(polybatch);
    }

    @Override
    public void paint(PolygonBatch _batch) {
        screenAnim.paint(_batch);
    }

    @Override
    public void pointerDragged(int pointerId, int dx, int dy) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void update() {
        screenAnim.update();
        switch (screenAnim.getState()) {
            case 1:
                screenAnim.setState(2);
                break;
            case 3:
                ViewGameplay.setActiveScreen(null);
                break;
        }
        // Gameplay keeps updating after the state check, so the game does not stall while the
        // transition plays.
        gameplay.updateGameplay();
    }

    @Override
    public void receiveString(String event) {

    }

    @Override
    public void receiveStrings(int eventId, int param, String[] s) {

    }

    @Override
    public void onAnimationEvent(int eventId, float rate, String s) {

    }

    @Override
    public void onAnimationComplete(int eventId) {

    }

    @Override
    public void onEnter() {
        initialize();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void dispose() {
        // The guard stops a nested dispose from releasing the animation and gameplay twice.
        if(disposing) return;
        disposing =true;
        if (screenAnim != null) {
            screenAnim.dispose();
        }
        screenAnim = null;

        if (gameplay != null) {
            gameplay.dispose();
        }
        gameplay = null;

        super.dispose();
        disposing = false;
    }
}
