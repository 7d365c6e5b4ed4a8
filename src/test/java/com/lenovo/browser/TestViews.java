package com.lenovo.browser;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import com.lenovo.browser.provider.LeBrowserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The first view of a type in a view tree, the main looper's run and a later start's setup, for the tests that start the main activity. */
public final class TestViews {
    private TestViews() {
    }

    /**
     * Sets the program up as after an earlier start (a version stored, so the main view comes up
     * instead of the intro), and registers LeBrowserProvider, which Android creates before the
     * first activity and Robolectric leaves to the test.
     */
    public static void startedBefore() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper for the given time of its clock, one task at a time. As on a device, the
     * clock moves on while a task runs (a millisecond here), so an animation that re-posts itself
     * until its time is up (the title bar's slide) ends; Robolectric's idleFor keeps the clock
     * still while tasks run and never returns from one.
     */
    public static void run(Duration duration) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        long next = looper.getNextScheduledTaskTime().toMillis();
        while (next != 0 && next <= end) {
            if (next > SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            }
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            next = looper.getNextScheduledTaskTime().toMillis();
        }
        if (end > SystemClock.uptimeMillis()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }
}
