package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLevelDifficultySelection;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.junit.Test;

/** Level map: a level's button opens its difficulty card, and PLAY loads that level in the gameplay view. */
public class LevelStartTest {

    @Test
    public void playOnTheDifficultyCardLoadsTheChosenLevel() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "2");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            game.tapBox(() -> map.levelButtons[1].skeleton.skeleton, "levelBox");
            assertTrue("no difficulty card", game.waitFor(5, () -> ViewLevelSelect.activeScreen == map.difficultyScreen
                    && map.difficultyScreen.spine.currentAnimation == ScreenLevelDifficultySelection.IDLE_ANIM_ID));
            game.tapBox(() -> map.difficultyScreen.spine.skeleton, "play_box");
            assertTrue("no gameplay view", game.waitFor(10, () -> GameManager.currentView instanceof ViewGameplay));
            assertEquals(500, game.viewId());
            assertTrue("the level never loaded", game.waitFor(60, () -> ViewGameplay.screenLoading.assetsLoaded));
            assertEquals(1, LevelInfo.getCurrentLevel().getLevelNumber());
        } finally {
            game.exit();
        }
    }
}
