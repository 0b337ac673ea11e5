/*
 * Loading screen that draws a centered background and a looping please-wait skeleton while update
 * carries out the supplied load action over two frames. The first update starts the platform
 * loading thread. The second runs loadAction, calls finishLoadingThread and clears
 * TabbedViewBase's current screen; later updates return at once. loadResources must run before
 * paint, which reads the background without a null check.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenTabViewLoading extends Screen {
    public SpineSkeleton waitSkeleton;

    public static final int idleAnimationId = PlatformService.getIdFromName("idle");
    public Bitmap background;
    public Runnable loadAction;
    public boolean started;
    public boolean finished;
    public boolean finishing;

    public ScreenTabViewLoading(Runnable loadAction, GameView parentView) {
        super(435, parentView);
        this.loadAction = loadAction;

        waitSkeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\skeleton_pleaseWait", 0.95f));
        waitSkeleton.setAnimationLoop(idleAnimationId, true);

    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void dispose() {
        if (background != null)
            background.dispose();
    }

    @Override
    public void loadResources() {
        background = new Bitmap("Images/GUI/TabbedView/bg");
    }

    @Override
    public void deallocate() {
        if (waitSkeleton != null) {
            waitSkeleton.dispose();
        }
        // Once this is null, paint skips the skeleton and draws only the background.
        waitSkeleton = null;
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void paintGUI(PolygonBatch polyBatch) {

    }

    @Override
    public void paint(PolygonBatch polyBatch) {
        // Centers the bitmap: on a 1280-wide screen, a 1024-wide bitmap is drawn at x = 640 - 512
        // = 128, and height is centered the same way.
        Bitmap.drawBitmapAt(polyBatch, background, GameManager.screenWidth / 2.0f - background.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - background.getHeight() / 2.0f, background.getWidth() / 2.0f, background.getHeight() / 2.0f, 0, 1, 1);

        if (waitSkeleton != null) {
            waitSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
            // The animation advances here in paint, not in update, so it moves only while the
            // screen is painted.
            waitSkeleton.update();

            SpineSkeleton.renderSkeleton(polyBatch, waitSkeleton.skeleton);
        }
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerReleased(int pointerId, int w, int h) {

    }

    @Override
    public void pointerPressed(int pointerId, int w, int h) {

    }

    @Override
    public void pointerDragged(int pointerId, int w, int h) {

    }

    @Override
    public void update() {
        try {
            if (!started) {
                Debug.log("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                started = true;
            } else {
                // finishing is set before loadAction runs, so every frame after the second returns
                // here, even if the action threw. The finished check below is then never reached
                // again.
                if (finishing) {
                    return;
                }
                finishing = true;
                if (!finished) {
                    loadAction.run();
                    finished = true;
                    PlatformService.finishLoadingThread();

                }
            }

        } catch (Exception e) {
            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());
            e.printStackTrace();
            // On an exception, the loading thread is finished only if none is recorded or the
            // current thread is the recorded one; the return skips clearing the screen.
            if (GameGDX.instance.loadingThread != null) {
                if (GameGDX.instance.loadingThread.getId() == Thread.currentThread().getId()) {
                    PlatformService.finishLoadingThread();
                }
            } else {
                PlatformService.finishLoadingThread();
            }
            return;
        }

        // Reached with finished true only on the frame that ran loadAction.
        if (finished) {
            if (TabbedViewBase.currentScreen != null) {
                TabbedViewBase.setCurrentScreen(null);
            }
        }
    }

    @Override
    public void receiveStrings(int eventId, int eventIndex, String[] eventArgs) {

    }


    @Override
    public void receiveString(String resourceId) {

    }
}
