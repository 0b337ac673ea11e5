package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.GameView;

/**
 * The help view (view 504).
 */
public class ViewHelp extends GameView {
    public ViewHelp() {
        viewId = 504;
    }
}
