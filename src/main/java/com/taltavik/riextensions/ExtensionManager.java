package com.taltavik.riextensions;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Shared state of the extension layer. The Android host sets context and activity; remoteConfig is
 * filled by RemoteConfig. serverUrl is a setting (system property riextensions.serverUrl).
 */
public class ExtensionManager {
    public static Object context;
    public static Object activity;
    public static JSONObject remoteConfig;
    public static String serverUrl = System.getProperty("riextensions.serverUrl");
    public static String countryCode = Locale.getDefault().getCountry();
    public static ArrayList<LifeCycleEventListener> lifeCycleListeners = new ArrayList<>();
}
