/*
 * Stores string settings in two libGDX Preferences stores: a persistent one, also handed to
 * CloudSyncManager, and a local one for keys listed in localKeys. init must run before any read or
 * write. Reads check a write cache before the store; persistent writes flush at once unless
 * Game.isFeatureEnabled is set, in which case they are cached and marked dirty until flushCache
 * writes them out.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import com.taltavik.newgameproject.Game;

import java.util.HashMap;
import java.util.Map;

public class Storage {
    public static Preferences persistentStore;
    public static Preferences localStore;
    public static java.util.HashSet<String> localKeys;
    /**
     * True while cached persistent writes have not been flushed.
     */
    public static boolean dirty;
    public static HashMap<String, String> cache = new HashMap<>();



    public static void init() {
        localKeys = new java.util.HashSet<>();

        String gameName = "Chaotic_Skies".replace(" ", "_");
        persistentStore = Gdx.app.getPreferences("com.taltavik." + gameName);
        localStore = Gdx.app.getPreferences("com.taltavik." + gameName + "_local");

        CloudSyncManager.setPreferences(persistentStore);
    }

    public static String getValue(String key, String value) {
        try {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keys in localKeys read from the local store, all others from the persistent one; value
        // is returned when the key is absent.
        return (localKeys.contains(key) ? localStore : persistentStore).getString(key, value);
    }


    // REMOVE
    public static void removeValue(String key) {
        PlatformService.isDebugBuild();
        if (localKeys.contains(key)) {
            localStore.remove(key);
            localStore.flush();
        } else {
            // The cache entry is dropped too, so getValue cannot return the removed value.
            persistentStore.remove(key);
            cache.remove(key);
            persistentStore.flush();
        }
    }

    // WRITE
    public static void putValue(String key, String value) {
        if (PlatformService.isDebugBuild()) {
            boolean test = Game.debugStorage;
        }
        if (localKeys.contains(key)) {
            localStore.putString(key, value);
            localStore.flush();
        } else {
            persistentStore.putString(key, value);

            if (!Game.isFeatureEnabled) {
                flushCache();
            } else {
                dirty = true;
                cache.put(key, value);
            }
        }
    }

    /**
     * Writes out pending persistent changes and empties the cache; later reads go to the store,
     * which already holds the values put earlier.
     */
    public static void flushCache() {
        try {
            dirty = false;
            persistentStore.flush();
            cache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> getAll() {
        Map<String, ?> store = null;
        try {
            store = (Map<String, ?>) persistentStore.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when reading the store throws.
        return (Map<String, String>) store;
    }

}
