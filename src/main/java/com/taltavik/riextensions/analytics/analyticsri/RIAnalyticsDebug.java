/*
 * Formats module messages as "<<tag>> level: message" and passes them to Debug.log; the
 * two-argument form uses the level "Debug".
 */
package com.taltavik.riextensions.analytics.analyticsri;

import com.taltavik.debug.Debug;

/**
 * Debug log of the analytics module.
 */
public class RIAnalyticsDebug {
    public static void d(String message, String tag) {
        d(message, tag, "Debug");
    }

    public static void d(String message, String tag, String level) {
        Debug.log("<<" + tag + ">> " + level + ": " + message);
    }
}
