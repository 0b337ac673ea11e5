/*
 * Loads the extensions' start-up settings from ExtensionManager.remoteConfig into one cached
 * instance. getInstance builds that instance the first time, and again whenever the cached one was
 * built from a different config object, so callers get values from the config object currently
 * set. The getters only return fields fixed at construction.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.taltavik.riextensions.ExtensionManager;

import org.json.JSONObject;

/**
 * Start-up settings of the extensions, from the remote config key "app_initialize_config" (defaults
 * where it has none). The instance is built again whenever the remote config changes.
 */
public class AppInitializeConfig {
    private static AppInitializeConfig instance;

    /**
     * Kept so getInstance can tell, by reference, that a new config object has been set. A config
     * edited in place, without being replaced, is not noticed.
     */
    private final JSONObject source;
    public boolean fetchDynamicConfig;
    private final JSONObject appsFlyerConfig;
    private final long attributionWaitTimeout;
    private final int connectionTimeout;
    private final int responseReadTimeout;
    private final int maxWorkers;

    private AppInitializeConfig(JSONObject remoteConfig) {
        source = remoteConfig;
        // With no remote config, or with "app_initialize_config" missing or not an object, an
        // empty object is used, so every field takes its default.
        JSONObject config = remoteConfig == null ? null : remoteConfig.optJSONObject("app_initialize_config");
        if (config == null) config = new JSONObject();
        fetchDynamicConfig = config.optBoolean("fetchDynamicConfig", false);
        // Without a default, optJSONObject gives null here when the entry is absent.
        appsFlyerConfig = config.optJSONObject("appsflyer");
        // Defaults when the entry has nothing: 5000, then 30000 for both timeouts, and 5 workers.
        attributionWaitTimeout = config.optLong("attributionWaitTimeout", 5000);
        connectionTimeout = config.optInt("connectionTimeout", 30000);
        responseReadTimeout = config.optInt("responseReadTimeout", 30000);
        maxWorkers = config.optInt("maxWorkers", 5);
    }

    public static synchronized AppInitializeConfig getInstance() {
        // This compares references, not contents. The method is synchronized so two threads cannot
        // build and replace the instance at the same moment.
        if (instance == null || instance.source != ExtensionManager.remoteConfig) {
            instance = new AppInitializeConfig(ExtensionManager.remoteConfig);
        }
        return instance;
    }

    public JSONObject getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public long getAttributionWaitTimeout() {
        return attributionWaitTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getResponseReadTimeout() {
        return responseReadTimeout;
    }

    public int getMaxWorkers() {
        return maxWorkers;
    }
}
