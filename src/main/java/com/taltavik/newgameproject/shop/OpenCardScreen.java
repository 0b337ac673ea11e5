package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.Screen;

/**
 * The screen of the crate opening view that holds the opened cards.
 */
public class OpenCardScreen extends Screen {
    public ViewOpenCrate view;

    public OpenCardScreen(int id, ViewOpenCrate view) {
        super(id, view);
        this.view = view;
    }
}
