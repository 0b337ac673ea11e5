/*
 * Plays level 0 with the plane: a drag checks that the plane follows, and two flights in turn
 * reach the enemies. The test checks that one turret dies and leaves the enemy list, that coins
 * are collected, and that the level clear screen opens after the last turret dies. Just before
 * play, the level's settings are replaced with a reward of "250.5", which is not a whole number.
 * The clear screen must then show the default of 200 coins.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.json.JSONObject;
import org.junit.Test;

/** First launch, level 0 in the plane: it flies where the player drags, shoots an enemy dead, collects coins, and the last turret's death clears the level with the enemy goal met; a reward that is not a whole number gives the default. */
public class FirstLevelTest {

    @Test
    public void theFirstLevelIsFlownToLevelClear() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            Player plane = game.waitForPlay();
            assertEquals(0, (int) game.onGameThread(() -> LevelInfo.getCurrentLevel().getLevelNumber()));
            // "250.5" is not a whole number, so the coin count checked at the end is the default.
            game.onGameThread(() -> LevelInfo.getCurrentLevel().settings = new JSONObject("{\"rewards\":[{\"reward\":\"250.5\",\"cash\":\"15\",\"bp_common\":\"50\"}]}"));
            // The start position is copied on the game thread, before the drag.
            float[] start = game.onGameThread(() -> new float[]{plane.position.x, plane.position.y});
            // The plane must end 150 units further along x and 200 units lower on y, each within 2
            // units.
            game.drag(150, -200);
            assertTrue("the plane did not follow the drag", game.waitFor(10, () -> Math.abs(plane.position.x - start[0] - 150) < 2 && Math.abs(plane.position.y - start[1] + 200) < 2));
            // Turrets are looked up by the entity names used in the level's map.
            GameObject turret = game.onGameThread(() -> (GameObject) PolygonMap.entitiesByName.get("EnemyCustomAnim.2"));
            GameObject lastTurret = game.onGameThread(() -> (GameObject) PolygonMap.entitiesByName.get("EnemyCustomAnim.6"));
            assertTrue(game.flyTo(plane, 640, 2200));
            // The turret counts as dead only once its health is at or below 0 and it is gone from
            // the map's enemy list.
            assertTrue("no enemy shot dead", game.waitFor(30, () -> turret.health <= 0 && !PolygonMap.getInstance().enemyList.contains(turret)));
            assertTrue("no coins collected", game.onGameThread(() -> ScoreManager.getCoinsCollected() > 0));
            // This flight's result is not asserted. The level clear check below has up to 60
            // seconds to pass.
            game.flyTo(plane, 980, 800);
            assertTrue("no level clear", game.waitFor(60, () -> GameManager.currentView.activeScreen == ViewGameplay.screenLevelClear));
            // 404 is the id of the level clear screen.
            assertEquals(404, ViewGameplay.screenLevelClear.id);
            assertTrue(lastTurret.health <= 0);
            assertTrue("enemies shot down, yet the enemy goal is not met", ViewGameplay.screenLevelClear.enemyGoalMet);
            // A "250.5" reward falls back to 200 coins.
            assertEquals("a reward that is not a whole number gives the default", 200, ViewGameplay.screenLevelClear.coinCount);
        } finally {
            game.exit();
        }
    }
}
