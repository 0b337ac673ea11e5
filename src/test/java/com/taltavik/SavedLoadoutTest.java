/*
 * Starts a later launch with chaserDrone and ricochetBullets saved as abilities and opens the
 * difficulty card of the first level. It checks both abilities in hub ability slots 1 and 2,
 * plays, and checks them again in level slots 2 and 3. The test expects hub slot 1 to land in
 * level slot 2 and hub slot 2 in level slot 3.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLevelDifficultySelection;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.junit.Test;

/** A later launch: the abilities an earlier launch equipped are back in the hub's slots and go into the level. */
public class SavedLoadoutTest {

    @Test
    public void savedAbilitiesShowInTheSlotsAndReachTheLevel() throws Exception {
        // The saved ability list is comma separated and ends with a trailing comma.
        HeadlessGame game = new HeadlessGame("launchCount", "1", "maxRewardWinStreak", "2", "savedAbilities", "chaserDrone,ricochetBullets,");
        try {
            TabbedViewBase hub = game.waitForHub();
            ViewLevelSelect map = (ViewLevelSelect) hub.tabController.views.get(1);
            game.tapBox(() -> map.levelButtons[0].skeleton.skeleton, "levelBox");
            // The play box is tapped only after the card has reached its idle animation, not
            // before.
            assertTrue("no difficulty card", game.waitFor(5, () -> ViewLevelSelect.activeScreen == map.difficultyScreen
                    && map.difficultyScreen.spine.currentAnimation == ScreenLevelDifficultySelection.IDLE_ANIM_ID));
            assertEquals("chaserDrone", game.onGameThread(() -> hub.abilityButtons[1].abilityInfo.abilityId));
            assertEquals("ricochetBullets", game.onGameThread(() -> hub.abilityButtons[2].abilityInfo.abilityId));
            game.tapBox(() -> map.difficultyScreen.spine.skeleton, "play_box");
            assertTrue("no gameplay view", game.waitFor(10, () -> GameManager.currentView instanceof ViewGameplay));
            assertEquals("chaserDrone", LevelInfo.getSlotValue(2));
            assertEquals("ricochetBullets", LevelInfo.getSlotValue(3));
        } finally {
            game.exit();
        }
    }
}
