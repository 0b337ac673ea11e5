package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLevelClearNew;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.Test;

/** Level clear: the watched double-coins ad credits the level's coins once more, and its button is then gone. */
public class DoubleCoinsTest {

    @Test
    public void theWatchedAdCreditsTheCoinsOnce() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            Player plane = game.waitForPlay();
            game.flyTo(plane, 980, 800);
            assertTrue("no level clear", game.waitFor(60, () -> GameManager.currentView.activeScreen == ViewGameplay.screenLevelClear));
            ScreenLevelClearNew clear = ViewGameplay.screenLevelClear;
            assertTrue("the rewards were not shown", game.waitFor(20, () -> clear.hasCoinReward && clear.hasCashReward));
            int coins = game.onGameThread(() -> PlayerWallet.getBalance(1));
            game.tapBox(() -> clear.panelSkeleton.skeleton, "doubleCoins_box");
            assertTrue("no extra coins", game.waitFor(10, () -> PlayerWallet.getBalance(1) == coins + clear.coinCount));
            assertTrue(game.waitFor(5, () -> clear.panelSkeleton.currentAnimation == clear.levelClearIdle3AnimId));
            assertNull("the double-coins button is still there", game.onGameThread(() -> clear.panelSkeleton.skeleton.findSlot("doubleCoins_box").getAttachment()));
            assertEquals(coins + clear.coinCount, (int) game.onGameThread(() -> PlayerWallet.getBalance(1)));
        } finally {
            game.exit();
        }
    }
}
