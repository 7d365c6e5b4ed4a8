/*
 * Floating button whose icons come from the theme and whose position is stored per orientation in
 * four integer settings. The constructor applies the icons, then copies the stored values into the
 * inherited position fields. attachToWindow hands off to a helper that moves the button into a
 * WindowView. Each position change and each layout pass schedules a write of the current fields
 * 100 ms later.
 */
package com.lenovo.browser.window;

import android.content.Context;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeResources;

import unnamed.BooleanSetting;
import unnamed.FloatingButton;
import unnamed.ViewUtils;

public class FullscreenButton extends FloatingButton {

	/**
	 * Static, so every instance reads and writes the same four stored values, one per orientation
	 * and axis.
	 */
	private static BooleanSetting PORTRAIT_X_PREF, PORTRAIT_Y_PREF,
		LANDSCAPE_X_PREF, LANDSCAPE_Y_PREF;

	static {
		// Each setting is an integer type and passes -1 as its default.
		PORTRAIT_X_PREF = new BooleanSetting (DataType.INTEGER,
				"fullscreen_button_portrait_x", -1);
		PORTRAIT_Y_PREF = new BooleanSetting (DataType.INTEGER,
				"fullscreen_button_portrait_y", -1);
		LANDSCAPE_X_PREF = new BooleanSetting (DataType.INTEGER,
				"fullscreen_button_landscape_x", -1);
		LANDSCAPE_Y_PREF = new BooleanSetting (DataType.INTEGER,
				"fullscreen_button_landscape_y", -1);
	}

	private AttachableView dockHelper;

	public FullscreenButton(Context context) {
		super(context, null);
		setTag("fullscreen_button");
		initDockHelper(context);
		onThemeChanged();
		// Positions load after the theme icons are set, and they overwrite the inherited position
		// fields.
		loadPositions();
	}

	@Override
	public void onThemeChanged() {
		setIcon(LeResources.getInstance().getDrawable("fullscreen_btn"));
		setPressedIcon(LeResources.getInstance().getDrawable("fullscreen_pressed_btn"));
	}

	private void loadPositions() {
		this.portraitX = PORTRAIT_X_PREF.getValue();
		this.portraitY = PORTRAIT_Y_PREF.getValue();
		this.landscapeX = LANDSCAPE_X_PREF.getValue();
		this.landscapeY = LANDSCAPE_Y_PREF.getValue();
	}

	private void initDockHelper(Context context) {
		// The anonymous helper's attachTo moves the enclosing button, not the helper view, into
		// the target window.
		this.dockHelper = new AttachableView(context) {

			@Override
			public boolean attachTo(WindowView window) {
				boolean b = false;
				// A null window gives false and leaves the button under its current parent.
				if (window == null) {
					b = false;
				} else {
					// Android allows a view only one parent, so addView would throw
					// IllegalStateException if the button were still attached elsewhere.
					ViewUtils.removeFromParent(FullscreenButton.this);
					window.addView(FullscreenButton.this);
					// The host is set before onAttached runs.
					host = window;
					onAttached();
					b = true;
				}
				return b;
			}

			@Override
			public void onAttached() {
				super.onAttached();
			};

		};
	}

	public boolean attachToWindow(WindowView window) {
		return dockHelper.attachTo(window);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
		// Raises the button above sibling views added after it.
		bringToFront();
	}

	@Override
	protected void onPositionChanged() {
		super.onPositionChanged();
		savePositions(portraitX, portraitY, landscapeX, landscapeY);
	}

	@Override
	protected void onLayout(int x, int y, int w, int h) {
		// Every layout pass also schedules a save, even when the position has not changed.
		savePositions(portraitX, portraitY, landscapeX, landscapeY);
	}

	private void savePositions(final int portraitX, final int portraitY,
			final int landscapeX, final int landscapeY) {
		// The values are captured as parameters when the save is scheduled, so a later move does
		// not alter this write. Each call posts its own runnable, and the last one to run wins.
		postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				PORTRAIT_X_PREF.setValue(portraitX);
				PORTRAIT_Y_PREF.setValue(portraitY);
				LANDSCAPE_X_PREF.setValue(landscapeX);
				LANDSCAPE_Y_PREF.setValue(landscapeY);
			}
		}, 100);
	}

}
