/*
 * Drives the planes tab of the home hub by tapping named boxes on its skeletons, waits after each
 * tap for the tab's own state to change, and then checks the wallet and the saved values. The game
 * starts with 700 in balance 0 and 25 in balance 3. Unlocking P2 leaves 200 in balance 0, a price
 * of 500. The upgrade then leaves 50 and 5, so it costs 150 cash and 20 blueprints. The third tap
 * finds 5 blueprints too few.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.ViewSkinSelect;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Storage;

import org.junit.Test;

/** Planes tab: a plane is unlocked with cash, then upgraded with cash and blueprints; too few blueprints opens their screen. */
public class PlanesTest {

    @Test
    public void unlockThenUpgradeWithCashAndBlueprints() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "playerUpgradeShown", "true", "PC", "700", "BP_COMMON", "25");
        try {
            TabbedViewBase hub = game.waitForHub();
            // Index 2 of the hub's tab views is taken as the planes tab, and the cast throws at
            // once if another view sits there.
            ViewSkinSelect tab = (ViewSkinSelect) hub.tabController.views.get(2);
            game.tapBox(() -> hub.mainSkeleton.skeleton, "leaderboardBox");
            // The tab is used only once it has slid to offset 0 and accepts input.
            assertTrue("no planes tab", game.waitFor(5, () -> tab.tabOffset == 0 && tab.inputEnabled));
            game.tapBox(() -> tab.skinCards.get(1).skeleton.skeleton, "boundingbox");
            assertTrue("P2 not chosen", game.waitFor(5, () -> tab.selectedSkin.getId().equals("P2")));
            game.tapBox(() -> tab.skeleton.skeleton, "buyBox");
            assertTrue("P2 not unlocked", game.waitFor(5, () -> tab.selectedSkin.isUnlocked()));
            assertEquals(200, PlayerWallet.getBalance(0));
            assertEquals("true", Storage.getValue("P2_unlocked", "false"));
            assertEquals("P2", Storage.getValue("selectedSkin", ""));
            // The same buyBox first unlocks and then upgrades, so the next tap waits for input to
            // come back after the unlock.
            assertTrue(game.waitFor(5, () -> tab.inputEnabled));
            game.tapBox(() -> tab.skeleton.skeleton, "buyBox");
            assertTrue("P2 not upgraded", game.waitFor(5, () -> tab.selectedSkin.info.currentLevel == 1));
            assertEquals(50, PlayerWallet.getBalance(0));
            assertEquals(5, PlayerWallet.getBalance(3));
            assertEquals("1", Storage.getValue("P2_currentLevel", "0"));
            assertTrue(game.waitFor(5, () -> tab.inputEnabled));
            game.tapBox(() -> tab.skeleton.skeleton, "buyBox");
            // With too few blueprints no upgrade happens. The blueprints screen opens, and the
            // level is checked below to still be 1.
            assertTrue("no blueprints screen", game.waitFor(5, () -> tab.activeScreen == tab.insufficientBlueprintsScreen));
            assertEquals(439, tab.activeScreen.id);
            assertEquals(1, tab.selectedSkin.info.currentLevel);
        } finally {
            game.exit();
        }
    }
}
