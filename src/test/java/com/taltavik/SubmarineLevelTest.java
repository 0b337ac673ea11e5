/*
 * Unlocks three levels, selects level index 2 on the game thread, and checks two things: the
 * player returned by waitForPlay is in a vehicle, and the active player of the player manager is a
 * PlayerSubmarine.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.junit.Test;

/** The third level is swum in the submarine. */
public class SubmarineLevelTest {

    @Test
    public void theThirdLevelIsPlayedInTheSubmarine() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "3");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            // selectLevel is wrapped to return null because onGameThread runs a call that returns
            // a value.
            game.onGameThread(() -> { map.selectLevel(2); return null; });
            Player sub = game.waitForPlay();
            Player ride = game.onGameThread(() -> ViewGameplay.playerManager.activePlayer);
            assertTrue(sub.isInVehicle() && ride instanceof PlayerSubmarine);
        } finally {
            game.exit();
        }
    }
}
