// Stand-in for the Mercury web engine (com.melsaro.webkit): WebResourceResponse, a response that
// replaces the network's.
package com.melsaro.webkit;

import java.io.InputStream;

public class WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
    }
}
