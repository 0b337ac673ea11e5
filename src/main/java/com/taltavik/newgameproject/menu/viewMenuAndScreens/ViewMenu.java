package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.gamemanager.GameView;

/**
 * The main menu view (view 508).
 */
public class ViewMenu extends GameView {
    public ViewMenu() {
        viewId = 508;
    }
}
