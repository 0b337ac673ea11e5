package com.taltavik.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;

/**
 * Starts the game on the desktop, in a window of the design size. Run it from the assets folder:
 * internal files are read from the working directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        GameGDX game = createGame();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Shooter");
        config.setWindowedMode(game.getDesignWidth(), game.getDesignHeight());
        config.setForegroundFPS(60);
        new Lwjgl3Application(game, config);
    }

    /**
     * The game as a platform hands it to a libGDX backend: its code is in place, so GameGDX may
     * run its init steps from the first frame.
     */
    public static GameGDX createGame() {
        Game.isLoaded = true;
        return new GameGDX(new DesktopPlatformUtilities());
    }
}
