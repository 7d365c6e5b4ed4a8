/*
 * Reports the current Wi-Fi connection each time a broadcast arrives. It reads the connection info
 * and passes the SSID and a signal level from 0 to 3 to the listener. When no BSSID is present, it
 * reports no connection instead. Without a listener set, broadcasts are read and nothing is
 * reported.
 */
package com.lenovo.webkit.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MeWifiBroadcastReceiver extends BroadcastReceiver {
	public static final int NUM_SIGNAL_LEVELS = 4;
	
	private WifiListener mListener;
	
	public void setWifiListener(WifiListener listener) {
		mListener = listener;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // A null BSSID is taken to mean the device is not joined to any access point.
        if (wifiInfo.getBSSID() != null) {
            String wifiName = wifiInfo.getSSID();
            // Buckets the RSSI into four levels, so the level runs from 0 to 3.
            int wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), NUM_SIGNAL_LEVELS);
            if (mListener != null) {
            	mListener.onWifiChanged(wifiName, wifiLevel);
            }
        } else {
            if (mListener != null) {
            	mListener.onWifiNoConnection();
            }
        }
    }
	
	public interface WifiListener {
		public void onWifiChanged(String name, int level);
		public void onWifiNoConnection();
	}
}
