package com.lenovo.browser.theme;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.lenovo.browser.core.AppContext;

/**
 * Colors the system status bar. statusBarColor is the color used when no view asks for its own;
 * currentStatusBarColor is the color applied last.
 */
public class StatusBarUtil {
    public static final int DEFAULT_STATUS_BAR_COLOR = 0xfff3f3f3;

    public static int statusBarColor = DEFAULT_STATUS_BAR_COLOR;
    public static int currentStatusBarColor = DEFAULT_STATUS_BAR_COLOR;

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** The window draws below a translucent status bar from KitKat on. */
    public static boolean isImmersive() {
        return isKitKatOrLater();
    }

    public static boolean isTranslucentStatusBar() {
        return isImmersive();
    }

    public static boolean isStatusBarTranslucent() {
        return isImmersive();
    }

    /** Sets the default color and applies it. */
    public static void setStatusBarColor(int color) {
        statusBarColor = color;
        refreshStatusBar();
    }

    /** Applies the default color again, for example after a theme change. */
    public static void refreshStatusBar() {
        applyStatusBarColor(statusBarColor);
    }

    /** Applies the current color again to the activity, after it resumes. */
    public static void update() {
        updateStatusBarColor(AppContext.sActivity, currentStatusBarColor);
    }

    public static void applyStatusBarColor(int color) {
        updateStatusBarColor(AppContext.sActivity, color);
    }

    public static void updateStatusBarColor(Activity activity, int color) {
        currentStatusBarColor = color;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    /** Dark icons on a light status bar (from Marshmallow on), light icons otherwise. */
    public static void setStatusBarIconColor(Activity activity, boolean darkIcon) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcon) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
