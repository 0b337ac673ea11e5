/*
 * Kills the plane, waits for the save-me screen with its timer running and taps its cost box, then
 * checks for a full revive and the new coin balance. The game starts with 300 in balance 1, so the
 * balance afterward must be 300 minus saveCost. saveCost is checked to be above zero so that the
 * charge shows.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.Test;

/** The plane dies: on the save-me offer, paying its coin price revives it. */
public class SaveMeCoinsTest {

    @Test
    public void payingCoinsRevivesThePlane() throws Exception {
        HeadlessGame game = new HeadlessGame("RC", "300");
        try {
            Player plane = game.waitForPlay();
            game.killPlane(plane);
            // The offer is tapped only once its timer is active, not as soon as the screen becomes
            // current.
            assertTrue("no save-me offer", game.waitFor(10, () -> GameManager.currentView.activeScreen == ViewGameplay.screenSaveMe && ViewGameplay.screenSaveMe.timerActive));
            assertTrue(ScreenSaveME.saveCost > 0);
            game.tapBox(() -> ViewGameplay.screenSaveMe.mainSkeleton.skeleton, "cost");
            assertTrue("paying did not revive", game.waitFor(10, () -> GameManager.currentView.activeScreen == null && !plane.isDead() && plane.health == plane.maxHealth));
            assertEquals(300 - ScreenSaveME.saveCost, (int) game.onGameThread(() -> PlayerWallet.getBalance(1)));
        } finally {
            game.exit();
        }
    }
}
