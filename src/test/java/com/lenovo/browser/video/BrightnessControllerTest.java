package com.lenovo.browser.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrightnessControllerTest {

    @Test
    public void windowOverrideWinsAndResetFallsBackToTheSystemSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        BrightnessController brightness = new BrightnessController(activity);

        assertEquals(0.2f, brightness.getBrightness(), 0.001f);
        brightness.setBrightness(0.7f);
        assertEquals(0.7f, brightness.getBrightness(), 0.001f);
        brightness.setBrightness(3f);
        assertEquals(1f, brightness.getBrightness(), 0.001f);
        brightness.resetBrightness();
        assertEquals(0.2f, brightness.getBrightness(), 0.001f);
    }
}
