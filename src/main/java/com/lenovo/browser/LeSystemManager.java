package com.lenovo.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;

import java.io.File;

/**
 * Hands work to the system, such as installing a downloaded apk.
 */
public class LeSystemManager extends LeBasicContainer {
    /** Event broadcast, with the InstallInfo, when an install is handed to the system. */
    public static final int EVENT_INSTALL_STARTED = 105;

    /** An apk to install: its file, its package and the URL it came from. */
    public static class InstallInfo {
        public String path;
        public String packageName;
        public String url;
        /** Installed without asking, when the store started the download. */
        public boolean autoInstall;
        /** The position of the list item the download was started from. */
        public int position;

        public InstallInfo(String path, String packageName, String url) {
            this.path = path;
            this.packageName = packageName;
            this.url = url;
        }
    }

    /**
     * Opens the system's installer on the apk; true when it was started.
     */
    public static boolean invokeInstall(InstallInfo info) {
        Context context = sContext != null ? sContext : sApplication;
        if (info == null || info.path == null || context == null) {
            return false;
        }
        File file = new File(info.path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
        LeEventCenter.getInstance().broadcastEvent(EVENT_INSTALL_STARTED, info);
        return true;
    }
}
