/*
 * Plays the last level and sends Up straight to the controller manager to fly the aircraft up to
 * the switch. The boss, found by its map name, starts hidden and immune. It must stay that way
 * while the warning screen shows, and be visible and open to damage once the screen closes.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.inputmapping.AG2Action;

import org.junit.Test;

/** The last level, flown up in its aircraft: the switch that brings in the boss shows the boss warning first, and the boss comes in after it. */
public class BossWarningTest {

    @Test
    public void theWarningShowsBeforeTheBossComesIn() throws Exception {
        // Nine levels unlocked, so map index 9 can be selected.
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "9");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            game.onGameThread(() -> { map.selectLevel(9); return null; });
            game.waitForPlay();
            // The boss is looked up by the entity name it has in the level's map.
            EnemyCustomAnim boss = game.onGameThread(() -> (EnemyCustomAnim) PolygonMap.entitiesByName.get("EnemyCustomAnim.6"));
            assertTrue(boss.isBoss && boss.isHidden && boss.isImmune);
            // Sent as a press of controller 0 and never released, so the aircraft keeps flying up.
            game.onGameThread(() -> { ControllerManager.keyPressed(0, AG2Action.UP.ordinal()); return null; });
            assertTrue("no boss warning", game.waitFor(20, () -> GameManager.currentView.activeScreen == ViewGameplay.screenWarning));
            // Read right after the warning opens, without waiting.
            assertTrue("the boss came in before the warning ended", boss.isHidden && boss.isImmune);
            assertTrue("the warning did not end", game.waitFor(10, () -> GameManager.currentView.activeScreen == null));
            // Read once the warning has closed, with no further wait.
            assertTrue("the boss did not come in", !boss.isHidden && !boss.isImmune);
        } finally {
            game.exit();
        }
    }
}
