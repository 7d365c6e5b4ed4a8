/*
 * Hosts the plugin flow for an incoming view intent. On each resume it turns the intent's data URI
 * and MIME type into a PluginLaunchInfo tagged as pdf or office. It then either shows a
 * PluginLoadingView and hands it to the PluginController singleton, or, when resuming after a
 * pause, opens an already installed plugin file directly. Pause state is mirrored into the
 * controller so it does not start the plugin while this activity is in the background, and
 * finishing releases the controller singleton.
 */
package com.lenovo.browser.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LePaths;

import java.io.File;
import java.net.URLDecoder;

public class LePluginActivity extends LeBasicActivity implements PluginPickerView.PluginSelectListener {
    /**
     * True between onPause and the next onResume, and reset by onCreate and onNewIntent, so a
     * resume can tell a return from background from a fresh launch or a new intent.
     */
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isPaused = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginController.getInstance().setPaused(false);
        // Runs before isPaused is cleared, so runPendingCallbacks still sees whether this resume
        // follows a pause.
        runPendingCallbacks();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        PluginController.getInstance().setPaused(true);
        super.onPause();
    }

    private void runPendingCallbacks() {
        final PluginLaunchInfo pluginLaunchInfo = clearFocus();
        // No usable launch info (no intent, no data, empty type, or neither pdf nor office) leaves
        // nothing to show, so the activity closes.
        if (pluginLaunchInfo == null) {
            finish();
            return;
        }
        // Returning from background: launch straight away only when no download is in progress and
        // the plugin file is on disk; otherwise leave the current screen as it is.
        if (isPaused) {
            final String path = LePaths.getFilePath(PluginRecord.load(pluginLaunchInfo.pluginType).name);
            File file = new File(path);
            if (PluginController.getInstance().isReady() && file.exists()) {
                PluginController.getInstance().open(pluginLaunchInfo, path);
                return;
            }
            return;
        }
        // Fresh launch: the loading view is titled with the document's file name, and attach
        // starts the record check, download or launch.
        PluginLoadingView loadingView = new PluginLoadingView(this, getDecodedFileName(pluginLaunchInfo.uri));
        setContentView(loadingView);
        PluginController.getInstance().attach(loadingView, pluginLaunchInfo);
    }

    /**
     * Builds launch info only when the intent has a data URI, a non-empty MIME type and the
     * checker accepts it as pdf (tested first) or office; otherwise returns null.
     */
    private PluginLaunchInfo clearFocus() {
        Intent intent = getIntent();
        PluginLaunchInfo pluginLaunchInfo = null;
        if (null != intent) {
            Uri data = intent.getData();
            String type = intent.getType();
            if (data != null) {
                if (!TextUtils.isEmpty(type)) {
                    PluginLaunchInfo pluginLaunchInfo2 = new PluginLaunchInfo();
                    if (PluginIntentChecker.isPdf(intent)) {
                        pluginLaunchInfo2.pluginType = "pdf";
                    } else if (PluginIntentChecker.isOffice(intent)) {
                        pluginLaunchInfo2.pluginType = "office";
                    }
                    if (null != pluginLaunchInfo2.pluginType) {
                        pluginLaunchInfo2.activity = this;
                        pluginLaunchInfo2.uri = data;
                        pluginLaunchInfo2.mimeType = type;
                        pluginLaunchInfo = pluginLaunchInfo2;
                    }
                }
            }
        }
        return pluginLaunchInfo;
    }

    /**
     * Decodes percent escapes in the URI's last path segment as UTF-8; if decoding throws, the
     * segment is returned as is.
     */
    public String getDecodedFileName(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        try {
            return URLDecoder.decode(lastPathSegment, "utf-8");
        } catch (Exception e) {
            return lastPathSegment;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent counts as a fresh launch, so the next onResume shows the loading view;
        // setIntent makes getIntent return it.
        isPaused = false;
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                data.toString();
            }
        }
    }

    @Override
    public void finish() {
        // Drops the controller singleton together with its listener, callback and view references,
        // so the next getInstance builds a new one.
        PluginController.release();
        super.finish();
    }

    @Override
    public void onPluginSelected(String path) {
        // Opens the chosen plugin file for the original intent's data URI with request code
        // REQUEST_CODE_VIEW.
        PluginController.getInstance().openForResult(this, getIntent().getData(), path);
    }
}
