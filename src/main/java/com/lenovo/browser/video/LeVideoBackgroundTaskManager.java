/*
 * Holds the background helpers of the fullscreen video player: one time-tick thread, plus
 * receivers for Wi-Fi and battery broadcasts registered on the shared context sContext. Each start
 * method first stops or unregisters the helper it replaces, so a second call keeps only one of
 * each running. shutDownAll stops whichever helpers exist. The video manager calls it on exit, on
 * activity pause and on release. onRelease then drops the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.lenovo.browser.video;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.lenovo.browser.LeBasicContainer;

import unnamed.LoopThread;
import unnamed.TimeTickThread;

public class LeVideoBackgroundTaskManager extends LeBasicContainer {
	private static volatile LeVideoBackgroundTaskManager sInstance;
	
	private TimeTickThread mUpdateTimeThread;
    private LeWifiBroadcastReceiver mWifiBroadcastReceiver;
    private LeBatteryBroadcastReceiver mBatteryBroadcastReceiver;
    
	static LeVideoBackgroundTaskManager getInstance() {
		if (sInstance == null) {
			synchronized (LeVideoManager.class) {
				if (sInstance == null) {
					sInstance = new LeVideoBackgroundTaskManager();
				}
			}
		}
		return sInstance;
	}
	
	static void onRelease() {
		if (sInstance != null) {
			sInstance = null;
		}
	}
	
	protected LeVideoBackgroundTaskManager() {
		super();
	};
	
	void shutDownAll() {
		if (mUpdateTimeThread != null) {
			mUpdateTimeThread.deactivate();
		}
		
		if (mWifiBroadcastReceiver != null) {
			unregisterWifiBroadcastReceiver();
		}
		
		if (mBatteryBroadcastReceiver != null) {
			unregisterBatteryBroadcastReceiver();
		}
	}
	
	void startUpdateTimeThread(TimeTickThread.TimeListener listener) {
		// Any earlier ticker is deactivated first, so a second call does not leave the old thread
		// running once its reference is overwritten.
		checkDuplication(mUpdateTimeThread);
		mUpdateTimeThread = new TimeTickThread();
		mUpdateTimeThread.setPriority(Thread.MIN_PRIORITY);
		mUpdateTimeThread.setListener(listener);
		mUpdateTimeThread.start();
	}
	
	void shutDownUpdateTimeThread() {
		if (mUpdateTimeThread != null) {
			mUpdateTimeThread.deactivate();
		}
	}
	
	void startWifiBroadcastReceiver(LeWifiBroadcastReceiver.WifiStateListener listener) {
		if (mWifiBroadcastReceiver != null) {
			// unregisterReceiver throws when the receiver is not registered. That exception is
			// swallowed, and the field is then overwritten just below instead of being cleared.
			try {
				sContext.unregisterReceiver(mWifiBroadcastReceiver);
				mWifiBroadcastReceiver = null;
			}catch (Exception e) {	}
		}
		
		mWifiBroadcastReceiver = new LeWifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        sContext.registerReceiver(mWifiBroadcastReceiver, filter);
        // RSSI changes and Wi-Fi on/off changes both reach the same onReceive, which reads the
        // current connection info rather than the intent.
        mWifiBroadcastReceiver.setListener(listener);
	}
	
	void unregisterWifiBroadcastReceiver() {
		if (mWifiBroadcastReceiver != null) {
			try {
				sContext.unregisterReceiver(mWifiBroadcastReceiver);
				// The field is cleared only when unregistering succeeds, so a failed attempt
				// leaves it set.
				mWifiBroadcastReceiver = null;
			}catch (Exception e) {	}
		}
	}
	
	void startBatteryBroadcastReceiver(LeBatteryBroadcastReceiver.BatteryLevelListener listener) {
		if (mBatteryBroadcastReceiver != null) {
			try {
				sContext.unregisterReceiver(mBatteryBroadcastReceiver);
				mBatteryBroadcastReceiver = null;
			}catch (Exception e) {	}
		}
		
		mBatteryBroadcastReceiver = new LeBatteryBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after registering, not only on the next change.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        sContext.registerReceiver(mBatteryBroadcastReceiver, filter);
        mBatteryBroadcastReceiver.setListener(listener);
	}
	
	void unregisterBatteryBroadcastReceiver() {
		if (mBatteryBroadcastReceiver != null) {
			try {
				sContext.unregisterReceiver(mBatteryBroadcastReceiver);
				mBatteryBroadcastReceiver = null;
			}catch (Exception e) {	}
		}
	}
	
	/**
	 * Takes the LoopThread base type so any such thread field can be stopped before it is
	 * replaced; null means nothing was started.
	 */
	private void checkDuplication(LoopThread loopThread) {
		if (loopThread != null) {
			loopThread.deactivate();
		}
	}
}
