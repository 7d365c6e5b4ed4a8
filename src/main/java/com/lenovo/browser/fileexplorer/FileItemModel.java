/*
 * Holds one entry of the file list: a display title that is never null, a path, and a type byte
 * where 1 marks a folder and any other value counts as a file.
 */
package com.lenovo.browser.fileexplorer;

import com.lenovo.browser.core.utils.StringUtils2;

public class FileItemModel {

    public static final byte TYPE_FOLDER = 1;
    public static final byte TYPE_FILE = 0;
    private String mTitle = "";
    private String mPath;
    private byte mType;
    public String getTitle() {
        return StringUtils2.isEmpty(mTitle) ? "" : mTitle;
    }

    /**
     * Null arguments are ignored, so the title stays non-null and the path keeps its previous
     * value.
     */
    public void setTitle(String title) {
        if (title != null) {
            mTitle = title;
        }
    }

    public void setPath(String filepath) {
        if (filepath != null) {
            mPath = filepath;
        }
    }

    public String getPath() {
        return mPath;
    }

    public boolean isFolder() {
        return mType == TYPE_FOLDER;
    }

    public byte getType() {
        return mType;
    }

    public void setType(byte ty) {
        mType = ty;
    }

}
