package com.taltavik.riextensions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.appsflyer.AppsFlyerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The attribution start in its Android host: with the "default" dev key AppsFlyer stays off and waiters are released. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerStartTest {

    @Test
    public void withoutADevKeyTheSdkIsOffAndAttributionCountsAsDone() throws Exception {
        HeadlessApplication gdx = new HeadlessApplication(new ApplicationAdapter() { });
        try {
            Storage.init();
            ExtensionManager.context = RuntimeEnvironment.getApplication();
            AppsFlyerManager.initialize();
            long end = System.currentTimeMillis() + 10000;
            while ((AppsFlyerManager.instance == null || !AppsFlyerManager.instance.hasAttribution()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(AppsFlyerManager.instance.hasAttribution());
            assertFalse(AppsFlyerManager.instance.isEnabled());
            assertFalse(AppsFlyerManager.instance.isInitialized());
        } finally {
            gdx.exit();
        }
    }
}
