package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.gamemanager.GameView;

/**
 * The controls mapping view (view 523).
 */
public class ViewControlsMapping extends GameView {
    public ViewControlsMapping() {
        viewId = 523;
    }
}
