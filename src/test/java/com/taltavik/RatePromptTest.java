/*
 * Writes a remote config file and points the riextensions.remoteConfigFile property at it before
 * the game starts. It then clears the first level by flying the plane and checks the rate prompt
 * on the level clear screen. Tapping continue while the prompt shows stores rateApp as rated,
 * after which entering the screen again no longer shows the prompt.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.screens.ScreenLevelClearNew;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.Storage;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The rate prompt at a level clear follows the launch count against the remote "rateMePrompt" and whether the player rated. */
public class RatePromptTest {

    @Test
    public void theRatePromptShowsOnAFittingLaunchUntilThePlayerRated() throws Exception {
        File config = File.createTempFile("remoteConfig", ".json");
        Files.writeString(config.toPath(), "{\"rateMeLevel\":\"0\",\"rateMePrompt\":\"2\"}");
        System.setProperty("riextensions.remoteConfigFile", config.getPath());
        // This start is launch 2, which fits a prompt on every second launch.
        HeadlessGame game = new HeadlessGame("launchCount", "1");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            game.onGameThread(() -> { map.selectLevel(0); return null; });
            // Flying the plane to (980, 800) is what clears level 0 here, and the clear screen
            // must appear within 60 seconds.
            game.flyTo(game.waitForPlay(), 980, 800);
            assertTrue("no level clear", game.waitFor(60, () -> GameManager.currentView.activeScreen == ViewGameplay.screenLevelClear));
            ScreenLevelClearNew clear = ViewGameplay.screenLevelClear;
            assertTrue(game.onGameThread(() -> clear.isRatePromptShown));

            game.tap((int) clear.continueButton.getCenterX(), (int) clear.continueButton.getCenterY());
            assertEquals("rated", Storage.getValue("rateApp", "NA"));
            // onEnter is rerun on the game thread so the prompt is decided again with rateApp now
            // stored.
            assertFalse(game.onGameThread(() -> { clear.onEnter(); return clear.isRatePromptShown; }));
        } finally {
            game.exit();
        }
    }
}
