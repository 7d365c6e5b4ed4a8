/*
 * Hosts the native search page full screen without a title bar and keeps its logo in step with
 * connectivity. A connectivity receiver is registered while the activity is resumed and removed
 * when it pauses. Each broadcast refreshes the network state and then the view's logo.
 */
package com.lenovo.browser.nativebaidu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;

import unnamed.NetworkUtils;

public class LeNativeBaiduActivity extends Activity{
	private NativeBaiduSearchView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LeBasicContainer.switchActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContentView = new NativeBaiduSearchView(this);
		setContentView(mContentView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registration and removal are each wrapped in a try block, so a failure such as
		// unregistering a receiver that was never registered is logged instead of crashing the
		// lifecycle callback.
		try {
			registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try {
			unregisterReceiver(mConnectivityReceiver);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	// 广播接收系统网络状态变化回调
	private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Runs before refreshLogo, which picks the colour or grey logo from
				// NetworkUtils.isConnected.
				NetworkUtils.refreshNetworkState(LeNativeBaiduActivity.this);
				mContentView.refreshLogo();
			}
		}
	};
}
