/*
 * A background thread that lists one directory and posts the result to a Handler. It skips hidden
 * entries, splits the rest into shown directories and filtered files, and sorts each group by
 * name. It then sends them in a FileOperationState as message what 700. A cancelled flag is
 * checked after listing, before each entry and after sorting; on every exit path release drops the
 * context, resolver and handler references.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DirScanner extends Thread {
	/**
	 * sendProgress posts only when the processed count is a multiple of this step.
	 */
	private static final int PROGRESS_STEP = 50;
	public static final String LEGACY_STORAGE_PATH = "/storage/emulated/legacy";
	private File directory;
	private Handler handler;
	private FileMimeTypes mimeResolver;
	private Context context;
	private boolean dirsOnly;
	private boolean cancelled;
	private String nameFilter = "";
	private String mimeFilter = "*/*";
	private long scanStartTime;

	public DirScanner(String directory, Context context, Handler handler,
			boolean returnOnlyDirectories) {
		this.directory = new File(directory);
		this.context = context;
		this.handler = handler;
		dirsOnly = returnOnlyDirectories;
		mimeResolver = new FileMimeTypes();
	}

	@Override
	public void run() {

		// File.listFiles returns null when the path is not a readable directory; the scan then
		// still posts empty lists for this path.
		File[] dirList = directory.listFiles();

		if (cancelled) {
			release();
			return;
		}

		int fileCount = 0;
		if (dirList == null) {
			Logger.d("DirScanner Returned null - inaccessible directory?");
		} else {
			fileCount = dirList.length;
		}

		// sendProgress reads this start time to hold back progress messages during the first
		// second.
		scanStartTime = SystemClock.uptimeMillis();

		List<File> directories = new ArrayList<File>(fileCount);
		List<File> files = new ArrayList<File>(fileCount);

		if (dirList != null) {

			boolean hasNoMediaFile = false;

			int numDirs = 0;
			int numFiles = 0;

			for (File f : dirList) {

				if (cancelled) {
					release();
					return;
				}

				// Don't display hidden files
				if (f.isHidden()) {
					continue;
				}
				// A directory named "uicc0" fails this test and falls to the file branch, where it
				// is filtered and listed like a file.
				if (f.isDirectory() && !f.getName().equals("uicc0")) {

					if (isShownDir(f)) {
						directories.add(f);
						numDirs++;
					}

				} else {

					String fileName = f.getName();

					if (!hasNoMediaFile
							&& fileName.equalsIgnoreCase(".nomedia")) {
						hasNoMediaFile = true;
					}

					String mimeType = mimeResolver.getMimeType(fileName);

					// Example: with nameFilter "txt", "Notes.TXT" matches because the comparison
					// ignores case.
					boolean isMatchToName = FileExplorerUtils.getExtension(
							fileName).equalsIgnoreCase(nameFilter)
							|| TextUtils.isEmpty(nameFilter);
					boolean isMatchToMime = mimeFilter != null
							&& (mimeType.contentEquals(mimeFilter)
									|| mimeFilter.contentEquals("*/*") || nameFilter == null);

					// A file is kept when either its name or its MIME type matches, and never when
					// only directories were requested.
					if (dirsOnly == false
							&& (isMatchToName || isMatchToMime)) {
						files.add(f);
						numFiles++;
					}
				}

			}
		}

		// String.compareTo orders by character code, so uppercase sorts first: "Zed" comes before
		// "apps".
		Collections.sort(directories, new Comparator() {
			@Override
			public int compare(Object d1, Object d2) {
				return compareByName((File) d1, (File) d2);
			}

			public int compareByName(File d1, File d2) {
				return d1.getName().compareTo(d2.getName());
			}
		});
		Collections.sort(files, new Comparator() {
			@Override
			public int compare(Object d1, Object d2) {
				return compareByName((File) d1, (File) d2);
			}

			public int compareByName(File d1, File d2) {
				return d1.getName().compareTo(d2.getName());
			}
		});

		if (cancelled) {
			release();
		} else {
			Logger.d("DirScanner Sending data back to main thread");

			FileOperationState cListObj = new FileOperationState();
			// Directories travel in mCopyFiles and files in mMoveFiles; the receiver of message
			// 700 has to read them back from these same fields.
			cListObj.mCopyFiles = directories;
			cListObj.mMoveFiles = files;
			cListObj.mCurrentDir = directory.getAbsolutePath();

			Message m = handler
					.obtainMessage(700);
			m.obj = cListObj;
			m.sendToTarget();

			release();
		}
	}

	/**
	 * Hides storage aliases depending on the storage root. When the root is the legacy path,
	 * children named "0" and "usbotg" are hidden; otherwise "legacy" and "usbotg" are. Example:
	 * under "/storage/emulated" a child "legacy" is not shown.
	 */
	private boolean isShownDir(File f) {
		String root = AppUtils.getStoragePath(context);
		boolean result = true;
		if (root.equals(LEGACY_STORAGE_PATH)) {
			if ((f.getName().equals("0")) || f.getName().equals("usbotg")) {
				result = false;
			}
		} else {
			if ((f.getName().equals("legacy")) || f.getName().equals("usbotg")) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Posts message 701 with the count and total as arg1 and arg2. Example: a count of 100 at 1.2
	 * seconds sends, while 120 doesn't, and 50 at 0.4 seconds doesn't either.
	 */
	private void sendProgress(int progress, int max) {
		// Send progress update every 50 files
		// Don't send message too often as can be slow
		// Don't send message till 1 sec since the scan started
		if (progress % PROGRESS_STEP == 0
				&& SystemClock.uptimeMillis() - scanStartTime >= 1000L) {

			Message m = handler.obtainMessage(
					701, progress, max);
			m.sendToTarget();
		}
	}

	/**
	 * After this the handler is null, so nothing can be posted again.
	 */
	private void release() {
		context = null;
		mimeResolver = null;
		handler = null;
	}

}
