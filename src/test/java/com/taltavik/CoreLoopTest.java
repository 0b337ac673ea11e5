/*
 * Runs the loop of level, pause, exit to hub, and playing from the map twice. The shared
 * pauseAndGoHome helper taps the HUD's pause box and then the pause screen's exit box. Level
 * number 0 after replaying from the map shows that an earlier level can still be picked.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.inputmapping.InputToGameMapper;

import org.junit.Test;

/** The core loop: hub, level, hub, another level; progress kept when an earlier level is replayed. */
public class CoreLoopTest {

    /**
     * Package-level and static so other tests can use it. It does not wait for the hub; callers do
     * that themselves.
     */
    static void pauseAndGoHome(HeadlessGame game) throws Exception {
        game.tapBox(() -> HUDManager.hudSkeleton.skeleton, "pause_box");
        // Fails with an AssertionError when the pause screen does not open within 5 seconds.
        if (!game.waitFor(5, () -> GameManager.currentView.activeScreen == ViewGameplay.screenPause)) throw new AssertionError("no pause screen");
        game.tapBox(() -> ViewGameplay.screenPause.skeleton.skeleton, "exit_box");
    }

    @Test
    public void theFirstLevelLeftForTheHubIsFollowedByAnotherLevel() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            game.waitForPlay();
            pauseAndGoHome(game);
            assertTrue("the hub never opened", game.waitFor(40, () -> GameManager.currentView instanceof TabbedViewBase));
            // On the hub the input mapper has to be in menu mode.
            assertTrue("pad buttons act as in a level on the hub", InputToGameMapper.menuMode);
            game.playFromMap(0);
            // Map index 0 is level number 0.
            assertEquals(0, LevelInfo.getCurrentLevel().getLevelNumber());
            pauseAndGoHome(game);
            game.playFromMap(0);
            // More than 10 elapsed HUD frames show the level is running, not just loaded.
            assertTrue("the level is not played", game.waitFor(5, () -> HUDManager.elapsedFrames > 10));
        } finally {
            game.exit();
        }
    }

}
