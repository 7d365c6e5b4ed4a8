/*
 * Holds one launch: the host activity, the document URI and MIME type, and the plugin type.
 */
package com.lenovo.browser.plugin;

import android.app.Activity;
import android.net.Uri;

class PluginLaunchInfo {
    Activity activity;
    String mimeType;
    String pluginType;
    Uri uri;

    PluginLaunchInfo() {
    }
}
