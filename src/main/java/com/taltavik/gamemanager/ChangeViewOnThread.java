package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;

import com.taltavik.newgameproject.Game;

/**
 * Finishes a view change that an interstitial held back. Ad callbacks come from the platform, so
 * the view is created on the render thread, and only while no view is current.
 */
public class ChangeViewOnThread {
    public static void changeView(final int viewId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (GameManager.currentView == null) Game.createViewForId(viewId);
            }
        });
    }
}
