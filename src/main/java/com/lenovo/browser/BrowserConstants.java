package com.lenovo.browser;

public class BrowserConstants {
	/**
	 * Compile-time constant, so branches guarded by it are dropped while it is false.
	 */
	public final static boolean DEBUG_MODE = false;

	public static final String REENTRY_FLAG = "REENTRY";

	/** Sent with the intents that hand a URL to another app, so the browser is named as sender. */
	public static final String APPLICATION_ID = AppConfig.PACKAGE_NAME;
}
