/*
 * Looks up resource ids by name at runtime; init must run first, because both lookups use the
 * stored application context and package name.
 */
package com.lenovo.webkit;

import android.content.Context;

public class LeWebkitR {
	
	static Context sContext;
	static String sPkgName;
	
	public static void init(Context context, String pkgName) {
		sContext = context.getApplicationContext();
		sPkgName = pkgName;
	}
	
	/**
	 * getIdentifier returns 0 when no resource of that name and type exists.
	 */
	public static int getIdResId(String resId) {
		//全局的Id
		return sContext.getResources().getIdentifier(resId, "id", sPkgName);
	}
	
	public static int getLayoutResId(String layoutResId) {
		return sContext.getResources().getIdentifier(layoutResId, "layout", sPkgName);
	}
	
}
