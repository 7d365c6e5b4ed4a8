package com.lenovo.webkit;

/**
 * Wraps a JS alert result from either the platform WebView or Mercury, and passes confirm or
 * cancel to whichever type it holds.
 */
public class LeJsResult {
    private Object mJsResult = null;

    public LeJsResult(Object jsResult) {
        mJsResult = jsResult;
    }

    public void confirm() {
        if (mJsResult instanceof android.webkit.JsResult) {
            ((android.webkit.JsResult) mJsResult).confirm();
        } else if (mJsResult instanceof com.melsaro.webkit.JsResult) {
            ((com.melsaro.webkit.JsResult) mJsResult).confirm();
        }
    }

    public void cancel() {
        if (mJsResult instanceof android.webkit.JsResult) {
            ((android.webkit.JsResult) mJsResult).cancel();
        } else if (mJsResult instanceof com.melsaro.webkit.JsResult) {
            ((com.melsaro.webkit.JsResult) mJsResult).cancel();
        }
    }
}
