package com.lenovo.browser.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.lenovo.browser.core.Logger;

/**
 * Reads and sets the screen brightness of the activity's window.
 */
public class BrightnessController {
	private Activity activity;

	public BrightnessController(Activity activity) {
		this.activity = activity;
	}

	public void resetBrightness() {
		setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	/**
	 * Returns a value from 0 to 1. A negative window value means no override, so the system
	 * setting (0-255) is used instead; for example, 128 gives about 0.502. On an exception,
	 * returns whatever value was reached so far.
	 */
	public float getBrightness() {

		// try to return window brightness
		float brightness = 0;
		try {
			brightness = activity.getWindow().getAttributes().screenBrightness;

			// if window brightness not set, try to return system brightness
			if (brightness < 0)
				brightness = Settings.System.getInt(
						activity.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);

			// normalize brightness 0-255 to 0-1
			if (brightness > 1) {
				brightness = brightness / 255;
			}
		} catch (Exception e) {
			// indicate error to log
			Logger.logException(e);
		}

		return brightness;
	}

	/**
	 * Capped at 1 only. Negative values pass through, which is how BRIGHTNESS_OVERRIDE_NONE hands
	 * control back to the system setting.
	 */
	public void setBrightness(float brightness) {
		float minBrightness = Math.min(1, brightness);
		try {
			// update window brightness
			WindowManager.LayoutParams params = activity
					.getWindow().getAttributes();
			params.screenBrightness = minBrightness;
			activity.getWindow().setAttributes(params);
		} catch (Exception e) {
			// indicate error to log
			Logger.logException(e);
		}
	}
}
