/*
 * Sends a keyword-suggestion request and passes each keyword in the reply to a SuggestListener,
 * one at a time. requestSuggest URL-encodes the text, stores the request type, and fills the text
 * into one of two URL templates. onResponse reads the stored type to choose a parser. Each parser
 * cuts a fixed number of characters off both ends of the body before parsing the JSON, and reports
 * at most 100 keywords. Both parsers return true whenever they finish, whether or not parsing
 * worked.
 */
package com.lenovo.browser.titlebar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class SuggestRequest extends BaseHttpRequest {

    public static final int TYPE_SUGGEST = 1;
    public static final int TYPE_HOT = 2;
    private static final String RESULT_KEY = "result";
    private static final String SUGGEST_KEY = "s";
    private String searchUrl = ApiConfig.getInstance().getBaiduSugUrl();
    private String suggestUrl = ApiConfig.getInstance().getTaobaoSugUrl();

    private SuggestListener listener;
    private int type;

    public SuggestRequest(SuggestListener listener) {
        super(null);
        this.listener = listener;
    }

    /**
     * type is a field that onResponse also reads. A new request sent before an earlier response
     * arrives changes how that earlier response is parsed.
     */
    public void requestSuggest(String searchContent, int type) {
        try {
            // If encoding fails, the exception is logged and the unencoded text is sent.
            searchContent = URLEncoder.encode(searchContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
        this.type = type;
        // TYPE_SUGGEST fills suggestUrl and TYPE_HOT fills searchUrl, each through a String.format
        // placeholder. Any other type sends nothing but still overwrites this.type.
        if (this.type == TYPE_SUGGEST) {
            super.sendRequest(String.format(suggestUrl, searchContent), null);
        } else if (this.type == TYPE_HOT) {
            super.sendRequest(String.format(searchUrl, searchContent), null);
        }
    }

    @Override
    protected boolean onResponse(byte[] value, NetTask task) {
        // parseResultJson returns true whenever it finishes, so for TYPE_SUGGEST parseSuggestJson
        // is not reached. Every other type goes straight to parseSuggestJson.
        if (type == TYPE_SUGGEST) {
            if(parseResultJson(value)){
                return true;
            }
        }
        return parseSuggestJson(value);
    }

    private boolean parseResultJson(byte[] value) {
        // Decodes with the platform default charset.
        String ret = new String(value);
        try {
            // Strips a 4-character prefix and a 2-character suffix around the JSON. A body shorter
            // than that throws StringIndexOutOfBoundsException, which is caught and logged like
            // JSONException.
            ret = ret.substring(4, ret.length() - 2);

            JSONObject jsonData = new JSONObject(ret);
            if (jsonData.has(RESULT_KEY)) {
                JSONArray hotJsonArray = jsonData.getJSONArray(RESULT_KEY);
                for (int i = 0; i < hotJsonArray.length() && i < 100; i++) {
                    // Each result entry is itself an array whose first element is the keyword. For
                    // example, [["abc",1],["abd",2]] reports abc, then abd. Keywords reported
                    // before a malformed entry stay reported when the exception ends the loop.
                    JSONArray keywordJsonArray = hotJsonArray.getJSONArray(i);
                    String searchKey = keywordJsonArray.getString(0);
                    listener.onAddKeyword(searchKey);
                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        } catch (StringIndexOutOfBoundsException e) {
            Logger.logException(e);
        }

        return true;
    }

    private boolean parseSuggestJson(byte[] value) {
        String ret = new String(value);
        try {
            // Drops a 17-character prefix and a 2-character suffix. For example, a 30-character
            // body keeps characters 17 through 27. A body shorter than 19 characters throws
            // StringIndexOutOfBoundsException, which is caught and logged.
            ret = ret.substring(17, ret.length() - 2);
            JSONObject jsonData = new JSONObject(ret);
            if (jsonData.has(SUGGEST_KEY)) {
                JSONArray hotJsonArray = jsonData.getJSONArray(SUGGEST_KEY);
                for (int i = 0; i < hotJsonArray.length() && i < 100; i++) {
                    String searchKey = hotJsonArray.getString(i);
                    listener.onAddKeyword(searchKey);
                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        } catch (StringIndexOutOfBoundsException e) {
            Logger.logException(e);
        }

        return true;
    }

    public interface SuggestListener {

        void onAddKeyword(String searchKey);
    }
}
