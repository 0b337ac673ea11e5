package com.taltavik.riextensions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.HeadlessGame;
import com.taltavik.riextensions.appsflyer.AppsFlyerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's start runs the attribution start in its Android host: with the "default" dev key AppsFlyer stays off and waiters are released. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerStartTest {

    @Test
    public void theStartRunsAttributionWhichWithoutADevKeyIsOffAndCountsAsDone() throws Exception {
        ExtensionManager.context = RuntimeEnvironment.getApplication();
        HeadlessGame game = new HeadlessGame();
        try {
            assertTrue("attribution never started", game.waitFor(30, () -> AppsFlyerManager.instance != null && AppsFlyerManager.instance.hasAttribution()));
            assertFalse(AppsFlyerManager.instance.isEnabled());
            assertFalse(AppsFlyerManager.instance.isInitialized());
        } finally {
            game.exit();
        }
    }
}
