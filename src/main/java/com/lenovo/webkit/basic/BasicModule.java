package com.lenovo.webkit.basic;

import android.content.Context;

/**
 * Base of the library's modules: holds the application context set at init.
 */
public class BasicModule {
	public static Context sContext;
}
