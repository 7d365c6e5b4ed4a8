package com.lenovo.browser.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.lenovo.browser.LePaths;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A PDF opened from the downloads goes to the plugin activity: the plugin list (shipped, then
 * updated from the server) names the PDF plugin, its package is fetched and installed, and the
 * document is handed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LePluginActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPdfIsHandedToThePdfPluginFetchedFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        // the system reads the fetched file as the plugin's package
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.pdfplugin";
        for (String name : new String[] {"pdfplugin.apkbak", "pdfplugin.apk"}) {
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(LePaths.getFilePath(name), plugin);
        }
        File pdf = new File(app.getFilesDir(), "report.pdf");
        pdf.createNewFile();

        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        LePluginActivity activity = Robolectric.buildActivity(LePluginActivity.class, open).setup().get();
        ServerRule.await(activity::isFinishing);

        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.pdfplugin", launched.getPackage());
        assertEquals(Uri.fromFile(pdf), launched.getData());
        assertEquals("application/pdf", launched.getType());
        assertTrue(new File(LePaths.getFilePath("pdfplugin.apk")).isFile());
    }

    @Test
    public void aPdfWithAnUpperCaseNameAndAPlainTypeIsHandedToThePdfPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.pdfplugin";
        for (String name : new String[] {"pdfplugin.apkbak", "pdfplugin.apk"}) {
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(LePaths.getFilePath(name), plugin);
        }
        // as a camera or a server names it, and as the downloads open it when the server sent no PDF type
        File pdf = new File(app.getFilesDir(), "SCAN0001.PDF");
        pdf.createNewFile();

        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/octet-stream");
        LePluginActivity activity = Robolectric.buildActivity(LePluginActivity.class, open).setup().get();
        ServerRule.await(activity::isFinishing);

        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.pdfplugin", launched.getPackage());
        assertEquals(Uri.fromFile(pdf), launched.getData());
    }

    @Test
    public void theShareButtonHandsTheDocumentToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        File pdf = new File(app.getFilesDir(), "report.pdf");
        pdf.createNewFile();
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        LePluginActivity activity = Robolectric.buildActivity(LePluginActivity.class, open).setup().get();
        ViewGroup bar = TestViews.find(activity.getWindow().getDecorView(), PluginBottomBar.class);
        bar.getChildAt(1).performClick(); // share, in the bar's middle
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // a share target reads what it is given from the stream extra
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theRotateButtonTurnsTheLoadingPageAtTheFirstTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        File pdf = new File(app.getFilesDir(), "report.pdf");
        pdf.createNewFile();
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        LePluginActivity activity = Robolectric.buildActivity(LePluginActivity.class, open).setup().get();
        // Android starts the activity in its manifest orientation; Robolectric leaves that out
        activity.setRequestedOrientation(app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        ViewGroup bar = TestViews.find(activity.getWindow().getDecorView(), PluginBottomBar.class);
        bar.getChildAt(0).performClick(); // rotate, at the bar's left
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
