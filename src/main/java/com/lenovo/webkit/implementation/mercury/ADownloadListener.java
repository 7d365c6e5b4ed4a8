package com.lenovo.webkit.implementation.mercury;

/**
 * Told when a page asks for a download instead of a page.
 */
public interface ADownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength);
}
