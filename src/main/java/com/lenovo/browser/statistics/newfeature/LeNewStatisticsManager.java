package com.lenovo.browser.statistics.newfeature;

import android.util.Log;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.utils.DeviceInfo;

import unnamed.InstalledAppUploader;
import unnamed.QueryWordReporter;
import unnamed.TrafficReporter;

public class LeNewStatisticsManager extends LeBasicManager {

	private static LeNewStatisticsManager sInstance;
	private String mImei;
	private TrafficReporter mTrafficUsageClient;

	public static LeNewStatisticsManager getInstance() {
		if (sInstance == null) {
			synchronized (LeNewStatisticsManager.class) {
				sInstance = new LeNewStatisticsManager();
			}
		}
		return sInstance;
	}

	private LeNewStatisticsManager() {
		// The IMEI is read once here and reused for every report.
		mImei = DeviceInfo.getImei();
		Log.d("demo_user", "mImei = " + mImei);
	}

	/**
	 * Each resume uploads the installed-app list and starts a traffic window. One reporter is kept
	 * across resumes.
	 */
	public void doStatisticsOnResume() {
		new InstalledAppUploader().uploadInstalledApps(mImei);
		
		if (mTrafficUsageClient == null) {
			mTrafficUsageClient = new TrafficReporter();
		}
		mTrafficUsageClient.markStart();
	}

	/**
	 * Reports only after a resume has created the reporter; a pause before any resume does
	 * nothing.
	 */
	public void doStatisticsOnPause() {
		if(mTrafficUsageClient != null) {
			mTrafficUsageClient.markEnd();
			mTrafficUsageClient.reportTraffic(mImei);
		}
	}
	
	public void gatherQueryWord(String word) {
		new QueryWordReporter().reportQueryWord(word, mImei);
	}
}
