package com.taltavik.riextensions.appsflyer;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.HashSet;

/**
 * Picks the analytics events that go to AppsFlyer: with an include list only those, never the
 * excluded ones. The AppsFlyer event upload is not rebuilt (stand-in): a picked event is logged.
 */
public class AppsFlyerAnalytics {
    private static final HashSet<String> includedEvents = new HashSet<>();
    private static final HashSet<String> excludedEvents = new HashSet<>();

    public static synchronized void initialize() {
        includedEvents.clear();
        excludedEvents.clear();
    }

    public static synchronized void addIncludedEvent(String event) {
        includedEvents.add(event);
    }

    public static synchronized void addExcludedEvent(String event) {
        excludedEvents.add(event);
    }

    public static synchronized void logEvent(String event, DictionaryKeyValue params) {
        if (!AppsFlyerManager.getInstance().isInitialized()) return;
        if (excludedEvents.contains(event) || (!includedEvents.isEmpty() && !includedEvents.contains(event))) return;
        Debug.log("<<AppsFlyerAnalytics>> event not sent (stand-in): " + event);
    }
}
