package com.lenovo.browser.download;

/**
 * What a page tells about a download when it starts one.
 */
public class DownloadTasks {

    public static class DownloadTaskInfo {
        public String contentDisposition;
        public String mimeType;
        public long contentLength = -1;
    }
}
