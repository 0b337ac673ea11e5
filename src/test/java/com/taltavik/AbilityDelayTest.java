/*
 * Starts a level with the rotating shield and the chaser drone saved as equipped abilities. It
 * then waits on the game thread's state for the shield to be active in the map's entities and for
 * two drones to stand beside the plane. Next it switches the shield off and feeds it a shot
 * directly. The drones helper scans the map's entity list, so each call to it runs through
 * onGameThread.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.gs2.activeAbilities.drones.PlayerDrones;
import com.taltavik.newgameproject.gs2.activeAbilities.shields.ActiveShield;
import com.taltavik.newgameproject.player.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Equipped rotating shield and chaser drone: once their delays are over, the shield and a drone on each side appear with
 * the plane; a shield gone off lets shots through until it comes on again.
 */
public class AbilityDelayTest {

    @Test
    public void theShieldAndTheDronesAppearAfterTheirDelays() throws Exception {
        // A comma-separated list of ability ids, here with a trailing comma.
        HeadlessGame game = new HeadlessGame("savedAbilities", "rotatingShield,chaserDrone,");
        try {
            Player plane = game.waitForPlay();
            // Checked as soon as play starts, before the drones' delay can have passed.
            assertTrue("a drone before its delay", game.onGameThread(() -> drones().isEmpty()));
            // The shield has to be both active and added to the map's entities, not just created.
            assertTrue("no shield", game.waitFor(10, () -> ActiveShield.getInstance() != null && ActiveShield.getInstance().isActive()
                    && PolygonMap.getInstance().entities.contains(ActiveShield.getInstance())));
            assertTrue("no drones", game.waitFor(10, () -> drones().size() == 2));
            for (PlayerDrones drone : game.onGameThread(AbilityDelayTest::drones)) {
                // Each drone sits 200 units to one side of the plane, within 1 unit.
                assertTrue(game.waitFor(5, () -> !drone.isHidden && Math.abs(Math.abs(drone.position.x - plane.position.x) - 200) < 1));
            }
            ActiveShield shield = game.onGameThread(ActiveShield::getInstance);
            // onGameThread takes a value-returning call, hence the return of null.
            game.onGameThread(() -> { shield.deactivate(); return null; });
            assertTrue("the shield did not go off", game.waitFor(5, () -> !shield.isActive()));
            // A pooled bullet with health 1 goes straight to onCollision. The check passes only if
            // the shield's cooldown is running and the shot kept its health, meaning the shield
            // did not stop it.
            assertTrue("the shield stopped a shot in its cooldown", game.onGameThread(() -> {
                Bullet shot = (Bullet) CustomBullet.bulletPool.acquire(CustomBullet.class);
                shot.health = 1;
                shield.onCollision(shot);
                return shield.cooldownTimer.isRunning() && shot.health > 0;
            }));
        } finally {
            game.exit();
        }
    }

    /** The drones in the level; on the game's thread. */
    private static List<PlayerDrones> drones() {
        List<PlayerDrones> found = new ArrayList<>();
        // Any entity that is a PlayerDrones counts, so the list's size is the number of drones in
        // the level.
        for (Entity entity : PolygonMap.getInstance().entities) if (entity instanceof PlayerDrones) found.add((PlayerDrones) entity);
        return found;
    }
}
