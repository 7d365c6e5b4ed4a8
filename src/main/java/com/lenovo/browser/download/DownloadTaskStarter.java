package com.lenovo.browser.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.download.DownloadTasks.DownloadTaskInfo;
import com.lenovo.browser.download.facade.DownloadFileUtils;
import com.lenovo.browser.download.facade.DownloadNameDialog;
import com.lenovo.browser.download.facade.DownloadPathResolver;
import com.lenovo.browser.download.facade.FileTypeRegistry;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.SafeDownloadDialog;

import java.net.URL;

/**
 * Starts a download that a page asked for: works out the file name, lets the user confirm or
 * change it in the name dialog (an app in the safe-download dialog), and reports the free path under
 * that name to the callback. Cancel starts nothing.
 */
public class DownloadTaskStarter {

    public interface DownloadTaskCallback {
        void onPathResolved(DownloadPathResolver.DownloadPathResult pathResult);
    }

    /**
     * The request of the task being named.
     */
    public static class DownloadRequest extends SystemDownloadManager.DownloadRequest {
        public DownloadRequest(Uri uri) {
            super(uri);
        }
    }

    private static final String STORE_PACKAGE = "com.lenovo.leos.appstore";

    private final Context context;
    private final SystemDownloadManager.DownloadRequest request;
    private final URL url;
    private final String fileName;
    private final Uri destination;
    private final String userAgent;
    private final boolean checkExternalStorage;
    private final DownloadTaskCallback callback;
    private final DownloadTaskInfo pageInfo;
    private final DownloadTaskInfo info;
    private DownloadNameDialog dialog;

    public DownloadTaskStarter(Context context, SystemDownloadManager.DownloadRequest request, URL url, String fileName,
                               Uri destination, String userAgent, boolean checkExternalStorage,
                               DownloadTaskCallback callback, DownloadTaskInfo pageInfo, DownloadTaskInfo info) {
        this.context = context;
        this.request = request;
        this.url = url;
        this.fileName = fileName;
        this.destination = destination;
        this.userAgent = userAgent;
        this.checkExternalStorage = checkExternalStorage;
        this.callback = callback;
        this.pageInfo = pageInfo;
        this.info = info;
    }

    /**
     * The name is the one given (without an extension, it takes its type's), else the one the
     * destination was guessed under, else one made from the URL, the Content-Disposition and the
     * MIME type.
     */
    String resolveName() {
        String name = fileName;
        String extension = FileTypeRegistry.getInstance().getDefaultExtension(info.mimeType);
        if (!TextUtils.isEmpty(name) && name.indexOf('.') < 0 && extension != null) {
            name = name + "." + extension;
        }
        if (TextUtils.isEmpty(name) && destination != null) {
            name = destination.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = DownloadPathUtil.guessFileName(url.toString(), info.contentDisposition, info.mimeType);
        }
        return name;
    }

    public void start() {
        if (checkExternalStorage && !new DownloadFileUtils().isStorageAvailable()) {
            StringUtils2.showToastRes(context, R.string.download_sdcard_busy_dlg_title);
            return;
        }
        String name = resolveName();
        if (name.toLowerCase().endsWith(".apk")) {
            showSafeDialog(name);
        } else {
            showNameDialog(name);
        }
    }

    /**
     * An app is offered from the page's site (the origin button, as the name dialog's OK) or
     * through the app store: that leaves the URL pending for LeDownloadManager's safe-download
     * check, which runs at once when the store is installed and else when it gets installed.
     */
    private void showSafeDialog(String name) {
        final SafeDownloadDialog safe = new SafeDownloadDialog(context, null);
        safe.setFileName(name);
        if (info.contentLength > 0) {
            safe.setFileSize(new DownloadFileUtils().formatSize(info.contentLength));
        }
        ((TextView) safe.getOriginView()).setText(url.getHost());
        safe.getOriginView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edited = safe.getFileName().trim();
                if (edited.length() == 0) {
                    StringUtils2.showToastRes(context, R.string.fileexplorer_filename_zerolength);
                    return;
                }
                safe.dismiss();
                callback.onPathResolved(DownloadPathResolver.resolve(edited));
            }
        });
        safe.getToStoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safe.dismiss();
                LeDownloadManager.getInstance().setSafeDownloadUrl(url.toString());
                LeDownloadManager.getInstance().setSafeDownloadSize((int) info.contentLength);
                // as LeBrowserReceiver reports an installed package: the check runs if the store is there
                LeEventCenter.getInstance().broadcastEvent(106, STORE_PACKAGE);
            }
        });
        safe.show();
    }

    private void showNameDialog(String name) {
        dialog = new DownloadNameDialog(context, null, null);
        final DownloadNameDialog.NameEditDialog content = dialog.new NameEditDialog(context);
        content.getEditText1().setText(name);
        if (info.contentLength > 0) {
            content.setLabel1(new DownloadFileUtils().formatSize(info.contentLength));
        }
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edited = content.getEditText1().getText().toString().trim();
                if (edited.length() == 0) {
                    StringUtils2.showToastRes(context, R.string.fileexplorer_filename_zerolength);
                    return;
                }
                dialog.dismiss();
                callback.onPathResolved(DownloadPathResolver.resolve(edited));
            }
        });
        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }

    public DownloadNameDialog getDialog() {
        return dialog;
    }
}
