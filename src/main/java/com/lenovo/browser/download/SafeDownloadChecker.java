package com.lenovo.browser.download;

import android.net.Uri;

import org.json.JSONObject;

import unnamed.BaseHttpRequest;

/**
 * Asks the app store server whether a download the page started is an app it has, for the safe
 * download through the store: the answer's appDownloadInfo is what the store app opens.
 */
public class SafeDownloadChecker implements BaseHttpRequest.RequestListener {

    public static final String CHECK_URL = "http://ams.service-b.example/ams/api/safedownload";

    public interface SafeDownloadListener {
        void onSuccess(SafeDownloadResult result);

        void onFailure();
    }

    public static class SafeDownloadResult {
        public String appDownloadInfo;
    }

    private final String url;
    private final int size;
    private final SafeDownloadListener listener;

    public SafeDownloadChecker(String url, int size, SafeDownloadListener listener) {
        this.url = url;
        this.size = size;
        this.listener = listener;
    }

    public void start() {
        String query = CHECK_URL + "?url=" + Uri.encode(url) + "&size=" + size;
        BaseHttpRequest request = new BaseHttpRequest(query);
        request.setListener(this);
        request.send(null, null);
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            String info = json.optString("appDownloadInfo", null);
            if (info == null || info.length() == 0) {
                listener.onFailure();
                return;
            }
            SafeDownloadResult result = new SafeDownloadResult();
            result.appDownloadInfo = info;
            listener.onSuccess(result);
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    @Override
    public void onRequestFail() {
        listener.onFailure();
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
}
