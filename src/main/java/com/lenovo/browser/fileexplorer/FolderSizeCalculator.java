package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;

/**
 * Adds up the byte size of a folder on its own thread and posts the total to a handler as message
 * 702, with the value as a decimal string. For a plain file the total is the file's own length,
 * and directories that cannot be listed add nothing. run resets the total before each walk.
 */
public class FolderSizeCalculator extends Thread {

    private long totalSize;

    private File folder;

    private long startTime;

    private Context context;

    private Handler handler;

    public FolderSizeCalculator(String path, Context context, Handler handler) {
        this.folder = new File(path);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        startTime = SystemClock.uptimeMillis();
        totalSize = 0;

        computeSize(folder);

        sendSize(totalSize);
    }

    public void computeSize(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            // listFiles() returns null for unreadable directories
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    computeSize(files[i]);
                } else {
                    // Only entries that are not directories add their length; subdirectories are
                    // walked recursively.
                    totalSize += files[i].length();
                }
            }
        } else {
            // Reached only for the starting path, since recursion only enters directories, so
            // assigning here replaces the initial zero.
            totalSize = folder.length();
        }
    }

    private void sendSize(long folderSize) {
        Message message = handler.obtainMessage(702);
        message.obj = String.valueOf(folderSize);
        message.sendToTarget();
    }
}
