/*
 * Runs app searches. search builds a GET query from the URL-encoded keyword, a fixed category and
 * the client id. parseResponse rebuilds the shared results list from the reply's "result" array
 * and calls the listener with the keyword only when that list is non-empty. resolveClientId reads
 * the registration setting and asks LeStoreManager to register while the id still has its default
 * form. Callers read getResults after onParseSuccess, and the list is cleared at the start of
 * every parse.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class SearchTask extends BaseHttpRequest implements BaseHttpRequest.RequestListener {

    private static final String SEARCH_URL = "http://fw.search.example/data/app/search";
    private String keyword;
    /**
     * Always 1, since nothing in this class changes it.
     */
    private int category = 1;
    private List<SearchResult> results = new ArrayList<SearchResult>();
    private OnSearchListener listener;

    public SearchTask(OnSearchListener listener) {
        super(ApiConfig.getInstance().getAppSearchUrl());
        setRequestListener(this);
        this.listener = listener;
    }

    /**
     * Example: keyword "web browser" with no registration yields
     * "?&k=web+browser&c=1&clientid=01", because URLEncoder turns a space into "+".
     */
    public void search(String keyword) {
        this.keyword = keyword;
        try {
            super.setParamWhenReady("?&k=" + URLEncoder.encode(keyword, "utf-8") + "&c=" + category + "&clientid="
                    + resolveClientId(), false, null);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    protected void prepareTask(NetTask callback) {
        callback.setMethod(NetTask.METHOD_GET);
    }

    @Override
    protected boolean parseResponse(byte[] buf, NetTask task) {
        results.clear();
        SearchResult result = new SearchResult();
        String content = new String(buf);
        if (result != null && !TextUtils.isEmpty(content)) {
            try {
                JSONObject resultJson = new JSONObject(content);
                JSONArray jsonArray = resultJson.getJSONArray("result");
                // If a later entry lacks a key, the earlier entries stay in results but the
                // listener is not called.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = (JSONObject) jsonArray.get(i);
                    result = new SearchResult();
                    result.setKeyword(o.getString("k"));
                    result.setDescription(o.getString("d"));
                    result.setSize(o.getLong("s"));
                    result.setHotScore(o.getInt("hqt"));
                    result.setPackageName(o.getString("pn"));
                    result.setIconUrl(o.getString("icon"));
                    result.setType(o.getInt("t"));
                    result.setScheme(o.getString("sch"));
                    result.setVersionCode(o.getString("vc"));
                    result.setDetailUrl(o.getString("detailUrl"));
                    result.setDownloadUrl(o.getString("downloadUrl"));
                    results.add(result);
                }
                // An empty "result" array clears the previous results and produces no callback.
                if (results.size() != 0) {
                    listener.onParseSuccess(keyword);
                }
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        return true;
    }

    /**
     * These callbacks do nothing, so failures and raw data are not reported to the listener.
     */
    @Override
    public void onRequestFail() {
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
 
    @Override
    public void onReceiveSuccess(byte[] data) {
    }

    public List<SearchResult> getResults() {
        return results;
    }

    /**
     * A null setting or a null value falls back to "01". Every call made while the id ends in "01"
     * triggers register(), yet the current id is still returned, so this search goes out with it.
     */
    public String resolveClientId() {
        String clientId = null;
        if (RegisterTask.clientIdSetting != null) {
            clientId = RegisterTask.clientIdSetting.getValue();
        }
        if(clientId == null) {
            clientId = "01";
        }
        // the default id means no registration has happened yet
        if(clientId.endsWith("01")) {
            LeStoreManager.getInstance().register();
        }
        return clientId;
    }

    public interface OnSearchListener{
        void onParseSuccess(String keyword);
    }
}
