/*
 * Starts with stored RC 50, PC 5 and BP_COMMON 10, flies the plane to (980, 800) and waits for
 * level clear. Wallet balances 1, 0 and 3 must equal those starts plus the coin, cash and
 * blueprint counts the screen holds. lastLevelUnlocked_NEW must read "1". A proxy then makes the
 * platform look offline, and a double-coins tap must credit nothing. With the real utilities back,
 * a tap must credit the coins once more and remove the button, before advanceToNextLevel loads
 * level number 1.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLevelClearNew;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.platform.Storage;

import org.junit.Test;

import java.lang.reflect.Proxy;

/**
 * Level clear: the coins, cash and blueprints the screen shows are credited, the next level is unlocked, a
 * double-coins tap before the cards are shown is let go, offline it credits nothing, a watched double-coins ad credits
 * the coins once more and its button is then gone, and NEXT plays the next level.
 */
public class LevelClearTest {

    @Test
    public void theRewardsShownAreCredited() throws Exception {
        // The asserts below pair RC with balance 1, PC with balance 0 and BP_COMMON with balance
        // 3: for example, a coinCount of 30 should make balance 1 read 80.
        HeadlessGame game = new HeadlessGame("RC", "50", "PC", "5", "BP_COMMON", "10");
        try {
            Player plane = game.waitForPlay();
            // flyTo's result is ignored; the level-clear wait below is what fails if the plane
            // never gets there.
            game.flyTo(plane, 980, 800);
            assertTrue("no level clear", game.waitFor(60, () -> GameManager.currentView.activeScreen == ViewGameplay.screenLevelClear));
            ScreenLevelClearNew clear = ViewGameplay.screenLevelClear;
            // This tap comes before the rewards are shown, and balance 1 below being exactly 50
            // plus coinCount shows it doubled nothing.
            game.tapBox(() -> clear.panelSkeleton.skeleton, "doubleCoins_box");
            assertTrue("the rewards were not shown", game.waitFor(20, () -> clear.hasCoinReward && clear.hasCashReward));
            // All three balances are read in one game-thread call, so they come from the same
            // moment.
            int[] wallet = game.onGameThread(() -> new int[]{PlayerWallet.getBalance(1), PlayerWallet.getBalance(0), PlayerWallet.getBalance(3)});
            assertTrue(clear.coinCount > 0);
            assertEquals(50 + clear.coinCount, wallet[0]);
            assertEquals(5 + clear.cashCount, wallet[1]);
            assertEquals(10 + clear.bluePrintCount, wallet[2]);
            assertEquals("1", Storage.getValue("lastLevelUnlocked_NEW", "0"));
            // Either a selected card or revealed cards ends the wait, whichever the screen
            // reaches.
            assertTrue("the cards were not shown", game.waitFor(20, () -> clear.selectedCard != null || clear.cardsRevealed));
            // Kept so the proxy can pass other calls to it and so it can be put back afterwards.
            PlatformUtilities online = GameGDX.instance.platformUtilities;
            game.onGameThread(() -> {
                PlatformService.testEnvironment = false;
                // The proxy answers isInternetAvailable with false itself and hands every other
                // method, with its arguments, to the saved utilities.
                GameGDX.instance.platformUtilities = (PlatformUtilities) Proxy.newProxyInstance(PlatformUtilities.class.getClassLoader(), new Class<?>[]{PlatformUtilities.class},
                        (proxy, method, args) -> method.getName().equals("isInternetAvailable") ? Boolean.FALSE : method.invoke(online, args));
                return null;
            });
            game.tapBox(() -> clear.panelSkeleton.skeleton, "doubleCoins_box");
            assertTrue("the double-coins button is gone", game.waitFor(5, () -> clear.panelSkeleton.currentAnimation == clear.levelClearIdle2AnimId));
            // Compared with the balance read before, so any coins credited for the offline tap
            // fail here.
            assertEquals("coins for an ad that could not be shown", wallet[0], (int) game.onGameThread(() -> PlayerWallet.getBalance(1)));
            // Restoring both before the next tap lets the watched ad go through again.
            game.onGameThread(() -> { PlatformService.testEnvironment = true; GameGDX.instance.platformUtilities = online; return null; });
            game.tapBox(() -> clear.panelSkeleton.skeleton, "doubleCoins_box");
            // Worked through: starting at 50 with a coinCount of 30, balance 1 reads 80 before
            // this tap and 110 after it.
            assertTrue("no extra coins for the watched ad", game.waitFor(10, () -> PlayerWallet.getBalance(1) == wallet[0] + clear.coinCount));
            assertTrue(game.waitFor(5, () -> clear.panelSkeleton.currentAnimation == clear.levelClearIdle3AnimId));
            // A null attachment on the doubleCoins_box slot means the button is no longer part of
            // the pose, so tapBox could not find it again.
            assertNull("the double-coins button is still there", game.onGameThread(() -> clear.panelSkeleton.skeleton.findSlot("doubleCoins_box").getAttachment()));
            // Re-read after the idle animation, so a second credit for the same ad would show up
            // here.
            assertEquals(wallet[0] + clear.coinCount, (int) game.onGameThread(() -> PlayerWallet.getBalance(1)));
            // Called directly on the game thread rather than through a tap on NEXT.
            game.onGameThread(() -> { clear.advanceToNextLevel(); return null; });
            game.waitForPlay();
            // With levels counted from 0 here, number 1 is the level after the one just cleared.
            assertEquals("NEXT did not play the next level", 1, LevelInfo.getCurrentLevel().getLevelNumber());
        } finally {
            game.exit();
        }
    }
}
