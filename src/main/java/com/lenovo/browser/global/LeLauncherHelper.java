/*
 * Checks whether a home-screen shortcut with a given intent string exists. It finds the default
 * launcher's package and then queries that launcher's favorites content provider for rows whose
 * intent column equals the string. Each LauncherSpec pairs semicolon-joined package names with the
 * provider URI to query. No default launcher, an unlisted launcher or any query failure gives
 * false.
 */
package com.lenovo.browser.global;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.utils.AppUtils;

public class LeLauncherHelper extends LeBasicContainer {

    // 没有默认Launcher时，获取到的默认包名为"android"。
    private static final String NO_DEFAULT_LAUNCHER_PACKAGE = "android";
    
    /**
     * The base exists always returns false; each anonymous subclass overrides it with its own
     * provider URI.
     */
    static class LauncherSpec {
        String packages;
        public LauncherSpec(String packages) {
            this.packages = packages;
        }
        
        boolean exists(String intent) {
            return false;
        }
    }

    /**
     * Android系统默认的Launcher。
     */
    private static final LauncherSpec sOriginalLaucher = new LauncherSpec("com.android.launcher;com.android.launcher2") {

        @Override
        boolean exists(String intent) {
            // Devices older than FROYO use the older launcher settings authority.
            return existsShortcut(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? 
                    "content://com.android.launcher.settings/favorites?notify=true" :
                    "content://com.android.launcher2.settings/favorites?notify=true", 
                    intent);
        }
    };

    private static final LauncherSpec sLenovoLauncher = new LauncherSpec("com.lenovo.launcher") {

        @Override
        boolean exists(String intent) {
            return existsShortcut("content://com.lenovo.launcher2.settings/favorites", intent);
        }

    };

    private static final LauncherSpec sQcubeLauncher = new LauncherSpec("com.tencent.qlauncher") {

        @Override
        boolean exists(String intent) {
            return existsShortcut("content://com.tencent.qlauncher.LauncherProvider/item", intent);
        }

    };

    private static final LauncherSpec sMiuiLauncher = new LauncherSpec("com.miui.mihome2") {

        @Override
        boolean exists(String intent) {
            return existsShortcut("content://com.miui.mihome.launcher2.settings/favorites", intent);
        }

    };

    /**
     * The intent argument is matched exactly against the provider's intent column, so callers must
     * pass the same string form that was stored with the shortcut.
     */
    public static boolean existsShortcut(String intent) {
    	
        boolean result = false;
        String launcher = AppUtils.getDefaultLauncherPackage();
        
        // "android" is reported when no default launcher is set, and then false is returned
        // without any query.
        if(!NO_DEFAULT_LAUNCHER_PACKAGE.equals(launcher) ){
	        // contains is a substring test on the joined package string, and the first matching
	        // spec wins in this order, e.g. "com.android.launcher2" matches the first spec.
	        if (sOriginalLaucher.packages.contains(launcher)) {
	            result = sOriginalLaucher.exists(intent);
	        } else if (sLenovoLauncher.packages.contains(launcher)) {
	            result = sLenovoLauncher.exists(intent);
	        } else if (sQcubeLauncher.packages.contains(launcher)) {
	            result = sQcubeLauncher.exists(intent);
	        } else if (sMiuiLauncher.packages.contains(launcher)) {
	            result = sMiuiLauncher.exists(intent);
	        }
        }
        
        return result;
    }
    
    private static boolean existsShortcut(String keyword, String intent) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(keyword);
            // sContext is inherited from LeBasicContainer. The selection binds the intent string
            // as an argument, not by concatenation.
            Cursor c = sContext.getContentResolver().query(
                    uri,
                    null,
                    "intent=?",
                    new String[] { intent },
                    null);
            // Any matching row counts as existing.
            if (c != null && c.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
            // The cursor is closed on both the found and not-found paths.
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

}
