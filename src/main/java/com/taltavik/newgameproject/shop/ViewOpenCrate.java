package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;

/**
 * The crate opening view (view 525); its cards write their texts with its font.
 */
public class ViewOpenCrate extends GameView {
    public GameFont font;

    public ViewOpenCrate() {
        viewId = 525;
        font = Game.fontNewWhite;
    }
}
