package com.lenovo.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.browser.core.Logger;

import java.io.File;

import galdevio.nac.ShellCommand;

/**
 * Installs a downloaded apk: through the system installer, or silently through a root shell
 * where the device grants one.
 */
public class ApkInstaller {

    /** Opens the system installer on the apk. */
    public static void installApk(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** A root shell, or null where the device has none. */
    public static ShellCommand createShellCommand(Context context) {
        return ShellCommand.getNacShellCommandInstance(context);
    }

    /** Installs the apk with "pm install -r" in the shell, in the background. */
    public static void installApkWithShell(Context context, ShellCommand shell, String fileName) {
        try {
            shell.addCommand("pm", "install", "-r", fileName).exec();
        } catch (Exception e) {
            Logger.logException(e);
            installApk(context, fileName);
        }
    }
}
