/*
 * Process-wide singleton that picks at most one CustomProcessor when constructed and forwards
 * every customization hook to it. When none is picked, each forwarding method returns a fixed
 * default instead, so callers can query it unconditionally; shouldCustomize reports which case
 * applies. onRelease drops the singleton, and the next getInstance builds a new manager and runs
 * the selection again.
 */
package com.lenovo.browser.custom;

import android.content.Context;
import android.os.Build;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeWebView;

import java.util.List;

import unnamed.IntPair;
import unnamed.MainPageDbHelper;
import unnamed.PermissionHintDialog;

public class LeCustomManager extends LeBasicManager {
    /**
     * While this stays false, only the device model test in init can choose a processor.
     */
    private static boolean ENABLE = false;
    private static volatile LeCustomManager sInstance;
    private CustomProcessor mProcessor;

    /**
     * An existing instance is returned whether or not reuse() agrees; a new one is built under the
     * class lock only when none exists, the second null check stopping two threads from each
     * building one.
     */
    public static LeCustomManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeCustomManager.class) {
                if (sInstance == null) {
                    sInstance = new LeCustomManager();
                }
            }
        }
        return sInstance;
    }

    private LeCustomManager() {
        init();
    }

    /**
     * A device matching the model-name test gets LeZukProcessor regardless of ENABLE. Otherwise
     * the operator is detected and mapped; an unrecognised operator leaves mProcessor null even
     * though true is returned.
     */
    public boolean init() {
        if (Build.MODEL != null && Build.MODEL.toLowerCase().contains("zuk")) {
            mProcessor = new LeZukProcessor();
            return true;
        }
        if (ENABLE) {
            OperatorDetector.detectOperator();
            initProcessor();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    /**
     * Static so callers can release the home view without creating the manager; returns false when
     * no instance exists.
     */
    public static boolean releaseHome(SwipeContentView root) {
        if (sInstance != null) {
            return sInstance.releaseHomeView(root);
        }
        return false;
    }

    private void initProcessor() {
        if (OperatorDetector.operator == OperatorDetector.OperatorType.CMCC) {
            mProcessor = new LeCMCCProcessor();
        } else if (OperatorDetector.operator == OperatorDetector.OperatorType.CTCC) {
            mProcessor = new LeCTCCProcessor();
        } else if (OperatorDetector.operator == OperatorDetector.OperatorType.CUCC) {
            mProcessor = new LeCUCCProcessor();
        }
    }

    public boolean shouldCustomize() {
        return mProcessor != null;
    }

    public boolean loadDefaultPage() {
        return mProcessor != null ? mProcessor.loadDefaultPage() : false;
    }

    public boolean freshHomepage() {
        return mProcessor != null ? mProcessor.freshHomepage() : false;
    }

    public IntPair getBookmarkData() {
        return mProcessor != null ? mProcessor.getBookmarkData() : null;
    }

    /**
     * With no processor, bookmarks are allowed by returning true; most other hooks default to
     * false or null.
     */
    public boolean shouldAddBookmark(String title, String url, AddBookmarkView dialog) {
        return mProcessor != null ? mProcessor.shouldAddBookmark(title, url, dialog) : true;
    }

    public boolean showAddBookmarkMenu(int x, int y) {
        return mProcessor != null ? mProcessor.showAddBookmarkMenu(x, y) : false;
    }

    public boolean showToastToDownload(Context c, String url) {
        return mProcessor != null ? mProcessor.showToastToDownload(c, url) : false;
    }

    public List<SettingItem> getSettingItemList(SettingItem.ItemLayoutParams params) {
        return mProcessor != null ? mProcessor.getSettingItemList(params) : null;
    }

    public SettingItem createDefalutPageItem(SettingItem.ItemLayoutParams params) {
        return mProcessor != null ? mProcessor.createDefalutPageItem(params) : null;
    }

    /**
     * The JS interface is added before the processor is asked, and view must be non-null whenever
     * a processor exists since it is dereferenced.
     */
    public boolean registerJsCallback(LeWebView view) {
        if(mProcessor != null) {
            view.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
            return mProcessor.registerJsCallback();
        }

        return false;
    }

    /**
     * Removes the interface added by registerJsCallback under the same name; returns true for any
     * processor without calling its unregisterJsCallback.
     */
    public boolean unregisterJsCallback(LeWebView view) {
        if (mProcessor != null) {
            if (view != null) {
                view.removeJSInterface("greentea");
            }

            return true;
        }

        return false;
    }

    public boolean addHomeView(SwipeContentView root) {
        return mProcessor != null ? mProcessor.addHomeView(root) : false;
    }

    public boolean shouldHideAddToHome() {
        return mProcessor != null ? mProcessor.shouldHideAddToHome() : false;
    }

    public boolean releaseHomeView(SwipeContentView root) {
        return mProcessor != null ? mProcessor.releaseHomeView(root) : false;
    }

    public boolean shouldHandleHomeClick() {
        return mProcessor != null ? mProcessor.shouldHandleHomeClick() : false;
    }

    public boolean refreshInHome() {
        return mProcessor != null ? mProcessor.refreshInHome() : false;
    }

    public boolean adjustHomeGridItem(List<MainPageDbHelper.HomeGridItem> result) {
        return mProcessor != null ? mProcessor.adjustHomeGridItem(result) : false;
    }

    public boolean shouldInitExplorerEarly() {
        return mProcessor != null ? mProcessor.shouldInitExplorerEarly() : false;
    }

    /**
     * Defaults to true, so the intro still shows when no processor is chosen.
     */
    public boolean shouldShowIntro() {
        return mProcessor != null ? mProcessor.shouldShowIntro() : true;
    }

    public boolean isZukCustom() {
        return mProcessor != null ? mProcessor.isZukCustom() : false;
    }

    public PermissionHintDialog createAuthorityDialog() {
        return mProcessor != null ? mProcessor.createAuthorityDialog() : null;
    }

}
