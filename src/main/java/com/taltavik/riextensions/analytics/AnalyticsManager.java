package com.taltavik.riextensions.analytics;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsAgent;
import com.taltavik.riextensions.appsflyer.AppsFlyerAnalytics;

/**
 * Front door for analytics. The outside analytics services (Firebase, AppsFlyer) are not rebuilt:
 * their share of each event is only logged. The own RI analytics agent gets every event and uploads
 * it to the URL of its setting.
 */
public class AnalyticsManager {
    public static void logEvent(String event, DictionaryKeyValue params, boolean flushNow) {
        Debug.log("<<AnalyticsManager>> " + event + " " + (params == null ? "{}" : params.map));
        AppsFlyerAnalytics.logEvent(event, params);
        RIAnalyticsAgent.logEvent(event, params);
        if (flushNow) flush();
    }

    public static void flush() {
        RIAnalyticsAgent.flush();
    }
}
