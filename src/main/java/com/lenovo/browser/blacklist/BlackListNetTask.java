/*
 * Sends the blacklist request with the client's current version as a "version=<n>" parameter;
 * replies reach the listener set on the base request.
 */
package com.lenovo.browser.blacklist;

import unnamed.BaseHttpRequest;

final class BlackListNetTask extends BaseHttpRequest {
	
	private static final String KEY_VERSION = "version";

	BlackListNetTask(String url) {
		super(url);
	}

	void requestVersion(long version) {
		StringBuilder sb = new StringBuilder();
		sb.append(KEY_VERSION).append("=").append(version);
		sendRequest(sb.toString(), true, null);
	}
	
}
