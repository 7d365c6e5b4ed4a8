/*
 * Forwards each received battery broadcast to an optional listener as the raw EXTRA_LEVEL value.
 */
package com.lenovo.browser.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class LeBatteryBroadcastReceiver extends BroadcastReceiver {
	
	public interface BatteryLevelListener {
		public void onBatteryLevelChanged(int level);
	}
	
	private BatteryLevelListener mListener;

	public void setListener(BatteryLevelListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The level falls back to 0 when the extra is absent. It is not divided by EXTRA_SCALE, so
		// it is a percentage only when the scale is 100.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		if (mListener != null) {
			mListener.onBatteryLevelChanged(level);
		}
	}
	
}
