/*
 * Presses Escape during play and waits for the pause screen. While it is showing, the test draws
 * one world pass by hand to prove the level is still rendered beneath it. A second Escape must
 * close the screen.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.GamePolygonBatch;

import org.junit.Test;

/** Escape (Back) in a level opens the pause screen, which draws the level under it; Escape again resumes. */
public class BackKeyTest {

    @Test
    public void escapePausesOverTheLevelAndResumes() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            game.waitForPlay();
            game.press(Input.Keys.ESCAPE);
            assertTrue("no pause screen", game.waitFor(5, () -> GameManager.currentView.activeScreen == ViewGameplay.screenPause));
            // Counts the batch's render calls across one extra renderWorld pass, made between
            // begin and end on the game thread. Any count above zero means the world is drawn.
            int drawn = game.onGameThread(() -> {
                GamePolygonBatch batch = GameGDX.instance.renderer;
                int before = batch.totalRenderCalls;
                batch.begin();
                GameGDX.instance.gameManager.renderWorld(batch, 0);
                batch.end();
                return batch.totalRenderCalls - before;
            });
            assertTrue("the world pass draws nothing under the pause screen", drawn > 0);
            game.press(Input.Keys.ESCAPE);
            // A null activeScreen means no overlay is left and play has resumed.
            assertTrue("Escape did not resume", game.waitFor(15, () -> GameManager.currentView.activeScreen == null));
        } finally {
            game.exit();
        }
    }
}
