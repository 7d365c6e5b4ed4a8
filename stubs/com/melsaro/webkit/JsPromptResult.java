// Stand-in for the Mercury web engine (com.melsaro.webkit): JsPromptResult, the user's answer to
// a page's prompt; no page waits for it.
package com.melsaro.webkit;

public class JsPromptResult extends JsResult {
    public void confirm(String result) {
    }
}
