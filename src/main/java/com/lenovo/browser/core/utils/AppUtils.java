package com.lenovo.browser.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.global.AppPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers about the app and the device it runs on: packages, storage, the clipboard, the soft
 * keyboard, the orientation, shortcuts and the ROM.
 */
public class AppUtils {
    /** The last text that the browser copied itself; the clipboard prompt skips it. */
    private static String sCopiedText;

    private static Context context() {
        return AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
    }

    public static String getMetaData(String key) {
        try {
            Context context = context();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                Object value = metaData.get(key);
                return value != null ? value.toString() : null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /** A build that is not debuggable. */
    public static boolean isOfficialBuild() {
        Context context = context();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** A string kept in the app's default preferences, or null. */
    public static String getString(Context context, String key) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Whether the activity in front can take the user's action. */
    public static boolean isAvailable() {
        return isActivityValid(AppContext.sActivity);
    }

    public static String getSystemProperty(String name) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class).invoke(null, name);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return !StringUtils2.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMiuiRom() {
        return isMiui();
    }

    public static boolean isMeizu() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu");
    }

    public static boolean isMeizuRom() {
        return isMeizu();
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    }

    public static boolean isSamsungRom() {
        return isSamsung();
    }

    /** Tablets show the toolbar at the top, beside the title bar. */
    public static boolean isToolbarOnTop() {
        return DeviceInfo.isTablet();
    }

    /** The soft keyboard is shown by itself only when the device has no hardware keyboard. */
    public static boolean isSoftInputEnabled() {
        Context context = context();
        return context == null
                || context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS;
    }

    public static boolean shouldAutoShowInput() {
        return isSoftInputEnabled();
    }

    public static boolean shouldAutoShowSoftInput() {
        return isSoftInputEnabled();
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isAutoUpdateEnabled() {
        return AppPreferences.autoWifiDownloadUpdatePref.isEnabled();
    }

    /** Keeps the activity in front in the orientation it has now. */
    public static void lockOrientation() {
        Activity activity = AppContext.sActivity;
        if (activity == null) {
            return;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void restoreOrientation(int orientation) {
        if (AppContext.sActivity != null) {
            AppContext.sActivity.setRequestedOrientation(orientation);
        }
    }

    /** The time of day as hours and minutes, for the full-screen clock. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static void copyToClipboard(String text) {
        Context context = context();
        if (context != null) {
            recordCopiedText(text);
            StringUtils2.copyToClipboard(context, text);
        }
    }

    public static void recordCopiedText(String text) {
        sCopiedText = text;
    }

    public static void onTextCopied(String text) {
        recordCopiedText(text);
    }

    /**
     * The URL that the clipboard holds, or null when it holds none, or when it holds what the
     * browser copied itself.
     */
    public static String getClipboardLink(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        if (text.equals(sCopiedText) || !StringUtils2.isUrl(text)) {
            return null;
        }
        return text;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String getDefaultLauncherPackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null ? info.activityInfo.packageName : null;
    }

    public static List<PackageInfo> getInstalledPackages() {
        return context().getPackageManager().getInstalledPackages(0);
    }

    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return context().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            return null;
        }
    }

    /** The package info of an apk file. */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        return getPackageInfo(context, apkPath);
    }

    /** The icon of an apk file, or null when the file is no apk. */
    public static android.graphics.drawable.Drawable getAppIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo.loadIcon(pm);
    }

    public static PublicKey getSignaturePublicKey(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(
                    new ByteArrayInputStream(packageInfo.signatures[0].toByteArray()));
            return cert.getPublicKey();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            return context().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return getVersionCode(packageName) != -1;
    }

    /** Installed in the given version or a newer one. */
    public static boolean isInstalled(String packageName, int versionCode) {
        int installed = getVersionCode(packageName);
        return installed != -1 && installed >= versionCode;
    }

    public static boolean isInstalledVersion(String packageName, int versionCode) {
        return isInstalled(packageName, versionCode);
    }

    public static boolean isAppInstalled(String packageName, int versionCode) {
        return isInstalled(packageName, versionCode);
    }

    public static boolean launchApp(String packageName) {
        Context context = context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Asks the launcher to put a shortcut with the title and icon that starts the intent. */
    public static void installShortcut(Activity activity, String title, Bitmap icon, Intent intent) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
    }

    public static void createShortcut(Activity activity, String title, Bitmap icon, Intent intent) {
        installShortcut(activity, title, icon, intent);
    }

    public static boolean isStorageMounted(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable(Context context) {
        return isStorageMounted(context);
    }

    public static String getExternalStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDefaultStoragePath(Context context) {
        return getExternalStoragePath(context);
    }

    public static String getStoragePath(Context context) {
        return getExternalStoragePath(context);
    }

    /** The roots of the storages that are mounted: the external storage, then the app's others. */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<String>();
        if (isStorageMounted(context)) {
            paths.add(getExternalStoragePath(context));
        }
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            for (int i = 1; dirs != null && i < dirs.length; i++) {
                if (dirs[i] != null) {
                    String path = dirs[i].getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    paths.add(index > 0 ? path.substring(0, index) : path);
                }
            }
        }
        return paths;
    }

    /** The folder where pictures that the browser saves go; made when missing. */
    public static File getSaveDirectory(Context context) {
        File dir = new File(getExternalStoragePath(context), "LeBrowser");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
