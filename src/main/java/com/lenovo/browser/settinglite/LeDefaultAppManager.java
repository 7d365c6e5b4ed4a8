package com.lenovo.browser.settinglite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.lenovo.browser.center.LeControlCenter;

/**
 * Makes this app the default browser. The system lets only the user choose: when another browser
 * is the default, the user is sent to its app settings to clear that choice (DefaultBrowserTipView
 * TYPE_START); then a web link is opened so that the system asks which browser should always open
 * links (TYPE_NEXT). That link comes back to this app marked with EXTRA_SET_DEFAULT.
 */
public class LeDefaultAppManager {

    public static final String EXTRA_SET_DEFAULT = "set_default_browser";
    private static final Uri PROBE_URI = Uri.parse("http://www.example.com/");

    private static LeDefaultAppManager sInstance;
    private DefaultBrowserTipView tipView;

    public static synchronized LeDefaultAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeDefaultAppManager();
        }
        return sInstance;
    }

    /**
     * The package that opens web links without asking, or null when the system would ask.
     */
    public String getDefaultBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, PROBE_URI);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public boolean isDefaultBrowser(Context context) {
        return context.getPackageName().equals(getDefaultBrowserPackage(context));
    }

    public void setLenovoBrowserForDefault(Activity activity) {
        if (activity == null || isDefaultBrowser(activity)) {
            return;
        }
        if (getDefaultBrowserPackage(activity) != null) {
            showTip(activity, DefaultBrowserTipView.TYPE_START);
        } else {
            showTip(activity, DefaultBrowserTipView.TYPE_NEXT);
        }
    }

    private void showTip(Activity activity, int type) {
        hideTip();
        tipView = new DefaultBrowserTipView(activity, type);
        LeControlCenter.getInstance().showFullScreen(tipView);
    }

    private void hideTip() {
        if (tipView != null) {
            LeControlCenter.getInstance().backFullScreen();
            tipView = null;
        }
    }

    /**
     * Opens the settings of the current default browser, where its default can be cleared; the
     * tip then moves on to the next step.
     */
    public void onClearButtonClick(Activity activity) {
        String pkg = getDefaultBrowserPackage(activity);
        if (pkg != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no settings screen to send the user to
            }
        }
        showTip(activity, DefaultBrowserTipView.TYPE_NEXT);
    }

    /**
     * Opens a web link with no default set, so the system asks which browser to use.
     */
    public void onSetButtonClick(Activity activity) {
        hideTip();
        Intent intent = new Intent(Intent.ACTION_VIEW, PROBE_URI);
        intent.putExtra(EXTRA_SET_DEFAULT, true);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser at all
        }
    }

    /**
     * True for the link that onSetButtonClick opened: it is only a probe and is not loaded.
     */
    public boolean onReceiveSetDefaultBrowserIntent(Intent intent, Activity activity) {
        return intent != null && intent.getBooleanExtra(EXTRA_SET_DEFAULT, false);
    }
}
