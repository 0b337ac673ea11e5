/*
 * Makes one blocking HTTP request with HttpURLConnection and returns the reply body decoded as
 * UTF-8. Any exception, including the IOException that getInputStream throws for an error status,
 * is logged at level Error and turns into null.
 */
package com.taltavik.riextensions.analytics.analyticsri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests of the analytics module. Returns the reply body, or null when the request fails.
 */
public class RIAnalyticsHelper {
    public static String sendRequest(String url, int connectTimeout, int readTimeout, String params, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method);
            // A body is sent only when params is non-null and the method is not GET; params is
            // written as given, as a form-encoded UTF-8 payload.
            if (params != null && !method.equals("GET")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                in.transferTo(reply);
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            RIAnalyticsDebug.d("Request failed: " + e, "RIAnalyticsHelper", "Error");
            return null;
        } finally {
            // disconnect runs on success and on failure alike, after try-with-resources has closed
            // the streams.
            if (connection != null) connection.disconnect();
        }
    }
}
