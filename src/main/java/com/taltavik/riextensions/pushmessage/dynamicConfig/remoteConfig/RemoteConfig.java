package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.ExtensionManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * Stand-in for the remote config service (Firebase, not rebuilt): the fetch reads a local JSON
 * file whose path is the setting riextensions.remoteConfigFile into ExtensionManager.remoteConfig.
 * With no such file the fetch fails, and the listener keeps its local values.
 */
public class RemoteConfig {
    public interface RemoteConfigListener {
        void onRemoteConfigFetched();

        void onRemoteConfigFetchFailed();
    }

    public static void setListener(RemoteConfigListener listener) {
        String path = System.getProperty("riextensions.remoteConfigFile");
        try {
            if (path == null) throw new IllegalStateException("no riextensions.remoteConfigFile set");
            ExtensionManager.remoteConfig = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Debug.log("<<RemoteConfig>> fetch failed: " + e.getMessage());
            listener.onRemoteConfigFetchFailed();
            return;
        }
        listener.onRemoteConfigFetched();
    }
}
