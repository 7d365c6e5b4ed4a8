/*
 * Dispatches events raised by web page script to handlers registered per integer type, and returns
 * each handler's string reply. Events arrive either through a method exposed to page JavaScript or
 * through a JS prompt whose text contains "gt_webpageevent=" followed by JSON with "type" and
 * "data". Both paths end in the same map lookup. The shared instance is created lazily. Releasing
 * it empties and drops the map and clears the instance, so a later getInstance builds a new one
 * whose handlers must be registered again.
 */
package com.lenovo.browser.explornic;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeJsCallbacker extends LeBasicManager implements INoProGuard {
    public static final String INTERFACE_NAME = "greentea";
    public static final int TYPE_API_APPLY_KEEP_SCREEN_ON = 113;
    public static final int TYPE_API_APPLY_NOT_PAUSE_ME = 117;
    public static final int TYPE_API_CAN_GO_BACK = 124;
    public static final int TYPE_API_COMMENT_COUNT_SET = 126;
    public static final int TYPE_API_HIDE_NOTIFICATION = 116;
    public static final int TYPE_API_NEWS_COMMENT = 133;
    public static final int TYPE_API_PLAY_SOUND_ATTENTION = 111;
    public static final int TYPE_API_RECOMMEND_NEWS = 130;
    public static final int TYPE_API_REMOVE_KEEP_SCREEN_ON = 114;
    public static final int TYPE_API_REMOVE_NOT_PAUSE_ME = 118;
    public static final int TYPE_API_REQUEST_GET = 102;
    public static final int TYPE_API_REQUEST_GET_HEADER = 101;
    public static final int TYPE_API_REQUEST_IMAGE = 103;
    public static final int TYPE_API_REQUEST_IMAGE_LOCAL = 122;
    public static final int TYPE_API_REQUEST_POST = 104;
    public static final int TYPE_API_SHARE_NEWS = 128;
    public static final int TYPE_API_SHARE_WEB_PAGE = 132;
    public static final int TYPE_API_SHOW_NOTIFICATION = 115;
    public static final int TYPE_API_SHOW_TITLEBAR = 125;
    public static final int TYPE_API_SHOW_TOAST = 110;
    public static final int TYPE_API_STORAGE_GET = 120;
    public static final int TYPE_API_STORAGE_SET = 119;
    public static final int TYPE_API_USER_INFO = 129;
    public static final int TYPE_API_USER_TOKEN = 127;
    public static final int TYPE_API_VIBRATE = 112;
    public static final int TYPE_API_WEATHER_CHANGE_CITY = 131;
    public static final int TYPE_DOWNLOAD_APPS = 21;
    public static final int TYPE_DOWNLOAD_APPS_WITH_URL = 27;
    public static final int TYPE_EXPLORER_ADD_APP = 11;
    public static final int TYPE_EXPLORER_ADD_CUSTOM_APP = 13;
    public static final int TYPE_EXPLORER_FETCH_APPS = 10;
    public static final int TYPE_EXPLORER_GO = 5;
    public static final int TYPE_EXPLORER_GOBACK = 3;
    public static final int TYPE_EXPLORER_GOFORWARD = 4;
    public static final int TYPE_EXPLORER_MOVE_IN_WEBPAGE = 2;
    public static final int TYPE_EXPLORER_REFRESH = 6;
    public static final int TYPE_EXPLORER_START_APP = 12;
    public static final int TYPE_FETCH_INSTALLED_APPS = 20;
    public static final int TYPE_FETCH_STATUS = 26;
    public static final int TYPE_FETCH_UPDATE_DATA = 24;
    public static final int TYPE_INSTALL_APP = 25;
    public static final int TYPE_JS_CALLBACK_TEST = 1;
    public static final int TYPE_OPEN_APP = 23;
    /**
     * TYPE_TITLE_HIDE and TYPE_USER_EXPLORE_DATA share 123, so they address the same map entry and
     * registering one replaces the other.
     */
    public static final int TYPE_TITLE_HIDE = 123;
    public static final int TYPE_UPGRADE_APPS = 22;
    public static final int TYPE_USER_EXPLORE_DATA = 123;
    public static final int TYPE_USER_PROFILE = 30;
    public static final int TYPE_WEBVIEW_DATA = 121;
    private static volatile LeJsCallbacker sInstance;
    /**
     * One listener per type; registering a type again replaces its previous listener.
     */
    private Map<Integer, WebpageEventListener> mTypeListenerMap = new HashMap();

    public static class WebpageEventMessage {
        private static final String KEY_DATA = "data";
        private static final String KEY_TYPE = "type";
        /**
         * 16 characters long, which is why parse skips 16 characters past the index.
         */
        private static final String PREFIX = "gt_webpageevent=";
        public String data;
        public int type;

        public static WebpageEventMessage parse(String message) {
            if (message != null) {
                // The prefix may appear anywhere, and text before it is ignored. For example, x
                // gt_webpageevent={"type":"5","data":"d"} gives type 5 and data d.
                int index = message.indexOf("gt_webpageevent=");
                if (index >= 0) {
                    String json = message.substring(index + 16);
                    // A prefix with nothing after it returns null without attempting a parse.
                    if (!TextUtils.isEmpty(json)) {
                        return parseJson(json);
                    }
                }
            }
            return null;
        }

        private static WebpageEventMessage parseJson(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getString also converts numeric JSON values to text, so "5" and 5 both parse. A
                // missing key, a non-integer type or malformed JSON ends in the catch and returns
                // null.
                int type = Integer.parseInt(jsonObject.getString("type"));
                String data = jsonObject.getString("data");
                WebpageEventMessage message = new WebpageEventMessage();
                message.type = type;
                message.data = data;
                return message;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Builds the prompt text that parse reads back; type is stored as a JSON string, which
         * parseJson accepts.
         */
        public static String toWebpageEventString(String type, String data) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_TYPE, type);
                jsonObject.put(KEY_DATA, data);
                return "gt_webpageevent=" + jsonObject.toString();
            } catch (JSONException e) {
                // The empty string lacks the prefix, so parse would return null for it.
                return "";
            }
        }

        private static WebpageEventMessage createTestMessage() {
            WebpageEventMessage message = new WebpageEventMessage();
            message.type = TYPE_JS_CALLBACK_TEST;
            message.data = "test data";
            return message;
        }
    }

    public interface WebpageEventListener {
        String onWebpageEvent(LeWebView webView, int type, String data);
    }

    private LeJsCallbacker() {
    }

    public static LeJsCallbacker getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null) {
                // Double-checked locking on the class creates the instance once.
                synchronized (LeJsCallbacker.class) {
                    if (sInstance == null) {
                        sInstance = new LeJsCallbacker();
                    }
                }
            }
            return sInstance;
        }
        return sInstance;
    }

    @Override
    protected boolean onRelease() {
        // The null check lets release run more than once.
        if (this.mTypeListenerMap != null) {
            this.mTypeListenerMap.clear();
            this.mTypeListenerMap = null;
        }
        // Clearing the instance makes the next getInstance create a fresh manager.
        sInstance = null;
        return true;
    }

    public void register(int type, WebpageEventListener listener) {
        this.mTypeListenerMap.put(type, listener);
    }

    public void unregister(int type) {
        this.mTypeListenerMap.remove(type);
    }

    /**
     * Called from page script through the JavaScript bridge. No web view is known there, so
     * listeners receive null.
     */
    @JavascriptInterface
    public String onWebpageEvent(int type, String data) {
        return onWebpageEvent(null, type, data);
    }

    public String onWebpageEvent(LeWebView webView, int type, String data) {
        WebpageEventListener listener = this.mTypeListenerMap.get(type);
        if (listener != null) {
            return listener.onWebpageEvent(webView, type, data);
        }
        // Unregistered types reply with an empty string.
        return "";
    }

    /**
     * Returns false when the prompt text is not an event. Otherwise it confirms the prompt result
     * with the listener's reply, or with "" when no listener is registered.
     */
    public boolean mapToWebpageEvent(LeWebView webView, String promptStr, LeJsPromptResult result) {
        WebpageEventMessage message = WebpageEventMessage.parse(promptStr);
        if (message == null) {
            return false;
        }
        String response = onWebpageEvent(webView, message.type, message.data);
        if (result != null) {
            result.confirm(response);
        }
        return true;
    }
}
