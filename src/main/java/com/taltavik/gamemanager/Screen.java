package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.AnimationEventListener;

/**
 * A panel shown over a GameView (pause, loading, level clear, game over, shops...). The view that
 * shows it passes on input and drawing: paintBackground, paint and paintGUI are drawn in that
 * order. The constructor runs loadResources; onEnter and onExit mark it being shown and closed.
 * Keys may move a buttonSelector over its buttons.
 */
public class Screen implements AnimationEventListener {
    public int id;
    public String name;
    public GameView gameView;
    public ButtonSelector buttonSelector;

    public Screen(int id, GameView gameView) {
        this(id, gameView, "");
    }

    public Screen(int id, GameView gameView, String name) {
        this.id = id;
        this.gameView = gameView;
        this.name = name;
        loadResources();
    }

    public void loadResources() {
    }

    public void initialize() {
    }

    public void onLoadComplete() {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    /**
     * Closes this screen on the view that shows it.
     */
    public void close() {
        if (gameView != null) gameView.showScreen(null);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void update() {
    }

    public void refresh() {
        update();
    }

    public void paintBackground(PolygonBatch batch) {
    }

    public void paint(PolygonBatch batch) {
    }

    public void paintGUI(PolygonBatch batch) {
    }

    public void pointerPressed(int pointer, int x, int y) {
    }

    public void pointerReleased(int pointer, int x, int y) {
    }

    public void pointerDragged(int pointer, int x, int y) {
    }

    public void pointerMoved(int x, int y) {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /**
     * Back (Android) or Escape while the screen is shown: nothing, unless the screen goes back itself.
     */
    public void onBackPressed() {
    }

    /**
     * Events of a screen's second skeleton; onAnimationEvent has those of the first.
     */
    public void secondaryAnimationEvent(int animationId, float time, String eventName) {
    }

    public void onAnimationStart(int animationId) {
    }

    public void onAnimationInterrupt(int animationId) {
    }

    public void receiveString(String text) {
    }

    public void receiveStrings(int id, int state, String[] values) {
    }

    public void deallocate() {
        dispose();
    }

    public void dispose() {
        if (buttonSelector != null) buttonSelector.dispose();
    }
}
