/*
 * Writes a temporary remote-config file whose saveMe_watchAd value is itself a JSON string and
 * points the game at it through a system property. It then starts a headless game with a stored RC
 * value of 300. The test kills the plane and waits for the save-me screen to reach its idle
 * animation. It then taps the freeAd box and checks that the plane comes back at full health while
 * wallet balance 1 stays at the stored 300.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The first level's save-me settings (remote saveMe_watchAd) make it free: the offer has no price and no ad, and revives at no cost. */
public class FreeSaveMeTest {

    @Test
    public void aFreeSaveMeRevivesAtNoCost() throws Exception {
        File config = File.createTempFile("remoteConfig", ".json");
        // The inner JSON is escaped twice: once for the Java literal and once because the
        // setting's value is a string holding JSON, keyed by "1" with cost "0" and watchAd
        // "false".
        Files.writeString(config.toPath(), "{\"saveMe_watchAd\":\"{\\\"1\\\":{\\\"cost\\\":\\\"0\\\",\\\"watchAd\\\":\\\"false\\\"}}\"}");
        // Set before HeadlessGame is built, since building it starts the game.
        System.setProperty("riextensions.remoteConfigFile", config.getPath());
        HeadlessGame game = new HeadlessGame("RC", "300");
        try {
            Player plane = game.waitForPlay();
            game.killPlane(plane);
            ScreenSaveME saveMe = ViewGameplay.screenSaveMe;
            // Waiting for idleAnimId as well as the active screen means the tap below hits the
            // freeAd box as it is posed after the opening animation.
            assertTrue("no save-me offer", game.waitFor(10, () -> GameManager.currentView.activeScreen == saveMe && saveMe.mainSkeleton.currentAnimation == ScreenSaveME.idleAnimId));
            assertEquals(990, saveMe.saveMeType);
            assertEquals(0, ScreenSaveME.saveCost);
            game.tapBox(() -> saveMe.mainSkeleton.skeleton, "freeAd");
            assertTrue("no revive", game.waitFor(10, () -> GameManager.currentView.activeScreen == null && !plane.isDead() && plane.health == plane.maxHealth));
            // The balance is read on the game thread, and with RC stored as 300 an unchanged value
            // shows the revive took no coins.
            assertEquals(300, (int) game.onGameThread(() -> PlayerWallet.getBalance(1)));
        } finally {
            game.exit();
        }
    }
}
