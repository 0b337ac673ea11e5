/*
 * Plays level index 4, whose active player at the start is a PlayerTank with the plane inside, and
 * walks through the tank's modes. These are STAND with the plane in, READY_FOR_ENTER once the
 * plane leaves, and STAND again after E. Destroying the tank must remove it and leave the plane as
 * the active player, out of the vehicle and able to take damage.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.rides.PlayerTank;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.inputmapping.AG2Action;

import org.junit.Test;

/**
 * The fifth level's tank: the plane gets out and the empty tank stays in sight, the plane gets back in, and when the
 * tank is destroyed around it the plane flies on.
 */
public class TankWreckTest {

    @Test
    public void theEmptyTankStaysInSightAndItsWreckHandsThePlaneBack() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "5");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            game.onGameThread(() -> { map.selectLevel(4); return null; });
            Player plane = game.waitForPlay();
            PlayerTank tank = game.onGameThread(() -> (PlayerTank) ViewGameplay.playerManager.activePlayer);
            assertTrue(plane.isInVehicle());
            assertTrue(game.waitFor(5, () -> tank.mode == PlayerTank.Mode.STAND));
            // Getting out takes DOWN and JUMP held together. Both are released afterward so that
            // later steps do not see them still held.
            game.hold(AG2Action.DOWN, true);
            game.hold(AG2Action.JUMP, true);
            assertTrue("the plane did not get out", game.waitFor(5, () -> !plane.isInVehicle()));
            game.hold(AG2Action.DOWN, false);
            game.hold(AG2Action.JUMP, false);
            assertTrue("the empty tank is out of sight", game.waitFor(5, () -> tank.mode == PlayerTank.Mode.READY_FOR_ENTER && tank.isInRect(PolygonMap.cameraRect)));
            game.press(Input.Keys.E);
            assertTrue("the plane did not get back in", game.waitFor(5, () -> plane.isInVehicle() && tank.mode == PlayerTank.Mode.STAND));
            // The damage equals the tank's whole health and names the map's first enemy as its
            // source, so the test expects this one hit to destroy the tank.
            game.onGameThread(() -> { tank.takeDamage(PolygonMap.getInstance().enemyList.get(0), tank.health, 1); return null; });
            assertTrue("the plane was not handed back", game.waitFor(10, () -> tank.isRemoved()
                    && !plane.isInVehicle() && ViewGameplay.playerManager.activePlayer == plane && plane.canTakeDamage()));
        } finally {
            game.exit();
        }
    }
}
