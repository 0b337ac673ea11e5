package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;

import org.junit.Test;

/** A later launch: the splash goes on to the home hub with its three tabs. */
public class HomeHubTest {

    @Test
    public void aLaterLaunchOpensTheHomeHub() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1");
        try {
            assertTrue("the home hub never opened", game.waitFor(40, () -> GameManager.currentView instanceof TabbedViewBase));
            assertEquals(2, GameManager.launchCount);
            assertEquals(531, game.viewId());
        } finally {
            game.exit();
        }
    }
}
