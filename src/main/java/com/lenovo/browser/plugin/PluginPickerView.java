/*
 * Vertical panel for choosing a plugin package file: a title, a row with a Select button and the
 * current selection, and a status line. Tapping Select opens a system chooser for APK content,
 * started through the shared basic activity with a result callback. On success the returned URI is
 * turned into a file path, which is shown in the row and passed to the registered listener. The
 * host sets the listener and pushes status text from outside.
 */
package com.lenovo.browser.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;

import java.io.File;

public class PluginPickerView extends LinearLayout {

    private static final String LOG_TAG = "pluginar";

    private static final String FOLDER_NAME = "plugin_dev";

    TextView titleView;
    Button selectButton;
    TextView selectionView;
    TextView statusView;

    private PluginSelectListener listener;

    public PluginPickerView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setText(R.string.app_name);

        selectButton = new Button(context);
        selectButton.setText("Select");
        selectButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pickFile(getContext());
            }
        });

        selectionView = new TextView(context);
        selectionView.setText("No Selection");
        selectionView.setTextColor(getResources().getColor(R.color.common_text));

        statusView = new TextView(context);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, titleParams);

        // Horizontal by default, so the button and the selection text sit side by side.
        LinearLayout layout = new LinearLayout(context);

        LinearLayout.LayoutParams selectionParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(selectButton, selectionParams);

        selectionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(selectionView, selectionParams);

        addView(layout);

        addView(statusView);
    }

    /**
     * The data URI points at the plugin_dev folder on external storage and the type is the APK
     * MIME type, and request code 1000 is paired with a callback. This relies on
     * LeBasicContainer.sBasicActivity being a LeBasicActivity, or the cast fails.
     */
    private void pickFile(final Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + FOLDER_NAME + File.separator;
        File rootFile = new File(rootDir);

        intent.setDataAndType(Uri.fromFile(rootFile), "application/vnd.android.package-archive");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(intent, "Select Plugin");
        ((LeBasicActivity) LeBasicContainer.sBasicActivity).startActivityForResultWithCallback(chooser, 1000,
                new LeBasicActivity.ActivityResultCallback() {

                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Cancelled results, and results without a data URI, leave the current
                        // selection untouched.
                        if (resultCode == Activity.RESULT_OK) {
                            Logger.log(LOG_TAG, "On result: " + data.toString());
                            Uri uri = data.getData();
                            if (uri != null) {
                                String path = AppUtils.getPathFromUri(context, uri);
                                applySelection(path);
                            }
                        }
                    }
                });
    }

    /**
     * A null path is ignored and returns false. Otherwise the title is reset, the path is shown,
     * and the listener, if one is set, is notified before true is returned.
     */
    private boolean applySelection(String path) {
        boolean selectionApplied = false;
        if (path != null) {
            selectionApplied = true;
            titleView.setText(R.string.app_name);
            selectionView.setText(path);
            if (listener != null) {
                listener.onPluginSelected(path);
            }
        }
        return selectionApplied;
    }

    public void setStatus(String status) {
        statusView.setText(status);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setListener(PluginSelectListener listener) {
        this.listener = listener;
    }

    interface PluginSelectListener {
        public void onPluginSelected(String path);
    }
}
