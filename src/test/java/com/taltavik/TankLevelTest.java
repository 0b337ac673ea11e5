/*
 * Starts a headless game with level 2 unlocked, selects level 1 on the hub's map, waits for play
 * to start and checks that the player returned is in a vehicle and the gameplay view's active
 * player is a PlayerTank.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.rides.PlayerTank;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.junit.Test;

/** The second level is driven in the tank. */
public class TankLevelTest {

    @Test
    public void theSecondLevelIsPlayedInTheTank() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "2");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            game.onGameThread(() -> { map.selectLevel(1); return null; });
            Player tank = game.waitForPlay();
            // Reads the active player through onGameThread, like the map selection above.
            Player ride = game.onGameThread(() -> ViewGameplay.playerManager.activePlayer);
            assertTrue(tank.isInVehicle() && ride instanceof PlayerTank);
        } finally {
            // In finally, so the game exits even when an assertion or wait fails.
            game.exit();
        }
    }
}
