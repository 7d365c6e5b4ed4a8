/*
 * Lets a web page ask the browser to share a title and URL. registerJsCallback adds a listener for
 * the share-web-page event. When a page fires it, the JSON argument is parsed, a snapshot of the
 * web view is taken and cropped to a square, and the request goes to the share manager by its
 * type. The snapshot is passed as a thumbnail where a share call accepts a bitmap; the clipboard
 * type copies only the URL. Unrecognised types go to the manager's general share call along with
 * the web view.
 */
package com.lenovo.browser.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.webkit.LeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsHandler {
    /**
     * All three keys must be in the page's JSON, or the request is dropped without notice.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_TYPE = "type";

    /**
     * Type values are matched exactly, case included.
     */
    private static final String TYPE_QQ = "QQ";
    private static final String TYPE_WEIBO = "weibo";
    private static final String TYPE_WECHAT_FRIENDS = "wechat_friends";
    private static final String TYPE_WECHAT_MOMENTS = "wechat_moments";
    private static final String TYPE_QRCODE = "qrcode";
    private static final String TYPE_CLIPBOARD = "clipboard";

    private static final int MODE_NONE =0;
    private static final int MODE_WEB =1;

    public void registerJsCallback() {
        final LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webview, int eventId, String arg) {
                // Only the share-web-page event is handled, and the page always gets an empty
                // string back.
                switch (eventId) {
                    case LeJsCallbacker.TYPE_API_SHARE_WEB_PAGE:
                        // A null web view falls back to the one currently showing; if that is null
                        // too, the event is ignored.
                        if (webview == null) {
                            webview = LeControlCenter.getCurrentShowingWebView();
                        }
                        if (webview != null) {
                            shareWebPage(webview, arg);
                        }
                        break;
                }
                return "";
            }
        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_SHARE_WEB_PAGE, listener);
    }

    private  void shareWebPage(final LeWebView webView, final String argsJsonString) {
        // Nothing is shared while StringUtils2.isBlocked() returns true.
        if (StringUtils2.isBlocked()) {
            return;
        }
        Log.d("jdoe", "shareWebPage" + argsJsonString);
        try {
            JSONObject jsonObject = new JSONObject(argsJsonString);
            if (jsonObject.has(KEY_TITLE) && jsonObject.has(KEY_URL) && jsonObject.has(KEY_TYPE)) {
                final String title = jsonObject.getString(KEY_TITLE);
                final String url = jsonObject.getString(KEY_URL);
                final String type = jsonObject.getString(KEY_TYPE);

                // The share work runs in the callback passed with true. That callback takes the
                // snapshot, then calls showScreenshotV2 again with false and no callback, before
                // sharing.
                ScreenshotUtils.showScreenshotV2(webView, true, new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        Bitmap bitmap = LeBitmapUtil.getSnapBitmap(webView);
                        ScreenshotUtils.showScreenshotV2(webView, false, null);

                        // crop a centred square from the snapshot
                        if (bitmap != null) {
                            // The square side is the shorter edge. A 1080 × 1920 snapshot gives
                            // side 1080 at x 0, y 0; a 1920 × 1080 one gives x = (1920 - 1080) / 2
                            // = 420, y 0.
                            int nClipwidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            int nclipHigth = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            if (nClipwidth > 0) {
                                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - nClipwidth) / 2, 0, nClipwidth, nclipHigth);
                            }
                        }

                        // String switch compares with equals. Some types call a register method on
                        // the manager before their share call.
                        switch (type) {
                            case TYPE_QQ:
                                LeShareManager.getInstance().registerToTencent();
                                LeShareManager.getInstance().shareToQQ(title, url, bitmap);
                                break;
                            case TYPE_WEIBO:
                                LeShareManager.getInstance().shareToWeiBo(title, url);
                                break;
                            case TYPE_WECHAT_MOMENTS:
                                LeShareManager.getInstance().registerToWeChat();
                                LeShareManager.getInstance().shareWebpageToWeChat(title, url, bitmap, LeShareManager.WECHAT_SCENE_SEND_TO_TIMELINE);
                                break;
                            case TYPE_WECHAT_FRIENDS:
                                LeShareManager.getInstance().registerToWeChat();
                                LeShareManager.getInstance().shareWebpageToWeChat(title, url, bitmap, LeShareManager.WECHAT_SCENE_SEND_TO_SESSION);
                                break;
                            case TYPE_QRCODE:
                                LeShareManager.getInstance().shareToQRCode(url, title, url);
                                break;
                            case TYPE_CLIPBOARD:
                                // Clipboard copy needs API 11 or later, and on older versions this
                                // type does nothing. Only the URL is copied, under the label
                                // "text".
                                if (Build.VERSION.SDK_INT >= 11) {
                                    ClipboardManager cManager = (ClipboardManager) LeBasicContainer.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cManager.setPrimaryClip(ClipData.newPlainText("text", url));
                                }
                                break;
                            default:
                                LeShareManager.getInstance().share(title, url, webView);
                                break;
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and nothing is shared.
            e.printStackTrace();
        }
    }
}
