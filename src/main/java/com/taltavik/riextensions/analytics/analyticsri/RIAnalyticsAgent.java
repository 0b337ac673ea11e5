/*
 * Buffers analytics events as JSON lines in one static list and uploads them as a single
 * newline-joined batch through WorkManagerHelper. logEvent appends an event and flushes once the
 * batch is full. flush hands the batch over and clears the list only when scheduleUpload accepts
 * it, so a refused batch stays queued and keeps growing with later events. Both methods are
 * synchronized on the class, so an append, the size check and the clear never interleave.
 */
package com.taltavik.riextensions.analytics.analyticsri;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.analyticsri.collections.ArrayListTyped;
import com.taltavik.riextensions.analytics.analyticsri.workmanagerutils.WorkManagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the own ("RI") analytics server. Each event is kept as one JSON line; a batch is
 * uploaded through WorkManagerHelper when it is full or flushed. The server is a setting (system
 * property riextensions.analyticsUrl); with none set, events are not kept.
 */
public class RIAnalyticsAgent {
    private static final String uploadUrl = System.getProperty("riextensions.analyticsUrl");
    private static final int BATCH_SIZE = 20;
    private static final ArrayListTyped<String> pendingEvents = new ArrayListTyped<>();

    public static synchronized void logEvent(String event, DictionaryKeyValue params) {
        if (uploadUrl == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("time", System.currentTimeMillis());
            if (params != null) {
                for (Object key : params.getAllKeys()) {
                    Object value = params.get(key);
                    // Numbers and booleans keep their JSON type; any other value, null included,
                    // is stored as its String.valueOf text, so a null value becomes the string
                    // "null".
                    json.put(String.valueOf(key), value instanceof Number || value instanceof Boolean ? value : String.valueOf(value));
                }
            }
            pendingEvents.add(eventToString(json));
            // With BATCH_SIZE 20, the twentieth kept event sends the whole batch at once.
            if (pendingEvents.size() >= BATCH_SIZE) flush();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void flush() {
        if (uploadUrl == null || pendingEvents.isEmpty()) return;
        WorkManagerHelper.flushSucceededWork();
        if (WorkManagerHelper.scheduleUpload(combineData(pendingEvents), "", 0, uploadUrl, "ri_analytics")) {
            pendingEvents.clear();
        }
    }

    public static String combineData(ArrayListTyped<String> data) {
        StringBuilder combined = new StringBuilder();
        for (String entry : data) {
            // Null entries are skipped, and each kept entry ends with a newline, so three events
            // give three lines plus a trailing newline.
            if (entry != null) combined.append(entry).append('\n');
        }
        return combined.toString();
    }

    public static String eventToString(JSONObject event) {
        return event.toString();
    }

    public static void onDataUploaded(ArrayListTyped<String> results) {
        int failed = 0;
        for (String result : results) {
            // Only results exactly equal to "Failed" count as failed; the totals go only to the
            // debug log.
            if ("Failed".equals(result)) failed++;
        }
        RIAnalyticsDebug.d(results.size() + " uploads finished, " + failed + " failed", "RIAnalyticsAgent");
    }
}
