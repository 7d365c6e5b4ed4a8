/*
 * Holds LiteAppSession, the AdBlockClient that loads the lite app page for LeAppManager. Each
 * session uses LITE_PHP_PATH and one-hour expiry settings, appends a fixed query parameter, and
 * registers its class with LeExploreManager as an overrider for its baseUrl.
 */
package com.lenovo.browser.appstore;

import android.content.Context;

import com.lenovo.browser.explornic.LeExploreManager;

import unnamed.AdBlockClient;
import unnamed.ClickableOverlay;
import unnamed.ExpireConfig;

public class LiteAppLoader extends ClickableOverlay {
	
	private static final String LITE_SERVER_URL = "http://10.4.122.160/liteapp/lite.php";
	private static final String LITE_PHP_PATH = "weblite/liteapp_domain/liteapp/lite.php";
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour, used for all three ExpireConfig values.
	 */
	private static final long CACHE_DURATION_MS = 60 * 60 * 1000;
	
	public LiteAppLoader(Context context, String preUrl) {
		super(context);
	}
	
	static class LiteAppSession extends AdBlockClient {
		
		private static final String GAUTH_PARAM = "gauth=YOUR_GAUTH_ID";
		public LiteAppSession(Context context, String preUrl) {
			super(context, LITE_PHP_PATH, null, preUrl, true, new ExpireConfig(CACHE_DURATION_MS, CACHE_DURATION_MS, CACHE_DURATION_MS));
			
			appendQuery(GAUTH_PARAM);
			
			LeExploreManager.registerOverrider(getClass(), baseUrl);
		}
	}
}
