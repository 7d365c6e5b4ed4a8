// Stand-in for the Mercury web engine (com.melsaro.webkit): WebResourceRequest.
package com.melsaro.webkit;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    Map<String, String> getRequestHeaders();
}
