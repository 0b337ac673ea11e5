package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.GameView;

/**
 * The survival mode view (view 514); showHome, set before it is made, opens it on its home screen.
 */
public class ViewSurvival extends GameView {
    public static boolean showHome;

    public ViewSurvival() {
        viewId = 514;
    }
}
