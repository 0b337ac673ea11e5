/*
 * Opens the hub's abilities tab in a headless game and buys, then upgrades, the rotating shield by
 * tapping bounding boxes on its skeletons. After each press it checks the coin balance and the
 * stored values. The start of 350 coins covers a purchase of 100 and one upgrade of 200, leaving
 * 50. That is too little for the next upgrade, which opens the pack shop instead.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButton;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.sf2.tabbedViews.ViewAbilities;
import com.taltavik.platform.Storage;

import org.junit.Test;

/** Abilities tab: an ability is bought and upgraded with coins; without enough coins the pack shop opens. */
public class AbilitiesTest {

    @Test
    public void buyUpgradeAndCantAffordOpensTheShop() throws Exception {
        // Start values are given as name/value pairs: one earlier launch, 350 under "RC", and the
        // shield already unlocked.
        HeadlessGame game = new HeadlessGame("launchCount", "1", "RC", "350", "rotatingShield_unlocked", "true");
        try {
            TabbedViewBase hub = game.waitForHub();
            ViewAbilities tab = (ViewAbilities) hub.tabController.views.get(0);
            game.tapBox(() -> hub.mainSkeleton.skeleton, "abilitiesBox");
            // A tabOffset of 0 means the abilities tab has scrolled into place.
            assertTrue("no abilities tab", game.waitFor(5, () -> tab.tabOffset == 0));
            // Looked up on the game thread, where the button list is built. get() throws if no
            // rotatingShield button exists.
            AbilityButton shield = game.onGameThread(() -> tab.abilityButtons.stream().filter(b -> b.abilityInfo.abilityId.equals("rotatingShield")).findFirst().get());
            press(game, tab, shield, "useBox");
            assertTrue("not bought", game.waitFor(5, () -> shield.abilityInfo.isPurchased()));
            // 350 - 100 = 250 after the purchase.
            assertEquals(250, PlayerWallet.getBalance(1));
            assertEquals("true", Storage.getValue("rotatingShield_purchased", "false"));
            press(game, tab, shield, "upgradeBox");
            assertTrue("not upgraded", game.waitFor(5, () -> shield.abilityInfo.getLevel() == 1));
            // 250 - 200 = 50 after the first upgrade.
            assertEquals(50, PlayerWallet.getBalance(1));
            assertEquals("1", Storage.getValue("rotatingShield_currentLevel", "0"));
            press(game, tab, shield, "upgradeBox");
            // With 50 coins the second upgrade is refused. The shop opens, and the balance and
            // level stay as they were.
            assertTrue("no pack shop", game.waitFor(5, () -> tab.activeScreen == tab.packScreen));
            assertEquals(50, PlayerWallet.getBalance(1));
            assertEquals(1, shield.abilityInfo.getLevel());
        } finally {
            game.exit();
        }
    }

    /** Presses the button's box, first opening the ability's panel by its icon when it is closed. */
    private static void press(HeadlessGame game, ViewAbilities tab, AbilityButton button, String box) throws Exception {
        // Waits until any open panel is idle, so that a tap is not sent while it is still
        // animating.
        assertTrue(game.waitFor(5, () -> tab.infoPanel == null || tab.infoPanel.skeleton.currentAnimation == tab.infoPanel.idleAnim));
        // Only with no panel open is the icon's locked skeleton tapped, which opens the panel.
        if (game.onGameThread(() -> tab.infoPanel == null)) game.tapBox(() -> button.lockedSkeleton.skeleton, "boundingbox");
        assertTrue("no panel", game.waitFor(5, () -> tab.infoPanel != null && button.skeleton.currentAnimation == button.idleAnim));
        game.tapBox(() -> button.skeleton.skeleton, box);
    }
}
