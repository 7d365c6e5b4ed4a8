/*
 * Process-wide holder for one SuggestPanel through which title-bar button states and the
 * hot-search header are changed. Every method does nothing until setTitleBarView has supplied a
 * panel. release drops the instance, so the next getInstance returns a new controller with no
 * panel set.
 */
package com.lenovo.browser.titlebar;

public class TitleBarController {

	private static TitleBarController sInstance;

	private SuggestPanel mTitleBarView;

	public static TitleBarController getInstance() {
		synchronized (TitleBarController.class) {
			if (sInstance == null) {
				sInstance = new TitleBarController();
			}
		}
		return sInstance;
	}

	public void reset() {
		if (mTitleBarView != null) {
			mTitleBarView.clearPreciseToast();
		}
	}

	public void setTitleBarView(SuggestPanel view) {
		mTitleBarView = view;
	}

	public void setButtonsClickable(boolean leftIconClickable, boolean rightIconClickable) {
		if (mTitleBarView != null) {
			mTitleBarView.setPrecise(leftIconClickable,rightIconClickable);
		}
	}

	/**
	 * Both precise flags are turned off each time, whether the header is shown or hidden.
	 */
	public void setHotSearchHeaderVisible(boolean visible) {
		if (mTitleBarView != null) {
			mTitleBarView.setPrecise(false,false);
			mTitleBarView.getHotSearchHeader().setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
		}
	}

	/**
	 * Called from LeSuggestManager.onRelease; the panel reference goes away with the instance.
	 */
	public static void release() {
		sInstance = null;
	}

}
