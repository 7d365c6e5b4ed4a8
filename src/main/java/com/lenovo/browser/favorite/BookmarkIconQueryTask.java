/*
 * Asks the server for an icon image for one page URL, by overriding the BaseHttpRequest hooks.
 * buildRequest posts a JSON body of the form {"urls":[pageUrl]}. parseResponse keeps the first
 * non-empty img entry and turns a relative path into a server URL, which getIconUrl then exposes.
 * setUrl can replace the page URL before the request is built.
 */
package com.lenovo.browser.favorite;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.version.LeVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class BookmarkIconQueryTask extends BaseHttpRequest {
    private static final String queryImageUrl = LeVersion.SERVER_URL + "liteapp/queryimage";
    private String iconUrl;
    private String url;

    /**
     * requestUrl is the endpoint handed to the base class and pageUrl is the page whose icon is
     * asked for; a null listener leaves the base listener unset.
     */
    public BookmarkIconQueryTask(String requestUrl, String pageUrl, BaseHttpRequest.RequestListener listener) {
        super(requestUrl);
        this.url = pageUrl;
        if (listener != null) {
            setListener(listener);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void buildRequest(NetTask t) {
        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();
        Logger.debug("abc LeBookmarkIconQueryNetTask mUrl: " + this.url);
        // Sent as a one-element array, so the server always receives a list.
        arr.put(this.url);
        try {
            obj.put("urls", arr);
        } catch (JSONException e) {
            Logger.error(e);
        }
        String stringData = obj.toString();
        Logger.debug("abc LeBookmarkIconQueryNetTask stringData params: " + stringData);
        t.setMethod(NetTask.METHOD_POST);
        Map<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        t.setHeaders(httpHeaders);
        // getBytes uses the platform default charset.
        byte[] body = stringData.getBytes();
        if (body != null) {
            t.setBody(body);
            t.setStatus(body.length);
        }
    }

    @Override
    protected boolean parseResponse(byte[] result, NetTask t) {
        String stringData = new String(result);
        Logger.info("abc LeBookmarkIconQueryNetTask stringData: " + stringData);
        try {
            JSONObject jsonObject = new JSONObject(stringData);
            // A nonzero err_no means failure; a missing err_no or result key throws JSONException
            // and also yields false.
            if (jsonObject.getInt("err_no") != 0) {
                return false;
            }
            JSONArray r = jsonObject.getJSONArray("result");
            // Stops at the first entry with a non-empty img; if every entry is empty the field
            // holds the last value read, and an empty array leaves it unchanged.
            for (int i = 0; i < r.length(); i++) {
                this.iconUrl = new JSONObject(r.get(i).toString()).getString("img");
                if (this.iconUrl == null || this.iconUrl.length() <= 0) {
                    continue;
                }
                // Relative paths are joined to the server's liteapp path, so "a.png" becomes
                // SERVER_URL + "liteapp/a.png".
                if (!LeMainPageManager.isRemoteIcon(this.iconUrl)) {
                    this.iconUrl = LeVersion.SERVER_URL + "liteapp/" + this.iconUrl;
                }
                Logger.info("abc LeBookmarkIconQueryNetTask mIconUrl: " + this.iconUrl);
                break;
            }
            // True means the reply parsed without error, even when no image was found, so
            // getIconUrl may still be null or empty.
            return true;
        } catch (JSONException e) {
            Logger.error(e);
        }
        return false;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }
}
