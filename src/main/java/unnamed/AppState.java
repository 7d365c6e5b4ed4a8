/*
 * Holds a lazily created process-wide singleton with an active flag, plus a static debug flag and
 * a device-model check.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

public class AppState {

    public static boolean debugFlag = false;

    private static volatile AppState instance;

    private boolean active = false;

    private AppState() {}

    /**
     * Double-checked locking: the volatile field lets the second check, made inside the lock, see
     * an instance built by another thread, so only one is created.
     */
    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns true for an empty or null model and false only on an exact, case-sensitive match.
     */
    public static boolean isNotGalaxyS3Device() {
        String deviceName = Build.MODEL;
        if (TextUtils.isEmpty(deviceName))
            return true;
        else
            return !Build.MODEL.equals("GT-I9300");
    }

}
