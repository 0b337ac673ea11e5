package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.taltavik.riextensions.ExtensionManager;

import org.json.JSONObject;

/**
 * Values of the fetched remote config (see RemoteConfig): "" for a key it does not have.
 */
public class FirebaseRemoteConfigImpl {
    public static String getString(String key) {
        JSONObject config = ExtensionManager.remoteConfig;
        return config == null ? "" : config.optString(key, "");
    }
}
