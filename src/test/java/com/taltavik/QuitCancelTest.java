/*
 * Plays the first map level with one saved ability, then pauses and asks to go HOME. It cancels
 * the quit confirmation, resumes, and proves that play goes on by counting HUD frames.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.sf2.HomePopUp;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.Test;

/** Pause, HOME, then cancel on the quit confirmation and resume: the level goes on. */
public class QuitCancelTest {

    @Test
    public void aCancelledQuitResumesTheLevel() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "savedAbilities", "ricochetBullets,");
        try {
            game.playFromMap(0);
            // The pause-and-HOME steps are shared with CoreLoopTest.
            CoreLoopTest.pauseAndGoHome(game);
            HomePopUp popUp = ViewGameplay.screenPause.homePopUp;
            assertTrue("no quit confirmation", game.waitFor(10, popUp::isShowing));
            Thread.sleep(1000);
            game.tapBox(() -> popUp.skeleton.skeleton, "cancelBox");
            assertTrue("the confirmation stayed", game.waitFor(10, () -> !popUp.isShowing()));
            game.tapBox(() -> ViewGameplay.screenPause.skeleton.skeleton, "resume_box");
            assertTrue("resume did not close the pause screen", game.waitFor(15, () -> GameManager.currentView.activeScreen == null));
            // The frame count is read on the game thread and must grow by more than 60 within five
            // seconds, which a frozen level or a quit level would not do.
            float frames = game.onGameThread(() -> HUDManager.elapsedFrames);
            assertTrue("the level did not go on", game.waitFor(5, () -> HUDManager.elapsedFrames > frames + 60));
        } finally {
            game.exit();
        }
    }
}
