// Stand-in for the Mercury web engine (com.melsaro.webkit): JsResult, the user's answer to a
// page's dialog; no page waits for it.
package com.melsaro.webkit;

public class JsResult {
    public void confirm() {
    }

    public void cancel() {
    }
}
