package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.GameView;

/**
 * The title view (view 540).
 */
public class ViewTitle extends GameView {
    public ViewTitle() {
        viewId = 540;
    }
}
