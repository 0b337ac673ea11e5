package com.taltavik.platform;

import com.badlogic.gdx.Preferences;

/**
 * Stand-in for the cloud save service, which is not part of this build: the save data is not synced.
 */
public class CloudSyncManager {
    public static void setPreferences(Preferences preferences) {
    }
}
