package unnamed;

import android.os.Build;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;

/**
 * Writes what a tester needs to know about the device into the log.
 */
public class DebugUtils {

    /** The device, the Android version and the screen. */
    public static void printTestInfo() {
        Logger.info("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                + Build.VERSION.RELEASE + " (api " + Build.VERSION.SDK_INT + ")");
        if (AppContext.sContext != null) {
            android.util.DisplayMetrics dm = AppContext.sContext.getResources().getDisplayMetrics();
            Logger.info("screen: " + dm.widthPixels + "x" + dm.heightPixels + ", density " + dm.density);
        }
    }
}
