package com.evtatra.wifi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The wifi SDK's log: a file a day in the external storage's wifisdk folder, and the clean-up of
 * the days past the retention.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLogTest {

    @Test
    public void theCleanUpKeepsTodaysLogAndDeletesAnExpiredOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "wifisdk");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        File today = new File(dir, day.format(Calendar.getInstance().getTime()) + "Log.txt");
        File expired = new File(dir, day.format(yesterday.getTime()) + "Log.txt");

        AppLog.setEnabled(true);
        AppLog.info("wifi", "connected");
        assertTrue(expired.createNewFile());
        // the retention keeps its default of zero days
        AppLog.deleteOldLog();

        assertTrue(today.exists());
        assertFalse(expired.exists());
    }
}
