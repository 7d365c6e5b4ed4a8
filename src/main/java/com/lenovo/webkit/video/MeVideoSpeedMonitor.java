/*
 * Measures how fast this app receives data and reports it once a second. A handler on the main
 * looper polls: each tick reads the app's total received kilobytes, turns the change since the
 * last tick into a speed, stores the new total and reschedules itself. Polling runs only while a
 * listener is registered. Adding the first listener starts it, and removing the last one stops it
 * by dropping the pending message.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MeVideoSpeedMonitor {
	private static final int HANDLER_MSG_WHAT = 1001;
	private static final int REFRESH_INTERVAL = 1000;
	
	private Context mContext;
	private List<OnSpeedChangedListener> mListeners;
	
	private Handler mHandler;
	private long mAccumulateTraffic;
	
	public MeVideoSpeedMonitor(Context context) {
		mContext = context;
		mListeners = new ArrayList<OnSpeedChangedListener>();
		initHandler();
	}
	
	private void initHandler() {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				long accumulateTraffic = refreshAccumulateTraffic();
				// The difference in KB times 1000 over a 1000 ms interval gives KB per second. A
				// total going from 2048 to 2560 reports 512.
				int speed = (int)((accumulateTraffic - mAccumulateTraffic) * 1000 / REFRESH_INTERVAL);
				mAccumulateTraffic = accumulateTraffic;
				notifyListeners(speed);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_WHAT), REFRESH_INTERVAL);
			}
		};
	}
	
	public void addListener(OnSpeedChangedListener listener) {
		if (!mListeners.contains(listener)) {
			// Starts polling before adding the first listener. A listener already present is
			// ignored.
			if (mListeners.size() == 0) {
				start();
			}
			mListeners.add(listener);
		}
	}
	
	public void removeListener(OnSpeedChangedListener listener) {
		mListeners.remove(listener);
		if (mListeners.size() == 0) {
			stop();
		}
	}
	
	private void start() {
		// Takes a baseline, so the first tick reports only traffic since start. Pending ticks are
		// cleared, so only one chain runs.
		mAccumulateTraffic = refreshAccumulateTraffic();
		mHandler.removeMessages(HANDLER_MSG_WHAT);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_WHAT), REFRESH_INTERVAL);
	}
	
	private void stop() {
		mHandler.removeMessages(HANDLER_MSG_WHAT);
	}
	
	private void notifyListeners(int speed) {
	    // Speeds outside 0 to 65535 are dropped without notifying. A total reading lower than the
	    // last sample, for example, yields a negative speed.
	    if (speed >= 0 &&  speed < 65536) {
    		for (OnSpeedChangedListener listener : mListeners) {
    			listener.onSpeedChanged(speed);
    		}
	    }
	}
	
	// Received bytes of this app in KB, 0 if unsupported.
	private long refreshAccumulateTraffic() {
		long accumulateTraffic = 0;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			accumulateTraffic = TrafficStats.getUidRxBytes(info.uid);
			// An unsupported counter counts as 0. Otherwise bytes become whole kilobytes,
			// truncated.
			accumulateTraffic = accumulateTraffic == TrafficStats.UNSUPPORTED ? 0 : (accumulateTraffic / 1024);
		} catch (PackageManager.NameNotFoundException e) {}
		return accumulateTraffic;
	}
	
	public interface OnSpeedChangedListener {
		public void onSpeedChanged(int speed);
	}
}
