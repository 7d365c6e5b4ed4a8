/*
 * Downloads a plugin package into a temporary file next to its target and then swaps it in.
 * install stores the context and callback and sets the record as the task's tag. On network
 * success the temporary file is checked as an Android package archive, the current file is moved
 * aside, the new one is renamed into place, and the record is marked installed. notifyResult
 * delivers at most one outcome to the caller's InstallCallback and then clears it.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import com.lenovo.browser.LePaths;
import com.lenovo.browser.core.Logger;

import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class PluginInstaller extends CachedHttpTask {
    private InstallCallback callback;
    /**
     * Set by install; isValidPackage needs it for the package manager.
     */
    private Context context;

    /**
     * Only network outcomes matter here; cache events are ignored.
     */
    class DownloadListener implements CachedHttpTask.Listener {
        DownloadListener() {
        }

        @Override
        public void onCacheLoadSuccess() {
        }

        @Override
        public void onCacheLoadFail() {
        }

        @Override
        public void onReqeustSuccess(NetTask netTask) {
            PluginRecord pluginRecord = (PluginRecord) netTask.getTag();
            // The download lands at the plugin name plus "bak", the path given to the super
            // constructor.
            String tempPath = LePaths.getFilePath(pluginRecord.name + "bak");
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                try {
                    if (PluginInstaller.this.isValidPackage(tempPath)) {
                        String targetPath = LePaths.getFilePath(pluginRecord.name);
                        File targetFile = new File(targetPath);
                        // The current file waits at the target path plus "old" until the new one
                        // is in place, so a failed rename can restore it.
                        File backup = new File(targetPath + "old");
                        if (targetFile.exists()) {
                            targetFile.renameTo(backup);
                        }
                        // Swap succeeded: discard the old copy and record the issue version as
                        // installed.
                        if (tempFile.renameTo(targetFile)) {
                            backup.delete();
                            PluginRecord.setInstalled(pluginRecord.category, true, pluginRecord.issueVersion);
                            PluginInstaller.this.notifyResult(true, netTask);
                            return;
                        }
                        // Rename failed: put the previous file back before reporting failure.
                        if (backup.exists()) {
                            backup.renameTo(targetFile);
                        }
                    }
                    // Invalid package or failed swap: remove the download and report failure.
                    Logger.debug("mira ++ delete");
                    tempFile.delete();
                    PluginInstaller.this.notifyResult(false, netTask);
                } catch (RuntimeException e) {
                    Logger.debug("mira ++ try catch");
                    PluginInstaller.this.notifyResult(false, netTask);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestFail(NetTask netTask) {
            PluginInstaller.this.notifyResult(false, netTask);
        }
    }

    interface InstallCallback {
        void onInstallSuccess(NetTask netTask);

        void onInstallFail(NetTask netTask);
    }

    public PluginInstaller(String url, String name) {
        super(url, LePaths.getFilePath(name + "bak"), null);
        setListener2(new DownloadListener());
    }

    /**
     * Clears the callback after one call, so a second outcome is not delivered.
     */
    private void notifyResult(boolean success, NetTask netTask) {
        if (this.callback != null) {
            if (success) {
                this.callback.onInstallSuccess(netTask);
            } else {
                this.callback.onInstallFail(netTask);
            }
            this.callback = null;
        }
    }

    @Override
    protected boolean verifyContent(NetTask netTask, String content, boolean fromCache, boolean verifyCache) {
        return true;
    }

    /**
     * True only when a context is set, the path is a regular file and the package manager can read
     * it as an archive; an unreadable archive or any exception yields false.
     */
    private boolean isValidPackage(String path) {
        if (this.context != null) {
            try {
                if (new File(path).isFile()) {
                    PackageInfo packageArchiveInfo = this.context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    Logger.debug("mira ++ name " + packageArchiveInfo.packageName);
                    if (packageArchiveInfo != null) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void install(PluginRecord pluginRecord, Context context, InstallCallback installCallback) {
        this.context = context;
        this.callback = installCallback;
        // The record passed here becomes the tag that the listener and the controller read back
        // from the task.
        setOption("", false, pluginRecord);
    }
}
