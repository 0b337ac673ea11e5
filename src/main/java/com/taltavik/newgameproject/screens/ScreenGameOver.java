package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;

/**
 * A game over screen; proceed leaves it once the player has made the last choice on it.
 */
public abstract class ScreenGameOver extends Screen {
    public ScreenGameOver(int id, GameView gameView, String name) {
        super(id, gameView, name);
    }

    public abstract void proceed();
}
