package com.lenovo.browser.download.facade;

import android.content.Context;

import com.xunlei.download.XunLeiDownloadManager;

/**
 * Starts, resumes and restarts the tasks of the XunLei engine.
 */
public class XLDownloadTaskController {

    private final XunLeiDownloadManager manager;

    private XLDownloadTaskController(XunLeiDownloadManager manager) {
        this.manager = manager;
    }

    public static XLDownloadTaskController create(Context context, XunLeiDownloadManager manager) {
        return new XLDownloadTaskController(manager != null ? manager : new XunLeiDownloadManager(context));
    }

    public long enqueue(XunLeiDownloadManager.Request request) {
        return manager.enqueue(request);
    }

    public void resume(long[] ids) {
        manager.resumeDownload(ids);
    }

    public void restart(long id) {
        manager.restartDownload(id);
    }

}
