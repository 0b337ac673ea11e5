/*
 * Plays the fourth level, which starts in an aircraft, and holds Down and Jump while flying. It
 * then checks that the plane has left the vehicle, and that the empty aircraft is waiting to be
 * entered and lies inside the camera rectangle.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.rides.PlayerAircraft;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.inputmapping.AG2Action;

import org.junit.Test;

/** The fourth level's aircraft: down and jump take the plane out, and the empty aircraft stays in sight. */
public class AircraftExitTest {

    @Test
    public void theEmptyAircraftStaysInSight() throws Exception {
        // Four levels unlocked, so map index 3 can be selected.
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "4");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            // Map indexes start at 0, so 3 is the fourth level.
            game.onGameThread(() -> { map.selectLevel(3); return null; });
            Player plane = game.waitForPlay();
            // The cast fails if this level's active player is not an aircraft.
            PlayerAircraft aircraft = game.onGameThread(() -> (PlayerAircraft) ViewGameplay.playerManager.activePlayer);
            assertTrue(game.waitFor(5, () -> aircraft.mode == PlayerAircraft.Mode.FLY));
            // Both actions are held down together, Down first, and neither is released.
            game.hold(AG2Action.DOWN, true);
            game.hold(AG2Action.JUMP, true);
            assertTrue("the plane did not get out", game.waitFor(5, () -> !plane.isInVehicle()));
            // The aircraft must be ready for entry and inside PolygonMap.cameraRect at the same
            // moment.
            assertTrue("the empty aircraft is out of sight", game.waitFor(5, () -> aircraft.mode == PlayerAircraft.Mode.READY_FOR_ENTER && aircraft.isInRect(PolygonMap.cameraRect)));
        } finally {
            game.exit();
        }
    }
}
