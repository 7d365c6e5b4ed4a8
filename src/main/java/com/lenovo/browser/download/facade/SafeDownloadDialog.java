/*
 * Builds a titleless dialog from the lestore_safe_download layout and styles each view from the
 * current theme. Callers fill in the file name and size through setters, read the edited name
 * back, and attach their own click handling to the two action views returned by the getters.
 * Dismissing the dialog, including by touching outside it (cancel goes through dismiss), runs the
 * supplied action after the window closes. hideDialog only hides the window, so that action does
 * not run.
 */
package com.lenovo.browser.download.facade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ViewUtils;

public class SafeDownloadDialog extends Dialog
{
    TextView titleView;
    TextView originView;
    EditText fileNameEdit;
    TextView fileSizeView;
    TextView commentView;
    TextView toStoreView;
    private SafeRunnable dismissAction;

    public SafeDownloadDialog(Context context, SafeRunnable r)
    {
        super(context);
        initViews(context);
        // Assigned after initViews; the layout setup does not depend on it.
        dismissAction = r;

        setCanceledOnTouchOutside(true);
    }

    /**
     * The annotation covers the direct setBackground call on the root view, which needs API 16.
     * The file name field instead branches on the SDK version at runtime.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(Context context) {
        // Must be requested before setContentView, as Android does not accept window features
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lestore_safe_download);
        findViewById(R.id.safe_download).setBackground(LeTheme.getDialogBackground());

        titleView = (TextView)findViewById(R.id.safe_download_title);
        titleView.setTextColor(LeTheme.getColor("FrameDialogContent_Title_textColor"));

        originView = (TextView)findViewById(R.id.safe_download_origin);
        originView.setTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));
        ViewUtils.setBackground(originView, LeTheme.getDrawableWithStateColor("dialog_button_left", null));

        fileNameEdit = (EditText)findViewById(R.id.safe_download_filename);
        fileNameEdit.setTextColor(LeTheme.getColor("EditDialogContent_EditText_TextColor"));
        fileNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getDefaultFontSize());
        // API 16 and later use setBackground; older versions fall back to the deprecated
        // setBackgroundDrawable with the same drawable.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN)
        {
            fileNameEdit.setBackground(LeTheme.getDrawable("button_bg"));
        }
        else
        {
            fileNameEdit.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
        }

        fileSizeView = (TextView)findViewById(R.id.safe_download_filesize);
        fileSizeView.setTextColor(LeTheme.getColor("UserOptionDialog_Label_TextColor"));
        fileSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getSmallFontSize());

        commentView = (TextView)findViewById(R.id.safe_download_comment);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getSmallFontSize());

        toStoreView = (TextView)findViewById(R.id.safe_download_tostore);
        toStoreView.setTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));
    }

    public void setFileName(String fileName)
    {
        if (null != fileNameEdit)
        {
            fileNameEdit.setText(fileName);
        }
    }

    /**
     * Returns null only when the file name field was not found in the layout.
     */
    public String getFileName()
    {
        if (null != fileNameEdit)
        {
            return fileNameEdit.getText().toString();
        }
        return null;
    }

    /**
     * Returns the store view itself, so that callers can attach its click listener.
     */
    public View getToStoreButton()
    {
        if (null != toStoreView)
        {
            return toStoreView;
        }
        return null;
    }

    public View getOriginView()
    {
        if (null != originView)
        {
            return originView;
        }
        return null;
    }

    public void setFileSize(String fileSize)
    {
        if (null != fileSizeView)
        {
            fileSizeView.setText(fileSize);
        }
    }

    /**
     * The parent dismissal runs first, then dismissAction when one was given.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if (null != dismissAction)
        {
            dismissAction.runSafely();
        }
    }

    /**
     * Hides the window without dismissing it, so dismissAction is skipped and the dialog can be
     * shown again.
     */
    public void hideDialog()
    {
        super.hide();
    }
}
