package com.lenovo.browser.download.provider;

import android.net.Uri;

import com.xunlei.download.XunLeiDownloadManager;

/**
 * The download table the local back end reads, and the tests on its status codes: 190 pending,
 * 192 running, 193 to 196 paused or waiting, 200 to 299 done, 400 and up failed.
 */
public class DownloadProviderContract {

    /**
     * Both back ends keep their tasks in the one download engine's table.
     */
    public static final Uri CONTENT_URI = XunLeiDownloadManager.getDownloadUri();

    public static boolean isPending(int status) {
        return status == 190;
    }

    public static boolean isRunning(int status) {
        return status == 192;
    }

    public static boolean isPaused(int status) {
        return status >= 193 && status <= 196;
    }

    public static boolean isCompleted(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isFailed(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * Done either way: successfully or with an error.
     */
    public static boolean isStatusCompleted(int status) {
        return isCompleted(status) || isFailed(status);
    }

    public static class Status {
        public static boolean isStatusSuccess(int status) {
            return isCompleted(status);
        }

        public static boolean isStatusFailed(int status) {
            return isFailed(status);
        }

        public static boolean isStatusCompleted(int status) {
            return DownloadProviderContract.isStatusCompleted(status);
        }
    }
}
