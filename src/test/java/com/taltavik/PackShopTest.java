package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.riextensions.iap.IAP;

import org.junit.Test;

/** The coins box opens the pack shop; a pack goes to billing, which answers unpaid, so nothing is credited. */
public class PackShopTest {

    @Test
    public void anUnpaidPackCreditsNothingAndCloseLeavesTheShop() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "RC", "300");
        try {
            TabbedViewBase hub = game.waitForHub();
            game.tapBox(() -> hub.mainSkeleton.skeleton, "coinsBox");
            ViewLevelSelect map = (ViewLevelSelect) hub.tabController.views.get(1);
            assertTrue("no pack shop", game.waitFor(5, () -> ViewLevelSelect.activeScreen == map.packScreen && map.packScreen.id == 437));
            GUIObject pack = game.onGameThread(() -> map.packScreen.packButtons.get(0));
            game.tap((int) pack.x, (int) pack.y);
            assertTrue("the purchase never reached billing", game.waitFor(5, () -> IAP.getLastPurchaseResult() == 102));
            Thread.sleep(500);
            assertEquals(300, PlayerWallet.getBalance(1));
            assertSame(map.packScreen, ViewLevelSelect.activeScreen);
            game.tap((int) map.packScreen.closeButton.x, (int) map.packScreen.closeButton.y);
            assertTrue("close left the shop open", game.waitFor(5, () -> ViewLevelSelect.activeScreen == null));
        } finally {
            game.exit();
        }
    }
}
