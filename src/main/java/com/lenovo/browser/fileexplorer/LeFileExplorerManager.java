/*
 * Singleton that opens the file explorer full screen and hands a Bundle result back to a
 * ResultCallback through a FileExploreTask. getView stores a new task, and init then reads that
 * task's mode and initial path to build the FileExplorerPanel, so init depends on getView running
 * first. Selecting a file, saving a path and cancelling each set a result. The task delivers it to
 * the callback once and then drops the callback, so only the first result of a session reaches the
 * caller.
 */
package com.lenovo.browser.fileexplorer;

import android.os.Bundle;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.facade.LePathProcessor;

import java.io.File;

import unnamed.PageTransition;

public class LeFileExplorerManager extends LeBasicManager implements
		FileExplorerView.FileExplorerListener {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	private static volatile LeFileExplorerManager sInstance;
	private FileExplorerPanel mWrapperView;
	private String mInitPath;
	public FileExploreTask mFileExploreTask;

	private LeFileExplorerManager() {

	}

	/**
	 * If an instance exists but reuse() returns false, the null checks are skipped and the same
	 * instance is still returned; a new one is created only when the field is null.
	 */
	public static LeFileExplorerManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}

		if (sInstance == null) {
			synchronized (LeFileExplorerManager.class) {
				if (sInstance == null) {
					sInstance = new LeFileExplorerManager();
				}
			}
		}

		return sInstance;
	}

	@Override
	protected boolean onRelease() {
		// Clearing the field makes the next getInstance build a fresh manager.
		sInstance = null;
		return super.onRelease();
	}

	public void init() {
		String root;
		int mode;

		// Needs mFileExploreTask to be set already; with no arguments it falls back to root "/"
		// and mode 0.
		Bundle args = mFileExploreTask.getArguments();
		if (args != null) {
			root = args.getString(FileExploreTask.KEY_INITIAL_PATH);
			mode = args.getInt(FileExploreTask.KEY_MODE);
		} else {
			root = "/";
			mode = 0;
		}

		mInitPath = root;

		mWrapperView = new FileExplorerPanel(sContext, this,
				mode, mInitPath);
	}

	/**
	 * FileExplorerView 选中文件
	 */
	@Override
	public void onFileSelected(String name, String filePath) {
		Bundle result = new Bundle();
		result.putString(
				FileExploreTask.KEY_RESULT_FILE, filePath + File.separator + name);
		mFileExploreTask.setResult(result);
		finish();
	}

	/**
	 * FileExplorerView 保存路径
	 */
	@Override
	public void onFilePathSave(String filePath) {
		Bundle result;
		result = new Bundle();
		result.putString(FileExploreTask.KEY_RESULT_PATH, filePath);
		mFileExploreTask.setResult(result);
		// The chosen path is also stored through LePathProcessor as well as being returned to the
		// caller.
		LePathProcessor.saveFullPath(filePath);
		finish();
	}

	/**
	 * 取消事件
	 */
	private void cancel() {
		cancelAction(mInitPath);
	}

	@Override
	public void onCancel() {
		// Reports the initial path as the result and then leaves full screen.
		cancel();
		finish();
	}

	private void finish() {
		LeControlCenter.getInstance().backFullScreen();
	}

	private void cancelAction(String path) {
		Bundle result = new Bundle();
		result.putString(FileExploreTask.KEY_RESULT_PATH, path);
		mFileExploreTask.setResult(result);
	}

	/**
	 * The exit listener calls cancel, which sets the initial path as the result. If a selection or
	 * save already notified the callback, the callback is gone, so only the stored result is
	 * replaced.
	 */
	public static void startMe(int mode, String root, ResultCallback callback) {
		View view = LeFileExplorerManager.getInstance().getView(mode, root,
				callback);

		PageTransition.Listener animationListener = new PageTransition.Listener() {
			@Override
			public boolean isEnabled() {
				return true;
			}

			@Override
			public void onExit(View content) {
				LeFileExplorerManager.getInstance().cancel();
			}
		};

		LeControlCenter.getInstance().showFullScreen(view, animationListener);
	}

	public View getView(int mode, String root, ResultCallback callback) {
		Bundle arguments = new Bundle();
		arguments.putInt(FileExploreTask.KEY_MODE, mode);
		arguments.putString(FileExploreTask.KEY_INITIAL_PATH, root);

		FileExploreTask task = new FileExploreTask();
		task.setArguments(arguments);
		task.setCallback(callback);

		mFileExploreTask = task;

		// init must run after the task is stored because it reads the task's arguments.
		init();

		return mWrapperView;
	}

	public interface ResultCallback {
		void onResult(Bundle result);
	}

	public static class FileExploreTask {
		public static final String KEY_MODE = "MODE";
		public static final String KEY_INITIAL_PATH = "INITIAL_PATH";
		public static final String KEY_RESULT_PATH = "RESULT_PATH";
		public static final String KEY_RESULT_FILE = "RESULT_FILE";

		private Bundle arguments;
		private Bundle result;
		private ResultCallback callback;

		public void setCallback(ResultCallback callback) {
			this.callback = callback;
		}

		/**
		 * The callback fires at most once per task because it is cleared right after use.
		 */
		private void notifyResult(Bundle result) {
			if (callback != null) {
				callback.onResult(result);
				callback = null;
			}
		}

		public void setArguments(Bundle args) {
			arguments = args;
		}

		/**
		 * The result is stored on every call, even when no callback is left to notify.
		 */
		public void setResult(Bundle result) {
			this.result = result;
			notifyResult(result);
		}

		public Bundle getArguments() {
			return arguments;
		}

		public Bundle getResult() {
			return result;
		}
	}
}
