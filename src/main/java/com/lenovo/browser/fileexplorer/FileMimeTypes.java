/*
 * Maps file names to MIME types by asking LeMimeTypeMap first and then falling back to extensions
 * registered here; it also maps MIME types to a category integer that defaults to 0.
 */
package com.lenovo.browser.fileexplorer;

import com.lenovo.webkit.LeMimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class FileMimeTypes {

    private Map<String, String> mExtensionMimeTypes = new HashMap<String, String>();
    private Map<String, Integer> mExtensionCategories = new HashMap<String, Integer>();

    public void register(String extension, String mimeType, int category) {
        putMimeType(extension, mimeType);
        // The category is keyed by the MIME type exactly as passed, while the extension map stores
        // that MIME type lowercased.
        mExtensionCategories.put(mimeType, category);
    }

    public void putMimeType(String extension, String mimeType) {
        mimeType = mimeType.toLowerCase();
        mExtensionMimeTypes.put(extension, mimeType);
    }

    public String getMimeType(String filename) {

        String mimeType;
        String extension = FileExplorerUtils.getExtension(filename);
        // The platform map receives the extension minus its first character; an empty extension
        // skips the platform lookup.
        if (extension.length() > 0) {
            mimeType = LeMimeTypeMap
                    .getMimeTypeFromExtension(extension.substring(1));
            if (mimeType != null) {
                return mimeType;
            }
        }

        extension = extension.toLowerCase();
        mimeType = mExtensionMimeTypes.get(extension);

        return mimeType == null ? "*/*" : mimeType;
    }

    public int getCategory(String mimeType) {
        Integer category = mExtensionCategories.get(mimeType);
        return category == null ? 0 : category;
    }
}
