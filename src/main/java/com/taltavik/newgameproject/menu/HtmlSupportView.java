package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.GameView;

/**
 * The support page view (view 530).
 */
public class HtmlSupportView extends GameView {
    public HtmlSupportView() {
        viewId = 530;
    }
}
