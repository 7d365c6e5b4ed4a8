// Stand-in for the wifi SDK's HTTP client: a POST of the body with the params in the query, the JSON reply read by Gson.
package com.evtatra.wifi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest<T> {
    private final String url;
    private final Map<String, String> params;
    private final String body;
    private final Class<T> type;
    private final HttpCallback<T> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpRequest(Context context, String url, Map<String, String> params, String body, Class<T> type, HttpCallback<T> callback) {
        this.url = url;
        this.params = params;
        this.body = body;
        this.type = type;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = new com.google.gson.Gson().fromJson(post(), type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "wifi-http").start();
    }

    private String post() throws Exception {
        StringBuilder query = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "utf-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write((body == null ? "" : body).getBytes("utf-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                data.write(chunk, 0, n);
            }
            in.close();
            return data.toString("utf-8");
        } finally {
            conn.disconnect();
        }
    }
}
