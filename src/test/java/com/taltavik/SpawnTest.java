/*
 * Builds enemies from hand-made map entries on the game thread of a running level. It checks where
 * an enemy spawned on the left is placed, and which ride an entry with directPlayerRide gives.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.DictionaryKeyValue;

import org.junit.Test;

/**
 * An enemy that spawns on the left starts beyond the left edge of the camera's view; an enemy whose map entry
 * gives only the direct ride still loads with that ride.
 */
public class SpawnTest {

    /**
     * Builds a map entry named EnemyCustomAnim.left at x 640 and the camera's centre y. It turns
     * the entry into an entity through EntityMapInfo and EntityCreatorAlphaGuns2, then adds it to
     * the map's lists. Because it reads the camera and changes the map, the test calls it only
     * inside onGameThread.
     */
    private static Entity spawn(String attributes) {
        DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
        data.put("name", "EnemyCustomAnim.left");
        data.put("position", "(640, " + CameraController.getCenterY() + ", 0)");
        data.put("attributes", attributes);
        EntityMapInfo info = new EntityMapInfo();
        info.init(PolygonMap.getInstance(), data);
        Entity enemy = new EntityCreatorAlphaGuns2().createEntity(info);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), enemy, info.name, info.attributes);
        return enemy;
    }

    @Test
    public void aLeftSpawnedEnemyStartsOffScreenAndADirectRideLoads() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            game.waitForPlay();
            float[] at = game.onGameThread(() -> {
                Entity enemy = spawn("skeleton=plane;HP=30;animToSet=plane1;spawnLeft=true");
                return new float[]{enemy.position.x, CameraController.getLeft()};
            });
            // Both values come from the same game-thread call, so the camera's left edge is the
            // one at spawn time.
            assertTrue("the enemy starts at x " + at[0] + ", the view begins at " + at[1], at[0] < at[1]);
            int ride = game.onGameThread(() -> ((Enemy) spawn("skeleton=plane;HP=30;animToSet=plane1;directPlayerRide=2")).playerRideState);
            assertEquals(2, ride);
        } finally {
            game.exit();
        }
    }
}
