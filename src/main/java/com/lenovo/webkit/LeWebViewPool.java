/*
 * Keeps up to MAX_CAPACITY idle LeWebView instances for reuse while ModuleJudger reports
 * useMercury(). A recycled view goes into a dirty list and is detached, pointed at about:blank and
 * given the pool's own listener; when that listener sees the view's first paint at about:blank,
 * the view moves to the available list. getAvailableWebView hands out the first available view
 * after clearing its listener and marking its history for clearing, and
 * handleDoUpdateVisitedHistory later drops the leftover blank entry. Without useMercury(), every
 * request creates a new view and every recycled view is released.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.webkit.basic.ModuleJudger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

public class LeWebViewPool {
    public static final String LOGTAG = "LeWebViewPool";

    public static final boolean USE_WEBVIEW_POOL = true;
    /**
     * The cap counts dirty and available views together.
     */
    public static final int MAX_CAPACITY = 2;
    public static final String BLANK_URL = "about:blank";

    private static LeWebViewPool sInstance = null;

    /**
     * Holds views that have been recycled but not yet painted at about:blank; they are never
     * handed out.
     */
    private ArrayList<LeWebView> mDirtyWebViewList = new ArrayList<LeWebView>();
    /**
     * Holds views ready for reuse; the one at index 0 is handed out first.
     */
    private ArrayList<LeWebView> mAvailableWebViewList = new ArrayList<LeWebView>();
    private LeRecycledWebViewListener mListener = new LeRecycledWebViewListener();
    /**
     * One-shot switch: when set, the next getAvailableWebView under useMercury() creates a fresh
     * view even if one is available, and the switch then resets.
     */
    private boolean mForbidUsingRecycledOnce = false;

    private LeWebViewPool() {
    }

    public void setForbidUsingRecycledOnce(){
        mForbidUsingRecycledOnce = true;
    }

    public static LeWebViewPool getInstance() {
        if (sInstance == null) {
            sInstance = new LeWebViewPool();
        }
        return sInstance;
    }

    public LeWebView getAvailableWebView(Context context) {
        Log.d(LOGTAG, "getAvailableWebView in, available webview count: " + mAvailableWebViewList.size());
        LeWebView webView = null;
        // Without useMercury(), the pool is bypassed completely.
        if (ModuleJudger.getInstance().useMercury() == false) {//Always create webView by itself.
            webView = new LeWebView(context);
        } else if ((!mForbidUsingRecycledOnce) && (mAvailableWebViewList.size() > 0)) {
            webView = mAvailableWebViewList.get(0);
            onWebViewOutPool(webView);
        } else {
            // The one-shot switch is reset whether it or an empty available list led here.
            mForbidUsingRecycledOnce = false;
            Log.d(LOGTAG, "getAvailableWebView no available view, create one!");
            webView = new LeWebView(context);
        }

        return webView;
    }

    public void recycleWebView(LeWebView webView) {
        Log.d(LOGTAG, "recycleWebView! webview: " + webView + ", pool size: " + getWebViewCountInPool());
        // Example: one dirty view and one available view give a count of 2, so a third recycled
        // view is released instead of pooled.
        if (!ModuleJudger.getInstance().useMercury() || getWebViewCountInPool() >= MAX_CAPACITY) {
            // Max capacity reached, just release the webview.
            Log.d(LOGTAG, "Max capacity reached! Just release this webview");
            webView.release();
            return;
        }

        onWebViewInPool(webView);
    }

    public int getWebViewCountInPool() {
        return mDirtyWebViewList.size() + mAvailableWebViewList.size();
    }

    public void handleDoUpdateVisitedHistory(LeWebView view, List<String> list, String url, boolean isReload) {
        Log.d(LOGTAG, "handleDoUpdateVisitedHistory in, webVIew: " + view);
        if (view != null) {
            Log.d(LOGTAG, "handleDoUpdateVisitedHistory url: " + url
                    + ", need clear: " + view.isNeedsClearHistory());
            Log.d(LOGTAG, "handleDoUpdateVisitedHistory urlList: " + list);
        }

        // History is cleared only for a view handed out from the pool, once a real url (non-empty
        // and not about:blank) is visited and the history has at least two entries with
        // about:blank first. A list of about:blank followed by a page url qualifies; a list with
        // about:blank alone does not. The flag is reset first, so the clear happens once for each
        // hand-out.
        if (view != null
                && view.isNeedsClearHistory()
                && ((!TextUtils.isEmpty(url)) && (!LeWebViewPool.BLANK_URL.equals(url)))
                && list != null && list.size() > 1
                && list.get(0) != null && LeWebViewPool.BLANK_URL.equals(list.get(0))) {
            // the first history entry is the pool's blank page:
            // clear it once a real url has been visited
            view.setNeedsClearHistory(false);
            Log.d(LOGTAG, "handleDoUpdateVisitedHistory clearHistory");
            view.clearHistory();
        }
    }

    public boolean shouldHandleGetTitle(String url) {
        // True only when the url is exactly about:blank.
        return !TextUtils.isEmpty(url) && LeWebViewPool.BLANK_URL.equals(url);
    }

    public String getBlankURLTitle(LeWebView webView) {
        // For the blank placeholder, the title reported is the view's current url.
        return webView.getCurrUrl();
    }

    /**
     * Releases every pooled view, dirty and available, skipping null entries, and then empties
     * both lists; views already handed out are not affected.
     */
    public void release() {
        Log.d(LOGTAG, "release WebViewPool! count: " + getWebViewCountInPool());
        for (LeWebView leWebView : mDirtyWebViewList) {
            if (leWebView != null) {
                leWebView.release();
            }
        }

        mDirtyWebViewList.clear();

        for (LeWebView leWebView : mAvailableWebViewList) {
            if (leWebView != null) {
                leWebView.release();
            }
        }


        mAvailableWebViewList.clear();

    }

    private void onWebViewInPool(LeWebView webView) {
        Log.d(LOGTAG, "onWebViewInPool webview: " + webView);
        // A view already in the dirty list is logged and left as it is.
        if (mDirtyWebViewList.contains(webView)) {
            Log.e(LOGTAG, "onWebViewInPool webView already in pool!");
            return;
        }

        // After these steps the view is out of its parent, detached, loading about:blank with its
        // history cleared, and reporting to the pool's listener.
        mDirtyWebViewList.add(webView);
        ViewUtils.removeFromParent(webView);
        webView.dettach();
        webView.loadUrl(BLANK_URL);
        webView.clearHistory();
        webView.setListener(mListener);
        webView.updateTopControlState(false, true, false);

        return;
    }

    private void onWebViewOutPool(LeWebView webView) {
        Log.d(LOGTAG, "onWebViewOutPool has available view! parent: " + webView.getParent()
                + " webview: " + webView);

        mAvailableWebViewList.remove(webView);
        // Clearing the listener stops the pool's callbacks for this view; marking its history for
        // clearing lets handleDoUpdateVisitedHistory remove the blank entry later.
        webView.setListener(null);
        webView.setNeedsClearHistory(true);
        webView.attach();
    }

    private void onWebViewBecameAvailable(LeWebView webView) {
        Log.d(LOGTAG, "onWebViewBecameAvailable webview: " + webView);
        // History is cleared again after the blank page's first paint, before the view becomes
        // available.
        webView.clearHistory();
        mDirtyWebViewList.remove(webView);
        mAvailableWebViewList.add(webView);
    }

    /**
     * This listener is attached only to pooled views; it handles first paint and the info update
     * and ignores every other callback.
     */
    private class LeRecycledWebViewListener extends LeWebViewAndChromeClientAbstractListener {

        // If user set a url of a webview("recycled" one) when pool throws
        // a "recycled" webview, "onDidFirstPaint" will not be worked, the pool will not contain a available webview.
        @Override
        public void onDidFirstPaint(LeWebView view) {
            if (view != null && view.getCurrUrl() != null &&
                    view.getCurrUrl().equals(BLANK_URL)) {
                // This check keeps a repeated first-paint callback from adding the same view to
                // the available list twice.
                if (!mAvailableWebViewList.contains(view)) {
                    Log.d(LOGTAG, "onDidFirstPaint of BLANK_URL set webview available, webview: " + view);
                    onWebViewBecameAvailable(view);
                } else {
                    Log.w(LOGTAG, "onDidFirstPaint webview is already in Available List!");
                }
            }
        }

        @Override
        public void onUpdateWebViewInfo() {
            // Builds a semicolon-separated location string and an &-joined user-info string,
            // URL-encodes the result and passes it to LeWebViewController.setUserInfo.
            LocationInfo location = LeLocationManager.getInstance().getLocationInfo();

            String locStr = "";
            if (location != null) {
                locStr = "lon:" + location.getLongitude() + ";"
                        + "lat:" + location.getLatitude() + ";"
                        + "rad:" + location.getAccuracy() + ";"
                        + "pro:" + location.getProvince() + ";"
                        + "city:" + location.getCity() + ";"
                        + "dis:" + location.getDistrict() + ";";
            }

            String userInfo = "gt_ver=" + LeNetworkManager.getVersion()
                    + "&gt_uid=" + LeNetworkManager.getUid();
            String imei = DeviceInfo.getImei();
            // Falls back to the device id when the IMEI is null or empty.
            if (imei == null || imei.isEmpty()) {
                imei = DeviceInfo.getDeviceId();
            }
            // The final field order is imei, gt_ver, gt_uid, mercury, then loc, with the location
            // string's own semicolons kept inside loc.
            userInfo = "imei=" + imei + "&" + userInfo
                    + "&mercury=" + LeWebView.getVersion()
                    + "&loc=" + locStr;
            // This one-argument URLEncoder.encode uses the platform default charset and also
            // encodes the & and = separators.
            userInfo = URLEncoder.encode(userInfo);
            LeWebViewController.setUserInfo(userInfo);


        }
    }
}
