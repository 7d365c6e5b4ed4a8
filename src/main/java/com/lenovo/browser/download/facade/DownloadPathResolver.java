package com.lenovo.browser.download.facade;

import java.io.File;

/**
 * Turns the name a download is saved under into one that no file in its folder has yet.
 */
public class DownloadPathResolver {

    public static class Options {
        /** Whether the download shows its notification. */
        public boolean flag = true;
    }

    public static class DownloadPathResult {
        public String fileName;
        public String directory;
        public Options options;

        public DownloadPathResult(String fileName, String directory, Options options) {
            this.fileName = fileName;
            this.directory = directory;
            this.options = options;
        }
    }

    /**
     * "a.apk" stays "a.apk" while the folder has none; then it becomes "a(1).apk", "a(2).apk". The
     * XunLei back end saves into the download folder itself, the local one into the folder of the
     * file's kind.
     */
    public static DownloadPathResult resolve(String fileName) {
        String directory = LeDownloadManager.isUseXLDownload() ? LePathProcessor.getFullPathWithoutCategory()
                : LePathProcessor.getFullPathWithCategory(fileName);
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String unique = new DownloadFileUtils().getUniqueFileName(directory, fileName);
        return new DownloadPathResult(new File(unique).getName(), directory, new Options());
    }
}
