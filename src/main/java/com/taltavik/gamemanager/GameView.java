package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.sf2.tabbedViews.TabViewController;
import com.taltavik.platform.ArrayList;

/**
 * A full-screen state of the game (splash, menus, level map, gameplay). GameManager drives the
 * current view: update, the world pass (paint with a value), the HUD pass (paintGUI, then
 * paintOverlay and paintEffects), the 3D pass (paintDebug), touch, key and string input.
 * A view may show one Screen over itself and keeps popups (sub views) drawn on top; the defaults
 * below hand input and drawing to them: the screen's paintBackground in the world pass, its paint
 * and paintGUI in paintOverlay. Inside a tabbed view the same hooks are called by the
 * tab controller, which slides the view sideways by tabOffset screens.
 * A view asks for a change with setNextView; GameManager performs it on its next update.
 */
public class GameView {
    public String name;
    public int viewId;
    public int nextViewId = -1;
    public boolean isActive, isScrolling, dragging;
    public int tabIndex;
    public float tabOffset;
    public float offsetX;
    public TabViewController tabController;
    public DynamicPackScreen packScreen;
    public Screen activeScreen;
    public Screen previousScreen;
    public ArrayList<GuiSubGameView> popups = new ArrayList<>();

    public GameView() {
        this.name = getClass().getSimpleName();
    }

    public GameView(String name) {
        this.name = name;
    }

    public void setNextView(int viewId) {
        this.nextViewId = viewId;
    }

    public void update() {
        updateActiveScreen();
    }

    public void updateActiveScreen() {
        if (activeScreen != null) activeScreen.update();
    }

    public void initialize() {
    }

    public void deallocate() {
        disposeResources();
    }

    public void disposeResources() {
        if (packScreen != null) packScreen.deallocate();
        packScreen = null;
    }

    public void dispose() {
        for (int i = 0; i < popups.size(); i++) popups.get(i).destroy();
        popups.clear();
    }

    public void onPause() {
        pauseScreen();
    }

    public void pauseScreen() {
        if (activeScreen != null) activeScreen.onPause();
    }

    // Runs when the application resumes (GameManager.resume).
    public void onResume() {
        if (activeScreen != null) activeScreen.onResume();
    }

    public void onExit() {
        showScreen(null);
    }

    /**
     * The view became, or stopped being, the selected one (tabs) or the shown one.
     */
    public void onSelected() {
        isActive = true;
    }

    public void onDeselected() {
        isActive = false;
    }

    public boolean isHidden() {
        return !isActive;
    }

    public boolean isIdle() {
        return activeScreen == null;
    }

    public boolean hasActiveScreen() {
        return activeScreen != null;
    }

    public boolean isInputConsumed() {
        return false;
    }

    public boolean hasNotification() {
        return false;
    }

    /**
     * The old screen exits before the new one enters; null only closes the current one.
     */
    public void showScreen(Screen screen) {
        previousScreen = activeScreen;
        if (activeScreen != null) activeScreen.onExit();
        activeScreen = screen;
        GameManager.currentScreen = screen;
        if (screen != null) screen.onEnter();
    }

    public void openShop(String source, String currency) {
        if (packScreen == null) return;
        packScreen.setPlacement(source, currency);
        showScreen(packScreen);
    }

    public ArrayList<GuiSubGameView> getPopups() {
        return popups;
    }

    public void removeSubView(GuiSubGameView view) {
        popups.remove(view);
        view.deallocate();
    }

    // Not while the view is being left: the screens that leave a level release its bullets at once.
    public void paint(PolygonBatch batch, float alpha) {
        if (activeScreen != null && nextViewId == -1) activeScreen.paintBackground(batch);
    }

    public void paintGUI(PolygonBatch batch) {
    }

    public void paintOverlay(PolygonBatch batch) {
        if (activeScreen != null) {
            activeScreen.paint(batch);
            activeScreen.paintGUI(batch);
        }
        for (int i = 0; i < popups.size(); i++) popups.get(i).paintGUI(batch);
    }

    public void paintEffects(PolygonBatch batch) {
    }

    public void paintDebug(ModelBatch modelBatch) {
    }

    public void pointerPressed(int pointer, int x, int y) {
        if (activeScreen != null) activeScreen.pointerPressed(pointer, x, y);
    }

    public void pointerReleased(int pointer, int x, int y) {
        if (activeScreen != null) activeScreen.pointerReleased(pointer, x, y);
    }

    public void pointerDragged(int pointer, int x, int y) {
        if (activeScreen != null) activeScreen.pointerDragged(pointer, x, y);
    }

    public void pointerMoved(int x, int y) {
        if (activeScreen != null) activeScreen.pointerMoved(x, y);
    }

    public void onTouchCancelled(int x, int y) {
    }

    public void onTouchFlung(int x, int y) {
    }

    public void keyPressed(int keyCode, int device) {
        if (activeScreen != null) activeScreen.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode, int device) {
        if (activeScreen != null) activeScreen.keyReleased(keyCode);
    }

    public void keyRepeated(int keyCode, int count) {
    }

    public void keyTyped(int keyCode, int scanCode) {
    }

    public void onBackPressed() {
        if (activeScreen != null) activeScreen.onBackPressed();
    }

    /**
     * 1 when Back has nothing left to close here and asks to leave the game (GameManager.onBackPressed);
     * -1, by default, when the view goes back itself (onBackPressed).
     */
    public int handleBack() {
        return -1;
    }

    public int handleExit() {
        return popups.size() > 0 ? -1 : 1;
    }

    public void receiveString(int id, String text) {
        if (activeScreen != null) activeScreen.receiveString(text);
    }

    public void receiveStrings(int id, int state, String[] values) {
        if (activeScreen != null) activeScreen.receiveStrings(id, state, values);
    }

    public void onMessageReceived(String message) {
    }

    public void onErrorReceived(String message) {
    }

    public void onAdDownloadEvent(String rewardName) {
        if (activeScreen instanceof AdEventListener) ((AdEventListener) activeScreen).onAdLoaded();
    }

    public void onAdDownloadFailed(String reason) {
        if (activeScreen instanceof AdEventListener) ((AdEventListener) activeScreen).onAdFailed();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void resetLayout() {
        offsetX = 0;
    }

    public void applyTabOffset() {
        offsetX = tabOffset * GameManager.screenWidth;
    }

    public int getWidth() {
        return GameManager.screenWidth;
    }

    public int getHeight() {
        return GameManager.screenHeight;
    }
}
