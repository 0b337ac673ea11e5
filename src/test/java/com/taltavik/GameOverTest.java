/*
 * Starts a headless game with fresh save data and kills the plane. It then sends the plane message
 * 612 naming the entity EnemyCustomAnim.6 and waits for the save-me screen with its timer running.
 * Tapping that screen's back box must lead to the game-over screen. Once that screen has finished
 * and idles, its resume_box must reload the level. The first GameView is kept so the reload can be
 * shown to build a new view whose plane is alive at full health.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenGameOverNew;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.Test;

/**
 * The plane dies, and the last enemy going down after it wins nothing; the save-me offer is closed: game over shows,
 * and its next button plays the level again.
 */
public class GameOverTest {

    @Test
    public void closingTheSaveMeOfferEndsTheGameAndNextReloadsTheLevel() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            Player plane = game.waitForPlay();
            // Kept so that assertNotSame below can tell a freshly built view from the same one
            // reused.
            GameView level = GameManager.currentView;
            game.killPlane(plane);
            // The lambda returns null only because onGameThread takes a Callable; the message is
            // delivered between frames on the game thread.
            game.onGameThread(() -> { plane.onMessage(612, (Entity) PolygonMap.entitiesByName.get("EnemyCustomAnim.6")); return null; });
            assertTrue("no save-me offer", game.waitFor(10, () -> GameManager.currentView.activeScreen == ViewGameplay.screenSaveMe && ViewGameplay.screenSaveMe.timerActive));
            game.tapBox(() -> ViewGameplay.screenSaveMe.mainSkeleton.skeleton, "back");
            assertTrue("no game over", game.waitFor(10, () -> GameManager.currentView.activeScreen == ViewGameplay.screenGameOver));
            ScreenGameOverNew over = ViewGameplay.screenGameOver;
            assertEquals(405, over.id);
            // Tapping only after finished and levelClearIdle2Anim means resume_box is read from
            // the pose it holds while idling, not mid-animation.
            assertTrue(game.waitFor(20, () -> over.finished && over.skeleton.currentAnimation == over.levelClearIdle2Anim));
            game.tapBox(() -> over.skeleton.skeleton, "resume_box");
            // waitForPlay waits for the reloaded level to load with no screen over it, then
            // returns the player manager's plane.
            Player again = game.waitForPlay();
            assertNotSame(level, GameManager.currentView);
            assertTrue("the plane is not alive in the reloaded level", game.onGameThread(() -> !again.isDead() && again.health == again.maxHealth));
        } finally {
            game.exit();
        }
    }
}
