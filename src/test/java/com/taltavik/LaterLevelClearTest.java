/*
 * Stores launchCount 1 and lastLevelUnlocked_NEW 4, so the game opens on the home hub, then calls
 * the map view's selectLevel with index 3. The plane is steered only through controller actions.
 * SHOOT is held for the whole flight, UP until the ride's y passes the target, then RIGHT until
 * its x passes the target. The test passes once EnemyCustomAnim.6 has no health left and the
 * level-clear screen is the active screen.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.inputmapping.AG2Action;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The fourth level, flown in its aircraft: shooting down its last enemy ends in level clear. */
public class LaterLevelClearTest {

    @Test
    public void theFourthLevelIsClearedWhenItsLastEnemyIsShotDown() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "4");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            // Index 3 goes to selectLevel and the level number read below is also 3, so levels
            // here count from 0.
            game.onGameThread(() -> { map.selectLevel(3); return null; });
            game.waitForPlay();
            assertEquals(3, (int) game.onGameThread(() -> LevelInfo.getCurrentLevel().getLevelNumber()));
            Player aircraft = game.onGameThread(() -> ViewGameplay.playerManager.activePlayer);
            // Looked up by name once before the flight; the wait below reads this object's health
            // on each poll.
            GameObject lastTurret = game.onGameThread(() -> (GameObject) PolygonMap.entitiesByName.get("EnemyCustomAnim.6"));
            flyUnder(game, aircraft, 940, 900);
            // health <= 0 rather than == 0, so overkill damage still counts as shot down.
            assertTrue("the last enemy was not shot down", game.waitFor(30, () -> lastTurret.health <= 0));
            assertTrue("no level clear", game.waitFor(20, () -> GameManager.currentView.activeScreen == ViewGameplay.screenLevelClear));
        } finally {
            game.exit();
        }
    }

    /** Holds shoot, and up until the ride is level with y, then right until it reaches x. */
    static void flyUnder(HeadlessGame game, Player ride, float x, float y) throws Exception {
        game.hold(AG2Action.SHOOT, true);
        // Each steer releases its action before the next one starts, so UP and RIGHT are never
        // held together, while SHOOT stays held throughout.
        steer(game, AG2Action.UP, () -> ride.position.y < y);
        steer(game, AG2Action.RIGHT, () -> ride.position.x > x);
    }

    private static void steer(HeadlessGame game, AG2Action action, BooleanSupplier until) throws Exception {
        game.hold(action, true);
        // If the condition fails within 20 seconds the assertion throws before the release below,
        // so the action stays held.
        assertTrue("the ride did not get there", game.waitFor(20, until));
        game.hold(action, false);
    }
}
