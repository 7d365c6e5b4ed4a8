package com.lenovo.browser.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the file explorer lists for a folder (the scan it runs on a worker thread), and its delete
 * and rename.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirScannerTest {

    private FileOperationState scan(File dir, boolean dirsOnly) throws Exception {
        final FileOperationState[] result = new FileOperationState[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 700) {
                    result[0] = (FileOperationState) msg.obj;
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        DirScanner scanner = new DirScanner(dir.getPath(), app, handler, dirsOnly);
        scanner.start();
        scanner.join(5000);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File f : files) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void folderIsListedFoldersAndFilesByNameWithoutHiddenOnes() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "explore");
        new File(dir, "music").mkdirs();
        new File(dir, "docs/old").mkdirs();
        new File(dir, ".cache").mkdirs();
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "intro.mp3").createNewFile();

        FileOperationState listing = scan(dir, false);
        assertEquals(dir.getAbsolutePath(), listing.mCurrentDir);
        assertEquals(java.util.Arrays.asList("docs", "music"), names(listing.mCopyFiles));
        assertEquals(java.util.Arrays.asList("intro.mp3", "notes.txt"), names(listing.mMoveFiles));
        assertTrue(scan(dir, true).mMoveFiles.isEmpty());

        assertFalse(FileExplorerUtils.renameFile(dir.getPath(), "notes.txt", "intro.mp3"));
        assertTrue(FileExplorerUtils.renameFile(dir.getPath(), "notes.txt", "todo.txt"));
        FileExplorerUtils.deleteDirectory(new File(dir, "docs").getPath());
        listing = scan(dir, false);
        assertEquals(java.util.Arrays.asList("music"), names(listing.mCopyFiles));
        assertEquals(java.util.Arrays.asList("intro.mp3", "todo.txt"), names(listing.mMoveFiles));
    }
}
