package com.lenovo.browser.version;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;

import unnamed.StringPrefItem;

public final class LeVersion extends LeBasicManager {
	private static volatile LeVersion sInstance;
	public static final boolean IS_INNER_TEST_VERSION = true;
	public static final String INNER_VERSION = "8.2.0.10";
    private static final int INNER_VERSION_RANGE = 4;
    
    private static final int VERSION_UPGRADE = 1;
    private static final int VERSION_UNCHANGE = 0;
    private static final int VERSION_DOWNGRADE = -1;
    
	private static final StringPrefItem INNER_VERSION_SP = new StringPrefItem(DataType.STRING, "inner_version", "");
		
	//get the version string by the packagemanager
	private String mOuterVersion = "";
	
	//If it is the first-time install, both upgrade and change flag is true
	private boolean mIsInnerVersionUpgrade = false;
	private boolean mIsInnerVersionDowngrade = false;
	
	public static final String SERVER_URL_ONLINE_NEW = "http://update.example/";
	
	public static final String SERVER_URL_SHAHE_NEW = "http://update-test.example/";
	
	public static final String SERVER_URL_FOR_INNER_TEST = "http://10.4.122.89/";
	
	public static String SERVER_URL = SERVER_URL_ONLINE_NEW;
	
	public static final StringPrefItem SERVER_URL_SP = new StringPrefItem(DataType.STRING, "server_url", "");	
	private boolean mFirstInstall;
	
	private LeVersion() {
		super();
		checkVersion();
	}

	public static LeVersion getInstance() {
	    if (sInstance != null && sInstance.reuse()) {
	        return sInstance;
	    }
	    if (sInstance == null) {
	        synchronized (LeVersion.class) {
	            if (sInstance == null) {
	                sInstance = new LeVersion();
	            }
	        }
	    }
	    return sInstance;
    }

	@Override
	protected boolean onRelease() {
        sInstance = null;
        return true;
    }
	
	public void printAll() {
		Logger.info("dev:ServerUrl:" + SERVER_URL);
		Logger.info("dev:mOuterVersion:" + mOuterVersion);
		Logger.info("dev:mInnerVersion:" + INNER_VERSION);
		Logger.info("dev:mIsInnerVersionUpgrade:" + mIsInnerVersionUpgrade);
		Logger.info("dev:mIsInnerVersionDowngrade:" + mIsInnerVersionDowngrade);
	}

	/**
	 * get current outer version of Browser
	 */
	public String getOuterVersion() {
		return this.mOuterVersion;
	}	
	
	/**
	 * check if the installed version is greater than the previously recorded one
	 */
	public boolean isInnerVersionUpgrade() {
		return mIsInnerVersionUpgrade;
	}
	
	public boolean isInnerVersionDowngrade() {
		return mIsInnerVersionDowngrade;
	}
	
	public boolean isInnerVersionChange() {
		return mIsInnerVersionUpgrade || mIsInnerVersionDowngrade;
	}
	
	/**
	 * check if the install is the first-time one
	 */
	public boolean isFirstInstall() {
		return mFirstInstall;
	}
	
	/**
	 * check if the installed version is changed
	 */
	private void checkVersion() {
		mOuterVersion = getOuterVersion(LeApplication.instance);
		String innerVersion = INNER_VERSION_SP.getValue(sApplication);

		if (innerVersion != null) {
			//store the current inner version when it differs from the recorded one
			if (innerVersion.equals("") || !innerVersion.equals(INNER_VERSION)) {
				INNER_VERSION_SP.setValue(sApplication, INNER_VERSION);
			}
			
			//first install
			if (innerVersion.equals("")) {
				mFirstInstall = true;
				mIsInnerVersionUpgrade = true;
			} else {
				int changeType = this.compareVersion(innerVersion, INNER_VERSION);
				if (changeType == VERSION_UPGRADE) {
					//install a newer version
					mIsInnerVersionUpgrade = true;
				} else if (changeType == VERSION_DOWNGRADE) {
					//install an older version
					mIsInnerVersionDowngrade = true;
				}
			}
		}
		
		loadServer();
	}
	
	public static void loadServer() {
		String shahe = SERVER_URL_SP.getValue(sApplication);
		if (shahe != null && !StringUtils2.isEmpty(shahe)) {
			SERVER_URL = shahe;
		}
	}
	
	/**
	 * get Browser outer version display text
	 */
	private String getOuterVersion(Application context) {
		String version = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {			
			Logger.info("cannot get outside version name");
		}
		return version;
	}
	
	/**
	 * compare two version,  if version2 > version1, then return VERSION_UPGRADE,
	 * if version2 = version1, return VERSION_UNCHANGE,
	 * if version2 < version1, then return VERSION_DOWNGRADE
	 */
	private int compareVersion(String version1, String version2) {
		int ret = VERSION_UNCHANGE;
		String[] array1 = version1.split("\\.");
		String[] array2 = version2.split("\\.");
		for (int i = 0; i < INNER_VERSION_RANGE; i++) {
			int int1 = Integer.parseInt(array1[i]);
			int int2 = Integer.parseInt(array2[i]);
			if (int2 > int1) {
				ret = VERSION_UPGRADE;
				break;
			}
			if (int2 != int1) {
				ret = VERSION_DOWNGRADE;
				break;
			}
		}
		return ret;
	}
}
