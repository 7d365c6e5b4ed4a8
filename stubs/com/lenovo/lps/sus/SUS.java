// Stand-in for the update SDK: a query asks the update service (the replacement server's /sus/query) with the caller's package name, version code and channel, and hands its answer to the listener.
package com.lenovo.lps.sus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SUS {
    /** The update service's query address; the JVM's proxy setting takes it to the replacement server. */
    private static final String QUERY_URL = "http://sus.update.example/sus/query";

    private static SUSListener sListener;

    public static void setSUSListener(SUSListener listener) {
        sListener = listener;
    }

    /**
     * The stand-in shows no prompts of its own, so there is nothing to turn off.
     */
    public static void setAllPromptDisableFlag(boolean disabled) {
    }

    /**
     * No update is ever downloaded by the stand-in.
     */
    public static boolean isVersionUpdateStarted() {
        return false;
    }

    /**
     * Sends the query on a thread of its own and answers the listener from there: the service's answer
     * as it came (SUS_QUERY_RESP), or SUS_FAIL_NETWORKUNAVAILABLE when the service is not reached.
     */
    public static void AsyncQueryLatestVersionByPackageName(Context context, final String packageName,
            final int versionCode, final String channel) {
        final SUSListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    answer = query(packageName, versionCode, channel);
                } catch (IOException e) {
                    listener.onUpdateNotification(EventType.SUS_FAIL_NETWORKUNAVAILABLE, e.toString(), null);
                    return;
                }
                listener.onUpdateNotification(EventType.SUS_QUERY_RESP, answer, null);
            }
        }, "sus-query").start();
    }

    private static String query(String packageName, int versionCode, String channel) throws IOException {
        URL url = new URL(QUERY_URL + "?packagename=" + URLEncoder.encode(packageName, "UTF-8")
                + "&versioncode=" + versionCode + "&channel=" + URLEncoder.encode(channel == null ? "" : channel, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static void finish() {
        sListener = null;
    }
}
