/*
 * Turns Wi-Fi broadcasts into listener calls. On each broadcast it reads the current connection
 * from WifiManager, not from the intent, and reports either a disconnect or the SSID with a coarse
 * signal level.
 */
package com.lenovo.browser.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class LeWifiBroadcastReceiver extends BroadcastReceiver {
	
	public interface WifiStateListener {
		public void onWifiSignalChanged(String ssid, int level);
		public void onWifiDisconnected();
	}
	
	private WifiStateListener mListener;
	
	public void setListener(WifiStateListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID is taken to mean the device is not associated with any access point.
        if (wifiInfo.getBSSID() == null) {
           	if (mListener != null) {
        		mListener.onWifiDisconnected();
        	}
        } else {
        	String Ssid = wifiInfo.getSSID();
        	int rssi = wifiInfo.getRssi();
        	// Maps the RSSI to one of four levels, 0 to 3. The SSID is passed on as returned,
        	// often wrapped in double quotes.
        	int level = WifiManager.calculateSignalLevel(rssi, 4);
        	if (mListener != null) {
        		mListener.onWifiSignalChanged(Ssid, level);
        	}
        }
	}
}
