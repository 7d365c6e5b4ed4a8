/*
 * A floating button that saves its portrait and landscape coordinates in four persistent settings
 * and reads them back when it is built. The constructor sets the themed icon and then copies the
 * stored values into the inherited coordinate fields. After a save or a snap to an edge, the four
 * values are written back through a runnable posted 100 ms later. Each move is passed on to an
 * optional PositionListener.
 */
package com.lenovo.browser.lite;

import android.content.Context;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeResources;

import unnamed.BooleanSetting;
import unnamed.FloatingButton;

public class FullscreenButton extends FloatingButton {

	/**
	 * Each orientation axis has its own key. The value is -1 when nothing has been stored yet.
	 */
	private static BooleanSetting sPortraitX = new BooleanSetting(
			DataType.INTEGER, "liter_menu_btn_portrait_x", -1);
	private static BooleanSetting sPortraitY = new BooleanSetting(
			DataType.INTEGER, "liter_menu_btn_portrait_y", -1);
	private static BooleanSetting sLandscapeX = new BooleanSetting(
			DataType.INTEGER, "liter_menu_btn_landscape_x", -1);
	private static BooleanSetting sLandscapeY = new BooleanSetting(
			DataType.INTEGER, "liter_menu_btn_landscape_y", -1);

	/**
	 * Null until setListener is called, and onMoved checks for that.
	 */
	private PositionListener mListener;

	public FullscreenButton(Context context) {
		super(context, null);

		setTag("fullscreen_button");
		onThemeChanged();
		loadPosition();
		init();
	}

	private void init() {
	}

	@Override
	public void onThemeChanged() {
		setIcon(LeResources.getInstance().getDrawable("liter_menu_btn"));
	}

	private void loadPosition() {
		// Fills the inherited fields portraitX, portraitY, landscapeX and landscapeY, so the
		// superclass starts from the last persisted position.
		portraitX = sPortraitX.getInt();
		portraitY = sPortraitY.getInt();
		landscapeX = sLandscapeX.getInt();
		landscapeY = sLandscapeY.getInt();
	}

	@Override
	protected void savePosition() {
		super.savePosition();
		// The fields are read after super.savePosition has run, so any change it makes to them is
		// what gets persisted.
		persistPosition(portraitX, portraitY, landscapeX, landscapeY);
	}

	@Override
	protected void snapToEdge(int left, int top, int width, int height) {
		// Snaps to the nearer side edge of bounds and keeps top. Example: bounds 0-1080, so left
		// 400 < 540 gives x 0, while left 700 gives x 1080 minus the width.
		if (left < bounds.centerX()) {
			// moveTo is given no completion callback, so the write below does not wait for the
			// move.
			moveTo(bounds.left, top, null);
		} else {
			moveTo(bounds.right - getMeasuredWidth(), top, null);
		}
		requestLayout();
		// The current field values are copied into the posted runnable at this point, as they
		// stand after moveTo returns.
		persistPosition(portraitX, portraitY, landscapeX, landscapeY);
	}

	@Override
	protected void onMoved(int left, int top, int right, int bottom) {
		super.onMoved(left, top, right, bottom);
		if (mListener != null) {
			mListener.onPositionChanged();
		}
	}

	private void persistPosition(final int portraitX, final int portraitY, final int landscapeX, final int landscapeY) {
		// The arguments are final copies, so a move during the 100 ms delay does not change the
		// values written.
		this.postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				sPortraitX.set(portraitX);
				sPortraitY.set(portraitY);
				sLandscapeX.set(landscapeX);
				sLandscapeY.set(landscapeY);
			}
		}, 100);
	}

	public void setListener(PositionListener listener) {
		this.mListener = listener;
	}

	interface PositionListener {
		void onPositionChanged();
	}
}
