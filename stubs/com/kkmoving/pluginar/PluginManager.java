// Stand-in for the plugin SDK's host: no plugin is loaded into the app; the intent goes to the plugin's package as the system knows it.
package com.kkmoving.pluginar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

public class PluginManager {

    public static final String EXTRA_PLUGIN_PATH = "plugin_path";

    /**
     * An intent for the package in the plugin file; without a readable package it names only the
     * file.
     */
    public static Intent buildPluginIntent(Context context, PluginInfo info) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PLUGIN_PATH, info.path);
        PackageInfo pkg = info.path == null ? null
                : context.getPackageManager().getPackageArchiveInfo(info.path, 0);
        if (pkg != null) {
            intent.setPackage(pkg.packageName);
        }
        return intent;
    }
}
