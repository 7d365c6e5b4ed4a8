/*
 * A plain holder for the files queued for copy, move or delete and for the current directory; the
 * OP_ constants are distinct operation codes.
 */
package com.lenovo.browser.fileexplorer;

import java.io.File;
import java.util.List;

public class FileOperationState {
    public static final int OP_COPY = 0x2bc;
    public static final int OP_MOVE = 0x2bd;
    public static final int OP_DELETE = 0x2be;
    public static final int OP_RENAME = 0x2bf;

    public List<File> mCopyFiles;
    public List<File> mMoveFiles;
    public List<File> mDeleteFiles;
    public String mCurrentDir;

}
