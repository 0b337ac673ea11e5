/*
 * Starts the game with no seeded values and checks that the splash is the first view. It then
 * waits for the splash to end and expects view id 500 to follow.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewSplash;

import org.junit.Test;

public class StartTest {

    @Test
    public void theSplashComesFirstAndTheFirstLaunchGoesIntoTheFirstLevel() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            assertTrue("no view after start", game.waitFor(20, () -> GameManager.currentView != null));
            assertTrue(game.onGameThread(() -> GameManager.currentView instanceof ViewSplash));
            // The splash gets 30 seconds to hand over to the next view.
            assertTrue("the splash never ended", game.waitFor(30, () -> !(GameManager.currentView instanceof ViewSplash)));
            assertEquals(500, game.viewId());
        } finally {
            game.exit();
        }
    }
}
