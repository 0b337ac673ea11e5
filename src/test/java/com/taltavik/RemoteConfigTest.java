/*
 * Writes a remote config file, names it in the riextensions.remoteConfigFile property before the
 * game starts, waits for the fetch to finish and reads the resulting static fields of Game.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.Game;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The remote config job: values from the file of the setting are applied at the start, each by its own rule. */
public class RemoteConfigTest {

    @Test
    public void fetchedValuesAreAppliedAndABadOneKeepsTheRestOfItsGroup() throws Exception {
        File config = File.createTempFile("remoteConfig", ".json");
        // maxRandomLevel is not a number, so it keeps 18, while minRandomLevel from the same pair
        // still takes 2. rateMePrompt 9 ends up as a ratePromptCount of 3, not as given.
        Files.writeString(config.toPath(), "{\"interstitalLevelCap\":\"5\",\"minRandomLevel\":\"2\",\"maxRandomLevel\":\"x\",\"rateMeLevel\":\"4\",\"rateMePrompt\":\"9\"}");
        System.setProperty("riextensions.remoteConfigFile", config.getPath());
        HeadlessGame game = new HeadlessGame();
        try {
            assertTrue("the fetch never finished", game.waitFor(20, () -> Game.remoteConfigLoaded));
            assertEquals(5, Game.interstitialLevelCap);
            assertEquals(2, Game.minRandomLevel);
            assertEquals(18, Game.maxRandomLevel);
            assertEquals(4, Game.rateMeLevel);
            assertEquals(3, Game.ratePromptCount);
        } finally {
            game.exit();
        }
    }
}
