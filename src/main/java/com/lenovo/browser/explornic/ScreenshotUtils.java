/*
 * Provides two helpers for a LeWebView. One polls a web view every 33 ms on a shared handler and
 * posts the caller's callback to the main thread once the view reports ready, when there is no
 * view, or when the poll limit is passed. The other finds the web view tagged explore_view under a
 * page, asks it to show a screenshot, and arms a 550 ms CountDownTimer as a fallback. The web
 * view's task and the timer share a ScreenshotTask finished flag, so whichever finds it unset
 * first runs the callback and the other skips it.
 */
package com.lenovo.browser.explornic;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.webkit.LeWebView;

public class ScreenshotUtils {
	private static final boolean DEBUG = false;
	private static final long CHECK_INTERVAL_MS = 33;
	private static final int MAX_CHECK_COUNT = 2000;
	private static final int MSG_CHECK_READY = 1;

	public interface ScreenshotCallback {
		void onFinished();
	}

	/**
	 * Posting to the main Looper means onFinished runs on the UI thread whichever thread handled
	 * the check; a null callback is allowed and skipped there.
	 */
	private static void runCallback(final ScreenshotCallback callback) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				if (callback != null) {
					callback.onFinished();
				}
			}

		});
	}

	/**
	 * Each call creates its own request and sends the first check at once; later checks reschedule
	 * this same object, so checkCount builds up across polls.
	 */
	public static void waitUntilReady(LeWebView webView,
			ScreenshotCallback callback) {
		ScreenshotRequest request = new ScreenshotRequest();
		request.webView = webView;
		request.callback = callback;
		readyHandler.obtainMessage(MSG_CHECK_READY, request).sendToTarget();
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	public static boolean showScreenshot(View explorePage, boolean fast,
			SafeRunnable callback) {
		return doShowScreenshot(explorePage, fast, callback, false);
	}

	public static boolean showScreenshotV2(View explorePage, boolean fast,
			SafeRunnable callback) {
		return doShowScreenshot(explorePage, fast, callback, true);
	}

	/**
	 * Returns true only when an explore view is found. Otherwise the callback runs straight away
	 * on the caller's thread and false is returned. v2 picks showScreenshot2 over showScreenshot.
	 */
	private static boolean doShowScreenshot(View explorePage, boolean fast,
			final SafeRunnable callback, boolean v2) {
		LeWebView exploreView = findExploreView(explorePage);
		if (exploreView != null) {
			final ScreenshotTask task = new ScreenshotTask() {

				@Override
				public void run() {
					if (!isFinished()) {
						if (callback != null) {
							callback.runSafely();
						}
						setFinished(true);
					}
				}

			};

			if (v2) {
				exploreView.showScreenshot2(fast, task);
			} else {
				exploreView.showScreenshot(fast, task);
			}

			if (callback != null) {
				// If the web view has not run the task within 550 ms, the callback runs here. Each
				// 100 ms tick stops the timer early once the task is finished. Marking the task
				// finished at the end makes a late run() from the web view a no-op.
				new CountDownTimer(550, 100) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (task.isFinished()) {
							this.cancel();
						}
					}

					@Override
					public void onFinish() {
						if (!task.isFinished()) {
							callback.runSafely();
							task.setFinished(true);
						}
					}
				}.start();
			}

			return true;
		} else if (callback != null) {
			callback.runSafely();
		}
		return false;
	}

	/**
	 * Returns null for a null parent, and when the tagged view is absent or is not a LeWebView.
	 */
	public static LeWebView findExploreView(View parent) {
		if (parent == null) {
			return null;
		}

		View view = parent.findViewWithTag("explore_view");

		if (view == null || !(view instanceof LeWebView)) {
			return null;
		}

		LeWebView exploreView = (LeWebView) view;

		return exploreView;
	}

	/**
	 * The finished flag is read and written under the task's monitor; callers check it and then
	 * set it in two separate calls.
	 */
	public static abstract class ScreenshotTask implements Runnable {

		private boolean finished;

		public synchronized boolean isFinished() {
			return finished;
		}

		public synchronized void setFinished(boolean finished) {
			this.finished = finished;
		}
	}

	/**
	 * This handler is built without an explicit Looper, so it handles messages on the Looper of
	 * the thread that initializes ScreenshotUtils.
	 */
	static Handler readyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ScreenshotRequest request;
			switch (msg.what) {
			// Message to check if webView is ready
			case MSG_CHECK_READY:
				if (msg.obj == null || !(msg.obj instanceof ScreenshotRequest)) {
					break;
				}
				request = (ScreenshotRequest) msg.obj;
				// After more than 2000 checks (about 66 s at 33 ms each), polling stops and the
				// callback is called.
				if (request.checkCount > MAX_CHECK_COUNT) {
					runCallback(request.callback);
					break;
				}
				// With no view there is nothing to poll, so the callback fires at once.
				if (request.webView == null) {
					runCallback(request.callback);
					break;
				}
				request.checkCount++;
				// Not ready yet: the same request is re-queued 33 ms later, keeping its count.
				if (!request.webView.isReady()) {
					Message message = obtainMessage(MSG_CHECK_READY, request);
					readyHandler.sendMessageDelayed(message, CHECK_INTERVAL_MS);
					break;
				}
				// WebView is ready
				runCallback(request.callback);
				break;
			}
		}
	};

	/**
	 * Holds the state for one waitUntilReady call; checkCount is the number of polls already made.
	 */
	static class ScreenshotRequest {
		LeWebView webView;
		ScreenshotCallback callback;
		int checkCount = 0;
	}

}
