package com.taltavik.platform;

import com.badlogic.gdx.Preferences;

/**
 * Stand-in for the cloud save service, which is not part of this build: it only keeps the
 * preferences that a cloud sync would upload and restore.
 */
public class CloudSyncManager {
    public static Preferences preferences;

    public static void setPreferences(Preferences preferences) {
        CloudSyncManager.preferences = preferences;
    }
}
