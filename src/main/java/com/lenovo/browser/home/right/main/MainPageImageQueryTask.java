/*
 * Asks a server for icon image URLs for items that have no icon id, then writes the answers into
 * MainPageDatabase. buildRequest posts a JSON body holding the item URLs. parseResponse collects
 * url/image pairs into queryResults, and onReceiveSuccess stores them and schedules a data
 * refresh. On failure, added app icons get a source URL derived from their app id instead. The
 * task is its own listener, so the same instance carries the parsed results from parse to the
 * success callback.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class MainPageImageQueryTask extends BaseHttpRequest implements BaseHttpRequest.RequestListener {
    private List<MainPageItem> items;
    private List<QueryResult> queryResults;

    public MainPageImageQueryTask(List<MainPageItem> items, String url) {
        super(url);
        this.items = items;
        setListener(this);
    }

    @Override
    protected void buildRequest(NetTask task) {
        // With no items, the request gets neither a POST method nor a body.
        if (items == null || items.isEmpty()) {
            return;
        }

        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        for (MainPageItem item : items) {
            // Only items whose icon id is 0 are queried: ids 0, 5 and 0 produce an array of two
            // URLs.
            if (item.getIconId() == 0) {
                array.put(item.getUrl());
            }
        }

        try {
            obj.put("urls", array);
        } catch (JSONException e) {
            Logger.exception(e);
        }

        String postData = obj.toString();
        task.setMethod(NetTask.METHOD_POST);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        task.setHeaders(headers);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        final byte[] rawData = postData.getBytes();
        if (rawData != null) {
            task.setBody(rawData);
            task.setContentLength(rawData.length);
        }
    }

    @Override
    protected boolean parseResponse(byte[] data, NetTask task) {
        boolean result = false;
        String stringData = new String(data);

        Logger.info("LeMainPageImageQueryNetTask stringData: " + stringData);

        // Removing "index.html" leaves the base for relative image paths; replaceAll treats the
        // pattern as a regex, so its dot matches any character.
        String liteappUrl = ApiConfig.getInstance().getLiteappUrl();
        if (liteappUrl != null) {
            liteappUrl = liteappUrl.replaceAll("index.html", "");
        }

        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(stringData);
            int code = 0;
            // A missing err_no counts as success.
            if (jsObject.has("err_no")) {
                code = jsObject.getInt("err_no");
            }
            if (code == 0) {
                JSONArray resultArray = jsObject.getJSONArray("result");
                for (int i = 0; i < resultArray.length(); i++) {
                    // The list is created on the first entry. An empty result array leaves it null
                    // but still returns true.
                    if (queryResults == null) {
                        queryResults = new ArrayList<QueryResult>();
                    }

                    // An element that is not an object throws. That ends the parse with false,
                    // while results added before it remain in the list.
                    JSONObject jsonObject = new JSONObject(resultArray.get(i).toString());
                    QueryResult queryResult = new QueryResult();
                    String imgUrl = jsonObject.optString("img");
                    // optString gives "" for a missing img, so such entries are skipped.
                    if (imgUrl == null || imgUrl.isEmpty()) {
                        continue;
                    }
                    // A relative path is prefixed with the base: "img/a.png" becomes base +
                    // "img/a.png". Without a base, the entry is dropped.
                    if (!LeMainPageManager.isRemoteIcon(imgUrl)) {
                        if (liteappUrl == null) {
                            continue;
                        }
                        imgUrl = liteappUrl + imgUrl;
                    }
                    // A missing url throws, which makes the whole response count as a failure.
                    queryResult.setUrl(jsonObject.getString("url"));
                    queryResult.setImageUrl(imgUrl);
                    queryResults.add(queryResult);
                }
                result = true;
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return result;
    }

    @Override
    public void onRequestFail() {
        Logger.info("LeMainPageImageQueryNetTask onRequestFail");

        boolean isChanged = false;
        // The app id is the text after the last underscore, so "app_123" gives SERVER_URL +
        // "liteapp/item/123". A trailing underscore ("app_") is skipped, and a name with no
        // underscore is used whole.
        for (MainPageItem item : items) {
            String colorName = item.getSrc();
            if (LeMainPageManager.isAddedAppIcon(colorName)) {
                if (colorName.lastIndexOf("_") + 1 < colorName.length()) {
                    String calculatedAppId = colorName.substring(colorName.lastIndexOf("_") + 1);
                    String calculatedSrc = LeVersion.SERVER_URL + "liteapp/item/" + calculatedAppId;
                    MainPageDatabase.getInstance().updateIconSrc(item.getUrl(), calculatedSrc);
                    isChanged = true;
                }
            }
        }

        if (isChanged) {
            // The sync flag is cleared and a refresh is posted only when at least one source
            // changed. The zero delay still runs the refresh after this callback returns.
            LeMainPageManager.sSyncHomeIconPair.setValue(false);
            SafeRunnable refreshTask = new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeMainPageManager.getInstance().refreshDataSync();
                }
            };
            TaskScheduler.getInstance().postDelayed(refreshTask, 0L);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    @Override
    public void onReceiveSuccess(byte[] bytes) {
        Logger.info("LeMainPageImageQueryNetTask onReceiveSuccess");
        // The flag is cleared even when no results were parsed.
        LeMainPageManager.sSyncHomeIconPair.setValue(false);

        if (queryResults != null && queryResults.size() > 0) {
            for (QueryResult queryResult : queryResults) {
                // Pairs missing either value are skipped. The refresh is scheduled whenever the
                // list is non-empty, even if every pair was skipped.
                if (queryResult.getUrl() != null && queryResult.getImageUrl() != null) {
                    MainPageDatabase.getInstance().updateIconSrc(queryResult.getUrl(), queryResult.getImageUrl());
                }
            }
            SafeRunnable refreshTask = new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeMainPageManager.getInstance().refreshDataSync();
                }
            };
            TaskScheduler.getInstance().postDelayed(refreshTask, 0L);
        }
    }

    private class QueryResult {
        private String url;
        private String imageUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
