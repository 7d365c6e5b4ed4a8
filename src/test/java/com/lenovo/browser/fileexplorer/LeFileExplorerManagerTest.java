package com.lenovo.browser.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.webkit.LeUpdateFileValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.FrameDialog;
import unnamed.MenuItem;
import unnamed.OverlayDialog;

/**
 * A page's file input opens the file explorer on the download folder: a file is deleted through
 * its long-press menu, and a tapped file is handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LeFileExplorerManagerTest {

    @Test
    public void aPagesFileInputListsDeletesAndHandsBackTheTappedFile() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File dir = new File(LePathProcessor.getFullPathWithoutCategory());
        new File(dir, "pics").mkdirs();
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "old.txt").createNewFile();

        final Uri[] picked = new Uri[1];
        LeExploreManager page = (LeExploreManager) LeControlCenter.getInstance().getWindowManager().getCurrentWrapper();
        assertNull(page.getExploreView().getListener().onSelectLocalFile(
                new LeUpdateFileValueCallback(uri -> picked[0] = uri)));
        await(() -> row("old.txt") != null && row("notes.txt") != null && row("pics") != null);

        row("old.txt").performLongClick();
        find(root(), MenuItem.class).performClick(); // the first item: delete
        ((FrameDialog) OverlayDialog.sDialogList.get(0).getChildAt(0)).getOkButton().performClick();
        await(() -> row("old.txt") == null);
        assertFalse(new File(dir, "old.txt").exists());

        row("notes.txt").performClick();
        assertEquals(Uri.fromFile(new File(dir, "notes.txt")), picked[0]);
        assertTrue(new File(dir, "notes.txt").exists());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static View root() {
        return LeControlCenter.getInstance().getRootView();
    }

    private static FileItemView row(String title) {
        return row(root(), title);
    }

    private static FileItemView row(View view, String title) {
        if (view instanceof FileItemView && view.isShown()
                && title.equals(((FileItemView) view).getItemModel().getTitle())) {
            return (FileItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FileItemView found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
