package com.lenovo.browser.download;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.AppContext;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;

/**
 * Loads the download-interception settings: the lowest app store version ("svc") that safe
 * downloads are handed to. It is kept as the preference pref_LeDownloadConfigTask_svc.
 */
public class IterceptConfigLoader implements BaseHttpRequest.RequestListener {

    public static final String PREF_MIN_STORE_VERSION = "pref_LeDownloadConfigTask_svc";

    public void load() {
        BaseHttpRequest request = new BaseHttpRequest(ApiConfig.getInstance().getDownloadInterceptUrl());
        request.setListener(this);
        request.send(null, null);
    }

    /**
     * Takes "svc" from the reply's "result" object, or from the reply itself.
     */
    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            JSONObject result = json.optJSONObject("result");
            String svc = (result != null ? result : json).optString("svc", null);
            if (svc != null) {
                LeSharedPrefManager.getFactory().getDefault().putString(AppContext.sApplication, PREF_MIN_STORE_VERSION, svc);
            }
        } catch (Exception e) {
            // a reply that is not JSON changes nothing
        }
    }

    @Override
    public void onRequestFail() {
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
}
