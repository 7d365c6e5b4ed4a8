package com.lenovo.webkit;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

/**
 * A response that the browser supplies for a request instead of the network.
 */
public class LeWebResourceResponse extends WebResourceResponse {
    public LeWebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
