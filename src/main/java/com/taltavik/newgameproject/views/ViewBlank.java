/*
 * An empty view whose only set-up is its view id, 9999.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.GameView;

/**
 * An empty view (view 9999).
 */
public class ViewBlank extends GameView {
    public ViewBlank() {
        viewId = 9999;
    }
}
