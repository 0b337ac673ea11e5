package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.GameView;

/**
 * The story mode view (view 506); one instance serves every visit.
 */
public class ViewStory extends GameView {
    public static ViewStory instance;

    public ViewStory() {
        viewId = 506;
    }

    public static ViewStory getInstance() {
        if (instance == null) instance = new ViewStory();
        return instance;
    }
}
