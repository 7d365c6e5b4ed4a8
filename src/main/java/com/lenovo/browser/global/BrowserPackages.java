/*
 * Static helpers that ask the PackageManager whether a package is a system app and which app
 * handles web VIEW intents by default. The default browser is found by resolving a VIEW intent for
 * an http URI. A result from the "android" package, which answers when several apps match and none
 * is the default, is treated as no default.
 */
package com.lenovo.browser.global;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lenovo.browser.core.Logger;

public class BrowserPackages {
    /**
     * The private constructor prevents instances; all members are static.
     */
    private BrowserPackages() {
    }

    /**
     * 判断自己是否为系统应用。
     * 见 {@link ApplicationInfo#FLAG_SYSTEM} 的文档，该标志位被设置时表明是系统应用。
     */
    public static boolean isSystemApp(Context context) {
        return isSystemPackage(context, context.getPackageName());
    }

    /**
     * 判断给定包名是否为系统应用。
     * 仅使用这个方法来判断其他安装包是否为系统应用，不要用来判断自己。判断自己请使用 {@link #isSystemApp(Context)}。
     */
    public static boolean isSystemPackage(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();

        try {
            // A missing package throws NameNotFoundException, which is logged in the catch below,
            // so the method returns false.
            PackageInfo appInfo = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            
            if (appInfo != null) {
                if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        	Logger.exception(e);
        }

        return false;
    }

    /**
     * 判断自己是否被注册为默认浏览器。
     */
    public static boolean isDefaultBrowser(Context context) {
        String defaultPackage = getDefaultBrowserPackage(context);
        // No default browser (null) gives false.
        return defaultPackage != null && defaultPackage.equals(context.getPackageName());
    }

    /**
     * 判断是否有其他浏览器被注册为默认浏览器。
     */
    public static boolean isOtherDefaultBrowser(Context context) {
        String defaultPackage = getDefaultBrowserPackage(context);
        // Also false when no default is set, so this is not simply the inverse of
        // isDefaultBrowser.
        return defaultPackage != null && !defaultPackage.equals(context.getPackageName());
    }

    public static String getDefaultBrowserPackage(Context context) {
    	if(context == null){
    		return null;
    	}
    	
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The http scheme makes the intent match activities that declare web-link intent filters.
        intent.setData(Uri.parse("http://m.portal.example/"));
        
        // With flags 0 this returns the user's default activity, or the system chooser when there
        // is no default, and null when nothing matches.
        ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            if (packageName != null && !packageName.equals("android")) {
                return packageName;
            }
        }
        return null;
    }
}
