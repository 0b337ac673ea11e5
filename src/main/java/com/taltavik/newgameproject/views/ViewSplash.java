/*
 * Shows a centred title image while startup finishes, then leaves for the first game view. On even
 * frames, update checks elapsed time: once splashMaxMs has passed, or splashMinMs has passed and
 * remote config is loaded, it calls Game.initializeManagers once. It then waits for the static
 * assetsReady flag before loading asset bundles and pushing view 500 or 505. The constructor
 * initialises both loot crate builders and sets the screen fader to 1. deallocate starts music
 * when it is enabled and turns deferred disposal back on.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ViewSplash extends GameView implements AnimationEventListener {
    /**
     * Static gate read by update. No code in this class sets it.
     */
    public static boolean assetsReady;
    /**
     * Lower wait in ms. It counts only together with Game.remoteConfigLoaded.
     */
    public static int splashMinMs = 4000;
    /**
     * Upper wait in ms. The constructor lowers it to 2000 on desktop, which is below splashMinMs,
     * so desktop never waits for remote config.
     */
    public static int splashMaxMs = 8000;
    public int frameCount;
    public int fadeAlpha = 255;
    public boolean disposing = false;
    public boolean navigated;

    public Bitmap titleBitmap;

    public boolean loadingDone;
    public long startTime;

    public ViewSplash() {
        viewId = 516;

        CommonLootCrateBuilder.init();
        RareLootCrateBuilder.init();


        navigated = false;
        titleBitmap = new Bitmap("Images/GUI/Title/TitleScreen.png");

        loadingDone = false;
        GameManager.screenFader.setValue(1.0f);

        startTime = PlatformService.currentTimeMillis();
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) splashMaxMs = 2000;
        ViewLevelSelect.s_needsReload = false;
    }

    @Override
    public void paint(PolygonBatch gm, float deltaTime) {
        Bitmap.drawBitmapAtInt(gm, titleBitmap, GameManager.screenWidth / 2 - titleBitmap.getWidth() / 2, GameManager.screenHeight / 2 - titleBitmap.getHeight() / 2, 255, 255, 255, fadeAlpha);
    }

    @Override
    public void onErrorReceived(String data) {
    }

    @Override
    public void onMessageReceived(String data) {

    }

    @Override
    public void disposeResources() {
        // The flag blocks re-entry during disposal, and nulling titleBitmap makes later calls skip
        // dispose.
        if (disposing) return;
        disposing = true;
        if (titleBitmap != null) titleBitmap.dispose();
        titleBitmap = null;
        disposing = false;
    }

    @Override
    public void deallocate() {
        if (PlayerProfile.isMusicEnabled()) MusicManager.play();


        disposeResources();
        releaseStatics();


        ListsToDisposeLists.setDeferDisposal(true);


    }

    public static void releaseStatics() {

    }

    @Override
    public void update() {
        frameCount++;
        // Frame 8 is skipped entirely.
        if (frameCount == 8)
            return;
        // Checked only on even frames. For example, at 4500 ms with remote config loaded the
        // second clause passes; without remote config the view waits until 8000 ms.
        if (frameCount % 2 == 0 && (PlatformService.currentTimeMillis() - startTime > splashMaxMs ||
                (PlatformService.currentTimeMillis() - startTime > splashMinMs && Game.remoteConfigLoaded))) {

            if (!navigated) {
                Game.initializeManagers();

                navigated = true;
            }
            if (!assetsReady) return;

            if (!loadingDone) {
                AssetsBundleManager.loadAssets();

                // A first launch with ads allowed saves level index 0 and goes straight to view
                // 500. Later launches enable tabs and then push view 505, and a first launch
                // without ads goes to view 505 with tabs left off.
                if (GameManager.launchCount == 1 && Game.isAdsAllowed) {
                    LevelInfo.saveLastUnlockedLevel(0);
                    Game.pushView(500);
                } else {
                    if (GameManager.launchCount > 1)
                        Game.enableTabs();
                    Game.pushView(505);
                }

            }

        }
    }

    @Override
    public void keyPressed(int first, int second) {

    }

    @Override
    public void keyReleased(int first, int second) {
    }

    @Override
    public void keyRepeated(int first, int second) {
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAnimationComplete(int animId) {

    }

    @Override
    public void onAnimationStateEvent(int animId, String eventName) {

    }

    @Override
    public void onAnimationEvent(int animId, float trackTime, String eventName) {

        // Animation id 10 switches music to track 1 and starts it.
        if (animId == 10) {
            MusicManager.selectTrack(1);
            MusicManager.play();
        }
    }

    @Override
    public void receiveStrings(int viewWillResumeFromId, int dataId, String[] args) {

    }

    @Override
    public void paintDebug(ModelBatch ev) {

    }

    @Override
    public void paintGUI(PolygonBatch gm) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void keyTyped(int keyCode, int keyAction) {

    }
}
