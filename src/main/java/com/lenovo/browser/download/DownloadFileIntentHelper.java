package com.lenovo.browser.download;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * The MIME type to open a downloaded file with.
 */
public class DownloadFileIntentHelper {

    /**
     * The type of the file's extension, else the type the server sent.
     */
    public static String resolveMimeType(Context context, File file, String fallback) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return fallback;
    }
}
