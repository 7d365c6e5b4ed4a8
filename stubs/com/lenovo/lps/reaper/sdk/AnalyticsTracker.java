// Stand-in for the analytics SDK's tracker: each event it is given (category, action, label, value and its parameters, as a JSON object under "params") and each page's resume and pause go, as a form, to the analytics service (the replacement server's /reaper/events), one request an event; disableReport stops the sending.
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsTracker {
    /** The analytics service's address; the JVM's proxy setting takes it to the replacement server. */
    private static final String EVENTS_URL = "http://reaper.analytics.example/reaper/events";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    // one sender thread keeps the events in the order they were given
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "analytics-sender");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean reportDisabled;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up: each event is sent as it comes.
     */
    public void initialize(Context context) {
    }

    public void disableReport() {
        reportDisabled = true;
    }

    public void trackEvent(String action, String category, String label, int value) {
        trackEvent(action, category, label, value, null);
    }

    public void trackEvent(String action, String category, String label, int value, ParamMap params) {
        Map<String, String> event = new LinkedHashMap<String, String>();
        event.put("category", category);
        event.put("action", action);
        event.put("label", label);
        event.put("value", String.valueOf(value));
        // the parameters under their own key, so that a parameter named as a field (e.g. "action")
        // and the field both reach the service
        if (params != null) {
            event.put("params", new JSONObject(params.toMap()).toString());
        }
        send(event);
    }

    /** The page (the context's class) comes to the front. */
    public void trackResume(Context context) {
        trackEvent("resume", context.getClass().getName(), null, 0);
    }

    /** The page goes to the back. */
    public void trackPause(Context context) {
        trackEvent("pause", context.getClass().getName(), null, 0);
    }

    private void send(final Map<String, String> event) {
        if (reportDisabled) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : event.entrySet()) {
                        if (e.getValue() != null) {
                            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(EVENTS_URL).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    // the service not reached: the event is lost, as the program expects no answer
                }
            }
        });
    }
}
