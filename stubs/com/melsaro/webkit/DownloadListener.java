// Stand-in for the Mercury web engine (com.melsaro.webkit): DownloadListener.
package com.melsaro.webkit;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
