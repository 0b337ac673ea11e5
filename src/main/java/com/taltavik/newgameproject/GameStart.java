package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewSplash;

/**
 * Picks the first view of a run: the title splash (view 516).
 */
public class GameStart {
    public static GameView createStartView() {
        return new ViewSplash();
    }
}
