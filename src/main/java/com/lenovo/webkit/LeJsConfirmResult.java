/*
 * Gives callers one confirm/cancel handle over a JavaScript dialog result from either the platform
 * WebView or the other engine, choosing the call by the held object's runtime type.
 */
package com.lenovo.webkit;

public class LeJsConfirmResult {
    private Object mJsConfirmResult = null;
    public LeJsConfirmResult(Object confirmResult) {
        mJsConfirmResult = confirmResult;
    }

    /**
     * A null result, or an object of neither JsResult type, makes this a silent no-op; cancel
     * below follows the same rule.
     */
    public void confirm() {
        if (mJsConfirmResult != null) {
            if (mJsConfirmResult instanceof android.webkit.JsResult) {
                ((android.webkit.JsResult) mJsConfirmResult).confirm();
            } else if (mJsConfirmResult instanceof com.melsaro.webkit.JsResult){
                ((com.melsaro.webkit.JsResult) mJsConfirmResult).confirm();
            }
        }

    }
    public void cancel() {
        if (mJsConfirmResult != null) {
            if (mJsConfirmResult instanceof android.webkit.JsResult) {
                ((android.webkit.JsResult) mJsConfirmResult).cancel();
            } else if (mJsConfirmResult instanceof com.melsaro.webkit.JsResult){
                ((com.melsaro.webkit.JsResult) mJsConfirmResult).cancel();
            }
        }
    }

}
