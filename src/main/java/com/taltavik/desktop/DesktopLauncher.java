package com.taltavik.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.RIWindowListener;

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
        config.setWindowListener(createWindowListener(game));
        new Lwjgl3Application(game, config);
        // The window is closed: the game's worker threads (image packing, loading) end with the program.
        System.exit(0);
    }

    /**
     * Passes the window's events on to the game. libGDX itself pauses the game when the window is
     * minimised or closed, and resumes it when the window is restored.
     */
    public static Lwjgl3WindowAdapter createWindowListener(final RIWindowListener game) {
        return new Lwjgl3WindowAdapter() {
            @Override
            public void iconified(boolean isIconified) {
                if (isIconified) game.trackHomePressed();
            }

            @Override
            public void focusLost() {
                game.stopPlatform();
            }

            @Override
            public void focusGained() {
                game.resumePlatform();
            }

            @Override
            public boolean closeRequested() {
                game.shutdownServices();
                return true;
            }
        };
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
