package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.GameView;

/**
 * Crate selection; its id (526 to 529) says which crates it offers.
 */
public class ViewCrateSelect extends GameView {
    public ViewCrateSelect(int crateViewId) {
        viewId = crateViewId;
    }
}
