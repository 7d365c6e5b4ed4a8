/*
 * Reports a shared URL to the content-collection endpoint from ApiConfig. It sends a JSON payload
 * as the data parameter of the request URL. The request is set up as its own listener, and its
 * callbacks only log or ignore the result.
 */
package com.lenovo.browser.share;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;

public class ShareHttpReporter extends BaseHttpRequest implements BaseHttpRequest.RequestListener {
    public static String DATA_KEY = "data";

    public ShareHttpReporter() {

        super(ApiConfig.getInstance().getGlContentCollectUrl());
        setRequestMethod(getRequestMethod());
        setListener(this);
    }

    @Override
    public void onReceiveHeadSuccess() {
        Logger.debug("asmith", "HTTP Request onReceiveHeadSuccess!");
    }

    @Override
    public void onRequestFail() {
        Logger.debug("asmith", "HTTP Request failed!");
    }

    @Override
    public void onReceiveSuccess(byte[] contentData) {
    }

    public void sendShareUrl(String url) {
        JSONObject jsObj = new JSONObject();
        JSONArray jsArray = new JSONArray();
        JSONObject itemJsObj = new JSONObject();
        try {
            // Timestamp in whole seconds since the epoch; status 0 and source "share" are the same
            // for every report.
            itemJsObj.put("created_at", new Date().getTime() / 1000);
            itemJsObj.put("status", 0);
            itemJsObj.put("source", "share");
            itemJsObj.put("url", url);
            jsArray.put(itemJsObj);
            jsObj.put("data", jsArray);
        } catch (JSONException e) {
            // On a JSON error the object may be only partly filled, and what was built is still
            // sent.
            Logger.error("asmith", "JsonException" + e.getMessage());
        }
        // Removes every backslash from the JSON text, including the one JSONObject.toString
        // writes before each slash in the url, then encodes it for the query string.
        String data = jsObj.toString().replaceAll("\\\\", "");
        try {
            // If UTF-8 encoding fails, the unencoded JSON text goes into the URL.
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error("asmith", "UnsupportedEncodingException" + e.getMessage());
        }
        // The encoded JSON becomes the data value, so the URL reads base?data=%7B%22data%22%3A...
        // .
        String fullUrl = ApiConfig.getInstance().getGlContentCollectUrl() + "?" + DATA_KEY + "=" + data;
        super.send(fullUrl, null);
    }
}
