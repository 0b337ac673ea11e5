/*
 * A GameView subclass whose constructor only assigns its view id.
 */
package com.taltavik.newgameproject.menu.viewCharacterSelect;

import com.taltavik.gamemanager.GameView;

/**
 * Character selection (view 509).
 */
public class ViewCharacterSelect extends GameView {
    public ViewCharacterSelect() {
        viewId = 509;
    }
}
