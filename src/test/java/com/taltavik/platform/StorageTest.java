/*
 * Runs Storage against a real headless libGDX application and checks what is on disk by opening
 * the preferences file separately. Without Game.isFeatureEnabled each write reaches the disk at
 * once. With it, writes stay in the cache and mark Storage dirty until flushCache writes them out
 * and empties the cache.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.taltavik.HeadlessGame;
import com.taltavik.newgameproject.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The save data job: values reach the preferences file at once, or, with deferred writes, at the next flush. */
public class StorageTest {
    private HeadlessApplication gdx;
    private String savedDataName;

    @Before
    public void setUp() {
        savedDataName = HeadlessGame.savedDataName();
        gdx = new HeadlessApplication(new ApplicationAdapter() { });
        Storage.init();
    }

    @After
    public void tearDown() {
        // isFeatureEnabled is static, so it is reset here to keep deferred writes from carrying
        // over into the next test.
        Game.isFeatureEnabled = false;
        gdx.exit();
    }

    /**
     * Opens its own HeadlessPreferences over the same name and the .prefs/ folder, so it sees only
     * what reached the file. "none" marks a key that is absent.
     */
    private String onDisk(String key) {
        return new HeadlessPreferences(savedDataName, ".prefs/").getString(key, "none");
    }

    @Test
    public void aWriteIsSavedAtOnce() {
        Storage.putValue("coins", "120");
        assertEquals("120", onDisk("coins"));
        assertEquals("120", Storage.getValue("coins", "0"));
        Storage.removeValue("coins");
        assertEquals("none", onDisk("coins"));
    }

    @Test
    public void deferredWritesAreReadFromTheCacheUntilTheFlush() {
        Game.isFeatureEnabled = true;
        Storage.putValue("cash", "7");
        assertTrue(Storage.dirty);
        assertEquals("none", onDisk("cash"));
        assertEquals("7", Storage.getValue("cash", "0"));
        Storage.flushCache();
        assertEquals("7", onDisk("cash"));
        assertTrue(Storage.cache.isEmpty());
    }

    @Test
    public void aDeferredValueRemovedBeforeTheFlushIsGone() {
        Game.isFeatureEnabled = true;
        Storage.putValue("cash", "7");
        Storage.removeValue("cash");
        assertEquals("0", Storage.getValue("cash", "0"));
    }
}
