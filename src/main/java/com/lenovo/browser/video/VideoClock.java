/*
 * Provides a one-second tick on the main thread to any number of listeners, and runs only while at
 * least one listener is registered.
 */
package com.lenovo.browser.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class VideoClock {

	private Handler handler;
	private List<TickListener> listeners;

	// ticker
	private static final int TICK_MESSAGE = 1000;
	private static final int TICK_DELAY = 1000;

	public interface TickListener {
		public void onTick();
	}

	public VideoClock() {
		listeners = new ArrayList<TickListener>();
		initHandler();
	}

	private void initHandler() {

		// create tick handler
		handler = new Handler(Looper.getMainLooper()) {
			// Each tick queues the next one before notifying, so a listener that removes the last
			// listener during onTick still cancels the tick just queued.
			public void handleMessage(Message msg) {

				// queue tick
				handler.sendMessageDelayed(
						handler.obtainMessage(TICK_MESSAGE), TICK_DELAY);

				// notify clients
				notifyListeners();
			}
		};
	}

	public void addListener(TickListener listener) {
		if (!listeners.contains(listener)) {

			listeners.add(listener);

			// A size of exactly 1 after an add means the list was empty, so ticking starts only
			// with the first listener.
			if (listeners.size() == 1) {
				startTicking();
			}
		}
	}

	public void removeListener(TickListener listener) {

		listeners.remove(listener);

		if (listeners.size() == 0) {
			stopTicking();
		}
	}

	private void startTicking() {

		// clear queue
		handler.removeMessages(TICK_MESSAGE);

		// queue tick
		handler.sendMessageDelayed(handler.obtainMessage(TICK_MESSAGE),
				TICK_DELAY);
	}

	private void stopTicking() {

		// clear queue
		handler.removeMessages(TICK_MESSAGE);
	}

	private void notifyListeners() {
		// Iterates a copy so listeners can add or remove themselves inside onTick without a
		// ConcurrentModificationException.
		for (TickListener l : new ArrayList<TickListener>(listeners)) {
			l.onTick();
		}
	}
}
