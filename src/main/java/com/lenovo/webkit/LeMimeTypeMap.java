package com.lenovo.webkit;

import android.webkit.MimeTypeMap;

/**
 * MIME types known to the platform, by file extension.
 */
public class LeMimeTypeMap {

    /**
     * @param extension without its leading dot
     * @return the MIME type, or null when none is known
     */
    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
