/*
 * Opens the home hub with RC 300 stored, taps its coinsBox and waits for the map view's pack
 * screen with id 437. A finger is put down 60 above the first pack's y in game coordinates. It is
 * then dragged back in six steps and lifted on the pack, which must leave IAP's last purchase
 * result at 0. A plain tap at the same point must bring that result to 102. Balance 1 must still
 * read 300 and the shop must stay open, and its close button must then clear the map's active
 * screen.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.iap.IAP;

import org.junit.Test;

/**
 * The coins box opens the pack shop; a finger dragged over the packs and lifted on one is a scroll, not a purchase;
 * a tapped pack goes to billing, which answers unpaid, so nothing is credited.
 */
public class PackShopTest {

    @Test
    public void anUnpaidPackCreditsNothingAndCloseLeavesTheShop() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "RC", "300");
        try {
            TabbedViewBase hub = game.waitForHub();
            game.tapBox(() -> hub.mainSkeleton.skeleton, "coinsBox");
            ViewLevelSelect map = (ViewLevelSelect) hub.tabController.views.get(1);
            // Checking the id as well as the active screen ties the wait to the screen with id
            // 437.
            assertTrue("no pack shop", game.waitFor(5, () -> ViewLevelSelect.activeScreen == map.packScreen && map.packScreen.id == 437));
            GUIObject pack = game.onGameThread(() -> map.packScreen.packButtons.get(0));
            // The pack's own x and y serve as its tap point, as the close button's do below.
            int x = (int) pack.x, y = (int) pack.y;
            game.onGameThread(() -> { GameGDX.instance.gameManager.touchDown(0, x, y + 60); return null; });
            for (int i = 1; i <= 6; i++) {
                // Worked through: i = 1 gives y + 50 and i = 6 gives y, so the drag ends exactly
                // where the finger lifts.
                int atY = y + 60 - 10 * i;
                game.onGameThread(() -> { GameGDX.instance.gameManager.touchDragged(0, x, atY); return null; });
            }
            game.onGameThread(() -> { GameGDX.instance.gameManager.touchUp(0, x, y); return null; });
            // The sleep gives a purchase started by the drag time to report before the result is
            // read.
            Thread.sleep(500);
            assertEquals("a drag started a purchase", 0, IAP.getLastPurchaseResult());
            game.tap(x, y);
            // Only a result of 102 ends this wait.
            assertTrue("the purchase never reached billing", game.waitFor(5, () -> IAP.getLastPurchaseResult() == 102));
            Thread.sleep(500);
            // Read after a pause so that a late credit would show; the balance must still be the
            // stored 300.
            assertEquals(300, PlayerWallet.getBalance(1));
            assertSame(map.packScreen, ViewLevelSelect.activeScreen);
            game.tap((int) map.packScreen.closeButton.x, (int) map.packScreen.closeButton.y);
            // The shop counts as left once the map view has no active screen at all.
            assertTrue("close left the shop open", game.waitFor(5, () -> ViewLevelSelect.activeScreen == null));
        } finally {
            game.exit();
        }
    }
}
