/*
 * This is view 999. It draws a centred title background and a "Downloading:" caption with the
 * current level's name, and ignores all input. The static checkInternetConnection reports whether
 * the internet is available, and it shows a message only while this view is current. dispose is
 * guarded against re-entry. deallocate also clears static data and bitmap packages.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class ViewDownloader extends GameView {

    public Bitmap background;
    public boolean isClosing = false;

    public ViewDownloader() {
        super("ViewDownloader");
        // This id is the one checkInternetConnection tests to decide whether to show its message.
        this.viewId = 999;
        try {
            // If loading fails, the error is printed, construction still completes and background
            // stays null.
            background = new Bitmap("Images/GUI/Title/TitleScreen.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void onErrorReceived(String message) {

    }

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
    public void pointerReleased(int arg0, int arg1, int arg2) {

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

    public static void tick(float deltaTimeInSeconds) {

    }

    @Override
    public void paint(PolygonBatch batch, float deltaTimeToUse) {

    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        // Centres the bitmap at scale 1. For example, a 1024-wide bitmap on a 1920-wide screen is
        // drawn at x = 960 - 512 = 448.
        Bitmap.drawBitmapScaled(batch, background, GameManager.screenWidth / 2.0f - background.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - background.getHeight() / 2.0f, 1f);
        // The caption is translated, then the level name is appended. It is placed at the
        // horizontal centre and at 5% of the screen height, with drawText doing the centring.
        drawText(batch,LocalizationManager.translate("Downloading:")+" "+LevelInfo.getCurrentLevel().getName(), GameManager.screenWidth/2, GameManager.screenHeight * .05f, Game.fontNewWhite, 1f);
    }

    public final void drawText(PolygonBatch batch, String str, float x, float y, GameFont font, float scale) {
        // Centres the text on (x, y) by subtracting half the scaled string width and half the
        // scaled line height. For example, a 200-wide string at x 960 and scale 1 starts at 860.
        font.drawString(str, batch, x - (font.getStringWidth(str) / 2 * scale),
                (y - ((font.getLineHeight() / 2) * scale)), 255, 255, 255, 255, scale);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerPressed(int arg0, int arg1, int arg2) {
    }

    @Override
    public void pointerDragged(int arg0, int arg1, int arg2) {
    }

    @Override
    public void keyTyped(int keyCode, int scanCode) {
    }

    /**
     * Returns false whenever the platform reports no internet. The message box appears only when
     * the current view is 999, so other views get a silent false.
     */
    public static boolean checkInternetConnection() {
        if (!GameGDX.instance.platformUtilities.isInternetAvailable()) {
            if (GameManager.currentView != null && GameManager.currentView.viewId == 999) {
                PlatformService.showMessage("No Internet Connection", "Please check your internet connection and try again later. ");
            }
            return false;
        }
        return true;
    }

    @Override
    public void dispose() {
        // isClosing stops a nested call from running super.dispose twice. It is reset afterwards
        // so a later dispose still works.
        if(isClosing){
            return;
        }
        isClosing = true;
        super.dispose();
        isClosing=false;
    }

    @Override
    public void deallocate() {
        // Order: this view's resources are released first, then static data, then bitmap packages.
        dispose();
        DeallocateStatic.deallocateAll();
        Bitmap.disposePackages();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {

    }

}
