package com.taltavik.gamemanager;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient$4;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.appsflyer.AppsFlyerManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;

import java.util.UUID;

/**
 * The loop GameGDX drives. It holds the shared screen state (design size, the offsets of the
 * visible area from the camera's game viewport, the camera, the current view and screen) and
 * passes each update, render pass and input event to the current view. Popups of the view get
 * touches first; a popup that uses one stops it. A view change asked for with
 * GameView.setNextView is carried out on the next update.
 */
public class GameManager {
    public static int screenWidth, screenHeight;
    public static float screenOffsetY, horizontalMargin;
    public static float screenScale = 1.0F;
    public static int scale = 1;
    public static int launchCount, currentViewId;
    public static String uniqueId;
    public static boolean touchInput, soundsBlocked, levelChanged, levelCleared;
    public static boolean showInterstitials = true;
    public static GameView currentView;
    public static Screen currentScreen;
    public static CameraController camera;
    public static Config config = new Config();
    public static Fader screenFader = new Fader();

    public GameManager() {
        camera = new CameraController();
    }

    public void init() {
        launchCount = Integer.parseInt(Storage.getValue("launchCount", "0")) + 1;
        Storage.putValue("launchCount", "" + launchCount);
        uniqueId = Storage.getValue("UUID", null);
        if (uniqueId == null) generateUUID();
        Game.initializeGame();
        startExtensions();
    }

    /**
     * Attribution starts where the host gave its context (not on the desktop, where AppsFlyer has
     * no dev key to read and no log to write to); the dynamic offers start; and where the host gave
     * its activity, the rewards of the notification the app was opened from are read.
     */
    public static void startExtensions() {
        if (ExtensionManager.context != null) AppsFlyerManager.initialize();
        DynamicConfigManager.init();
        if (ExtensionManager.activity != null) new DynamicConfigClient$4().run();
    }

    public static void generateUUID() {
        uniqueId = UUID.randomUUID().toString();
        Storage.putValue("UUID", uniqueId);
    }

    public static float getDisplayHeight() {
        return camera.gameViewport.getWorldHeight();
    }

    /**
     * Puts the camera back to its plain state after a cinematic turned it.
     */
    public static void refresh() {
        camera.setRotation(0);
    }

    public void update() {
        Viewport viewport = camera.gameViewport;
        if (viewport.getWorldWidth() > 0) {
            screenScale = viewport.getScreenWidth() / viewport.getWorldWidth();
            screenOffsetY = (screenHeight - viewport.getWorldHeight()) / 2f;
            horizontalMargin = (screenWidth - viewport.getWorldWidth()) / 2f;
        }
        screenFader.update();
        GameView view = currentView;
        if (view == null) return;
        if (view.nextViewId != -1) {
            int next = view.nextViewId;
            view.nextViewId = -1;
            view.onExit();
            Game.changeView(next);
            return;
        }
        view.update();
        for (int i = 0; i < view.popups.size(); i++) view.popups.get(i).update();
    }

    public void renderWorld(PolygonBatch batch, int pass) {
        if (currentView != null) currentView.paint(batch, pass);
    }

    public void renderHud(PolygonBatch batch) {
        GameView view = currentView;
        if (view != null) {
            view.paintGUI(batch);
            view.paintOverlay(batch);
            view.paintEffects(batch);
        }
        screenFader.paint(batch);
    }

    public void render3D(ModelBatch modelBatch) {
        if (currentView != null) currentView.paintDebug(modelBatch);
    }

    /**
     * The app is left (home, another app, closing): the analytics events still queued are sent.
     */
    public void pause() {
        soundsBlocked = true;
        if (currentView != null) currentView.onPause();
        AnalyticsManager.flush();
    }

    /**
     * The app comes back, perhaps from a notification whose rewards are read now (where the host
     * gave its activity).
     */
    public void resume() {
        soundsBlocked = false;
        if (currentView != null) currentView.onResume();
        if (ExtensionManager.activity != null) new DynamicConfigClient$4().run();
    }

    GuiSubGameView topPopup() {
        GameView view = currentView;
        return view == null || view.popups.isEmpty() ? null : view.popups.get(view.popups.size() - 1);
    }

    public void touchDown(int pointer, int x, int y) {
        GuiSubGameView popup = topPopup();
        if (popup != null && popup.onPointerPressed(pointer, x, y)) return;
        if (currentView != null) currentView.pointerPressed(pointer, x, y);
    }

    public void touchUp(int pointer, int x, int y) {
        GuiSubGameView popup = topPopup();
        if (popup != null && popup.onPointerReleased(pointer, x, y)) return;
        if (currentView != null) currentView.pointerReleased(pointer, x, y);
    }

    public void touchDragged(int pointer, int x, int y) {
        GuiSubGameView popup = topPopup();
        if (popup != null) popup.pointerDragged(pointer, x, y);
        else if (currentView != null) currentView.pointerDragged(pointer, x, y);
    }

    public void mouseMoved(int x, int y) {
        GuiSubGameView popup = topPopup();
        if (popup != null) popup.pointerMoved(x, y);
        else if (currentView != null) currentView.pointerMoved(x, y);
    }

    /**
     * Back (Android) or Escape. A view that answers handleBack and handleExit with 1 has nothing left
     * to go back from: the player is asked whether to leave the game (dialog 999, which the home hub
     * answers). Any other view goes back itself.
     */
    public void onBackPressed() {
        GameView view = currentView;
        if (view == null) return;
        if (view.handleBack() == 1 && view.handleExit() == 1) PlatformService.showDialog(999, "Exit Game?", "Do you want to exit the game?", new String[]{"Yes", "No"});
        else view.onBackPressed();
    }

    public void onControllerChanged(Controller controller) {
        ControllerManager.connectControllers();
    }

    public void handleMessage(int id, String message) {
        if (currentView != null) currentView.receiveString(id, message);
    }

    public void handleCallback(int id, int type, String[] result) {
        if (currentView != null) currentView.receiveStrings(id, type, result);
    }

    /**
     * Game settings read by the GUI.
     */
    public static class Config {
        public boolean tutorialEnabled = true;

        public boolean isTutorialEnabled() {
            return tutorialEnabled;
        }
    }

    /**
     * Black cover over the whole screen; value 1 is opaque. It fades out by itself over about a
     * third of a second of updates.
     */
    public static class Fader {
        public float value;

        public void setValue(float value) {
            this.value = value;
        }

        public void setAlpha(int alpha) {
            this.value = alpha / 255f;
        }

        public void update() {
            if (value > 0) value = Math.max(0, value - 0.05f);
        }

        public void paint(PolygonBatch batch) {
            if (value > 0) Bitmap.drawFilledRect(batch, 0, screenOffsetY, screenWidth, screenHeight - 2 * screenOffsetY, 0, 0, 0, (int) (value * 255));
        }
    }
}
