package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameView;

/**
 * A store view; its id (515, 517, 518 or 519) says which store it is.
 */
public class ViewShop extends GameView {
    public ViewShop(int shopViewId) {
        viewId = shopViewId;
    }
}
