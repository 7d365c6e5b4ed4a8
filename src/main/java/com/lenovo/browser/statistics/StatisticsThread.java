package com.lenovo.browser.statistics;

import android.os.Handler;
import android.os.HandlerThread;

public class StatisticsThread extends HandlerThread{
	private Handler handler;
	
	public StatisticsThread(String name) {
		super(name);
	}

	/**
	 * The handler exists only once the looper runs, so getHandler returns null until then.
	 */
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		handler = new Handler(getLooper());
	}
	
	public Handler getHandler() {
		return handler;
	}
	
}
