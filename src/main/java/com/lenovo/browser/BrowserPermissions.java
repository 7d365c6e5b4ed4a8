/*
 * Permission name strings that other code can use to request or check the browser and sandbox
 * permissions.
 */
package com.lenovo.browser;

public final class BrowserPermissions {

	public static final class PermissionNames {
		public static final String PERMISSION_BROWSER =  "com.lenovo.permission.BROWSER";

		public static final String PERMISSION_SANDBOX =  "com.lenovo.permission.SANDBOX";
	}
}
