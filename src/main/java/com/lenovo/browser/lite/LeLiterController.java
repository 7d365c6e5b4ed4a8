/*
 * Lazily created singleton that lite pages use to reach the current lite activity and the main
 * browser. It works through the static sContext, sActivity and sBasicActivity inherited from
 * LeBasicContainer, and through LeLiterRealActivity.sCurrent.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.LeBasicActivity;

import com.lenovo.browser.AppConfig;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;

public class LeLiterController extends LeBasicContainer {

    private static volatile LeLiterController sInstance;

    private LeLiterController() {}

    public static LeLiterController getInstance() {
        if (sInstance == null) {
            synchronized (LeLiterController.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterController();
                }
            }
        }

        return sInstance;
    }

    public void shouldPauseLiterWebView(boolean pause) {
        // Uses sCurrent, which onCreate sets and releaseLiterResources clears, so it needs a live
        // lite activity.
        LeLiterRealActivity.sCurrent.setWebViewPaused(pause);
    }

    public void launchMainBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the VIEW intent to AppConfig.PACKAGE_NAME sends the URL to that package instead
        // of letting the system choose a handler.
        intent.setPackage(AppConfig.PACKAGE_NAME);
        // The lite web view is unpaused before the main browser is started.
        shouldPauseLiterWebView(false);
        sContext.startActivity(intent);
        sActivity.overridePendingTransition(R.anim.activity_translate, 0);
    }

    public void showToast(int resourceId) {
        StringUtils2.showToast(sContext,resourceId);
    }

    LiterContentView getLiterView() {
        // Returns null when there is no basic activity or when its custom view is not a
        // LiterContentView.
        if (sBasicActivity != null) {
            View view = ((LeBasicActivity) sBasicActivity).getCustomView();
            if ((view != null) && (view instanceof LiterContentView)) {
                return (LiterContentView) view;
            }
        }

        return null;
    }

    public void finish() {
        sActivity.finish();
    }

}
