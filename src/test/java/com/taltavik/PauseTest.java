/*
 * Puts pointer 1 down at (900, 600) before tapping the HUD's pause_box, and lifts it only while
 * the pause screen with id 401 shows. While paused, a full drag must leave
 * HUDManager.elapsedFrames and the plane's bullets position exactly as they were. After resume_box
 * closes the screen, elapsedFrames must pass the held value by more than 10. A 20-unit drag must
 * then move bullets.x by 20 within 1, showing the lifted finger no longer holds the plane's drag.
 */
package com.taltavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;

import org.junit.Test;

/**
 * The HUD's pause box shows the pause screen, which holds the level still; resume plays on, and a finger that
 * was held when the level paused and lifted on the pause screen no longer holds the plane's drag.
 */
public class PauseTest {

    @Test
    public void pauseHoldsTheLevelAndResumeGoesOn() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            Player plane = game.waitForPlay();
            // Pointer 1 differs from the pointer 0 that tap and drag use, so this finger stays
            // down across the pause-box tap.
            game.onGameThread(() -> { GameGDX.instance.gameManager.touchDown(1, 900, 600); return null; });
            game.tapBox(() -> HUDManager.hudSkeleton.skeleton, "pause_box");
            assertTrue("no pause screen", game.waitFor(5, () -> GameManager.currentView.activeScreen == ViewGameplay.screenPause));
            assertEquals(401, ViewGameplay.screenPause.id);
            game.onGameThread(() -> { GameGDX.instance.gameManager.touchUp(1, 900, 600); return null; });
            // The frame count and the bullets position are taken together in one game-thread call,
            // as the baseline for the paused drag.
            float[] held = game.onGameThread(() -> new float[]{HUDManager.elapsedFrames, plane.bullets.x, plane.bullets.y});
            game.drag(450, 150);
            // A delta of 0 means any frame advance or any movement of bullets during the pause
            // fails the test.
            assertArrayEquals("the level ran on while paused", held, game.onGameThread(() -> new float[]{HUDManager.elapsedFrames, plane.bullets.x, plane.bullets.y}), 0f);
            game.tapBox(() -> ViewGameplay.screenPause.skeleton.skeleton, "resume_box");
            assertTrue("resume did not close the pause screen", game.waitFor(15, () -> GameManager.currentView.activeScreen == null));
            // More than 10 frames past the held count shows the level keeps running, not that it
            // took a single step.
            assertTrue("the level did not go on", game.waitFor(5, () -> HUDManager.elapsedFrames > held[0] + 10));
            float x = game.onGameThread(() -> plane.bullets.x);
            game.drag(20, 0);
            // The tolerance of 1 allows for rounding in the drag's moves: if x was 500, the plane
            // must end between 519 and 521.
            assertEquals("the drag after resuming did not move the plane", x + 20, game.onGameThread(() -> plane.bullets.x), 1f);
        } finally {
            game.exit();
        }
    }
}
