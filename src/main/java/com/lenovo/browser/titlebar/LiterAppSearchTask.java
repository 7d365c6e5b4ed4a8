/*
 * Posts a search word to the lite suggestion URL from ApiConfig and turns the JSON reply into a
 * list of name, description, link and source entries. search stores the query and starts the
 * request. parseResponse receives the reply bytes, rebuilds the shared results list and hands it,
 * together with that query, to the ParseListener. getResults exposes the same list afterwards.
 */
package com.lenovo.browser.titlebar;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class LiterAppSearchTask extends BaseHttpRequest {

    private final String KEY_ERR_NO = "err_no";
    private final String KEY_RESULT = "result";
    private final String KEY_NAME = "name";
    private final String KEY_DCRP = "dcrp";
    private final String KEY_LINK = "link";
    private final String KEY_SRC = "src";

    private List<LiterAppItem> results;
    private ParseListener listener;
    private String query;

    public LiterAppSearchTask(ParseListener listener) {
        super(ApiConfig.getInstance().getLiteSugUrl());
        this.listener = listener;
        results = new ArrayList<>();
    }

    public boolean search(String query) {
        this.query = query;
        boolean result = false;
        try {
            // The word is URL-encoded as UTF-8, so a query of "a b" is sent as word=a+b; if
            // encoding fails, the exception is logged and false is returned without a request.
            String postParams = "word=" + URLEncoder.encode(query, "utf-8");
            result = super.startRequest(postParams, false, null);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }

        return result;
    }

    @Override
    protected boolean parseResponse(byte[] buffer, NetTask nettask) {
        // Results are cleared before parsing, so each reply replaces the previous one rather than
        // adding to it.
        if (results != null) {
            results.clear();
        } else {
            results = new ArrayList<>();
        }

        // The bytes are decoded with the platform default charset.
        String result = new String(buffer);
        if (TextUtils.isEmpty(result)) return false;

        try {
            JSONObject obj = new JSONObject(result);
            int err_no = obj.getInt(KEY_ERR_NO);
            if (err_no == 0) {
                // A reply passes only when err_no is 0 and a result array is present; otherwise
                // false is returned and the listener is not called.
                if (!obj.has(KEY_RESULT)) return false;
                JSONArray array = obj.getJSONArray(KEY_RESULT);
                for (int i = 0; i < array.length(); i++) {
                    LiterAppItem item = new LiterAppItem();
                    JSONObject rObj = (JSONObject)array.get(i);
                    // Each entry must carry all four keys. A missing key throws JSONException,
                    // which returns false while the entries already added stay in results.
                    item.name = rObj.getString(KEY_NAME);
                    item.description = rObj.getString(KEY_DCRP);
                    item.link = rObj.getString(KEY_LINK);
                    item.source = rObj.getString(KEY_SRC);

                    results.add(item);
                }
                if (listener != null) listener.onParseLiterAppSuccess(query, results);
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public List<LiterAppItem> getResults() {
        // An empty list is reported as null, so callers only need to test for null.
        return results != null && results.size() > 0 ? results : null;
    }

    class LiterAppItem {
        String name;
        String description;
        String link;
        String source;
    }

    interface ParseListener {
        void onParseLiterAppSuccess(String query, List<LiterAppItem> result);
    }
}
