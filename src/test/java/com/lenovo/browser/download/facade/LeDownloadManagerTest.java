package com.lenovo.browser.download.facade;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.download.DownloadNotifier;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.download.IterceptConfigLoader;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.plugin.LePluginActivity;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ButtonBar;
import unnamed.CheckBoxDialogContent;
import unnamed.FrameDialog;
import unnamed.LabeledCheckBox;
import unnamed.ListModel;
import unnamed.MessageDialog;
import unnamed.OverlayDialog;
import unnamed.TextButton;
import unnamed.ViewUtils;

/**
 * A download that a page starts, from the main activity on: the name dialog, the progress
 * notification, the download page's row, rename, open and delete (the file is served on 127.0.0.1
 * in two halves, the second once the test has seen the progress); an app taken from the site, whose
 * installer opens once the engine reports it done; an app taken through the store instead, after
 * the safe-download check.
 */
@RunWith(RobolectricTestRunner.class)
public class LeDownloadManagerTest {

    private static final int SIZE = 200 * 1024;
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    @Rule
    public ServerRule replacement = new ServerRule();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[SIZE / 2]);
                out.flush();
                int sent = SIZE / 2;
                // a byte at a time until the test has seen the progress: the engine writes it on a read
                // once its step has passed on Robolectric's clock, which only the test's idling moves
                for (; !secondHalf.await(50, TimeUnit.MILLISECONDS); sent++) {
                    out.write(0);
                    out.flush();
                }
                out.write(new byte[SIZE - sent]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version_name", "7.0.0").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        if (LeDownloadManager.hasInstance()) {
            // kept for the process by an earlier test's activity, on that test's application
            LeDownloadManager.getInstance().onRelease();
        }
        Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        secondHalf.countDown();
        server.stop(0);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void pageDownloadIsNamedShowsProgressIsListedRenamedOpenedAndDeleted() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf";
        startFromPage(url, "attachment; filename=\"report.pdf\"", "application/pdf", SIZE);
        DownloadNameDialog dialog = (DownloadNameDialog) OverlayDialog.sDialogList.get(0);
        DownloadNameDialog.NameEditDialog name = (DownloadNameDialog.NameEditDialog) dialog.getChildAt(0);
        assertEquals("report.pdf", name.getEditText1().getText().toString());
        // an empty name is refused with a toast that says so
        name.getEditText1().setText(" ");
        name.getOkButton().performClick();
        assertEquals(app.getString(R.string.fileexplorer_filename_zerolength), ShadowToast.getTextOfLatestToast());
        name.getEditText1().setText("q1.pdf");
        name.getOkButton().performClick();

        LeDownloadManager manager = LeDownloadManager.getInstance();
        manager.showDownloadView();
        ListModel<?> rows = ((DownloadList) find(manager.getView(), DownloadList.class)).getModel();
        await(() -> rows.size() == 1 && ((DownloadInfo) rows.get(0)).currentBytes > 0);
        DownloadInfo info = (DownloadInfo) rows.get(0);
        assertEquals("q1.pdf", info.fileName);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification("active", DownloadNotifier.NOTIFICATION_ID) != null);
        secondHalf.countDown();
        await(() -> LeDownloadManager.isCompleted(info.status));
        await(() -> shadowOf(notifications).getNotification("complete", (int) info.id) != null);
        assertEquals(SIZE, new File(info.getFilePath()).length());

        // the row's detail page renames the file; its button is an icon's size, big enough to tap
        DownloadItemView row = (DownloadItemView) find(manager.getView(), DownloadItemView.class);
        assertTrue(row.getChildAt(1).getMeasuredWidth() >= ViewUtils.dp(app, 24));
        row.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        DownloadDetailView detail = (DownloadDetailView) find(root(), DownloadDetailView.class);
        ((ButtonBar) find(detail, ButtonBar.class)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        EditText edit = (EditText) find(find(root(), RenameView.class), EditText.class);
        edit.setText("q2.pdf");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "q2.pdf".equals(info.fileName));
        File renamed = new File(info.getFilePath());
        assertEquals(SIZE, renamed.length());

        // a tap on the finished row opens it: a PDF goes to the plugin activity
        row.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LePluginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(renamed.getPath(), open.getData().getPath());

        // edit mode: the row is selected and deleted with its file
        LeControlCenter.getInstance().backFullScreen();
        row.performLongClick();
        row.performClick();
        ButtonBar delete = (ButtonBar) manager.getView().getChildAt(5);
        delete.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        CheckBoxDialogContent confirm = (CheckBoxDialogContent) OverlayDialog.sDialogList.get(0).getChildAt(0);
        // its question stands above the "also delete the file" box, not over it
        assertTrue(confirm.getMessageView().getBottom() <= find(confirm, LabeledCheckBox.class).getTop());
        confirm.getOkButton().performClick();
        await(() -> rows.size() == 0);
        assertFalse(renamed.exists());
    }

    @Test
    public void aFileWhoseAddressNamesNoTypeIsNamedByItsOwnType() throws Exception {
        startFromPage("http://127.0.0.1:" + server.getAddress().getPort() + "/files/get?id=7", null, "application/pdf", SIZE);
        DownloadNameDialog dialog = (DownloadNameDialog) OverlayDialog.sDialogList.get(0);
        assertEquals("get.pdf", ((DownloadNameDialog.NameEditDialog) dialog.getChildAt(0)).getEditText1().getText().toString());
    }

    @Test
    public void aDownloadToAFolderTypeLandsInThatFolderOfTheAppsExternalFiles() throws Exception {
        secondHalf.countDown();
        LeDownloadManager manager = LeDownloadManager.getInstance();
        // the system hands the download service's binder to whoever binds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        // as the debug panel's thunder switch turned off does: the local back end
        LeDownloadManager.setUseXLDownload("0");
        manager.showDownloadView();
        manager.changeLocalDownloadMode();
        manager.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/files/gt.apk");
        File file = new File(app.getExternalFilesDir("downloadtest"), "gt.apk");
        await(() -> file.length() == SIZE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label is measured
    public void theRenamePagesCancelShowsItsWholeLabel() {
        RenameView page = new RenameView(app, "q1.pdf", null); // as the detail page's Rename opens it
        page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        TextButton cancel = find(page, TextButton.class);
        Paint label = new Paint();
        label.setTextSize(ThemeTextSizes.getFontSize(2));
        assertTrue(cancel.getMeasuredWidth() > label.measureText(cancel.getText()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label is measured
    public void theDeleteConfirmsAlsoDeleteTheFileBoxIsCentred() {
        CheckBoxDialogContent confirm = new CheckBoxDialogContent(app); // as the download page's delete shows it
        confirm.setMessage("Delete the selected download?");
        confirm.showCheckBox(app.getString(R.string.download_delete_source_file), true, null);
        confirm.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        confirm.layout(0, 0, confirm.getMeasuredWidth(), confirm.getMeasuredHeight());
        LabeledCheckBox box = find(confirm, LabeledCheckBox.class);
        assertEquals(confirm.getWidth() / 2, (box.getLeft() + box.getRight()) / 2, 1);
    }

    @Test
    public void anAppTakenFromTheSiteOpensTheInstallerWhenDone() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/reader.apk";
        startFromPage(url, null, "application/vnd.android.package-archive", SIZE);
        ((SafeDownloadDialog) ShadowDialog.getLatestDialog()).getOriginView().performClick();
        LeDownloadManager manager = LeDownloadManager.getInstance();
        manager.showDownloadView();
        ListModel<?> rows = ((DownloadList) find(manager.getView(), DownloadList.class)).getModel();
        await(() -> rows.size() == 1 && ((DownloadInfo) rows.get(0)).currentBytes > 0);
        File apk = new File(((DownloadInfo) rows.get(0)).getFilePath());
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.versionCode = 3;
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), reader);
        shadowOf(app).clearNextStartedActivities();
        secondHalf.countDown();

        final Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(Uri.fromFile(apk), opened[0].getData());
        assertEquals("application/vnd.android.package-archive", opened[0].getType());
        assertEquals(SIZE, apk.length());
    }

    @Test
    public void anAppTakenThroughTheStoreIsCheckedAndHandedToTheStore() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.lenovo.leos.appstore";
        store.versionCode = 100; // the lowest version the download-intercept config names
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        ServerRule.await(() -> "100".equals(PreferenceManager.getDefaultSharedPreferences(app)
                .getString(IterceptConfigLoader.PREF_MIN_STORE_VERSION, "")));

        startFromPage("http://apps.example/get/com.example.reader.apk", null,
                "application/vnd.android.package-archive", 4096);
        SafeDownloadDialog safe = (SafeDownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("com.example.reader.apk", safe.getFileName());
        safe.getToStoreButton().performClick();
        final Intent[] opened = new Intent[1];
        ServerRule.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("leapp", opened[0].getData().getScheme());
        assertTrue(opened[0].getData().getQueryParameter("appdlinfo").contains("\"package_name\":\"com.example.reader\""));
    }

    /** As the page's web view reports a download; on mobile data (Robolectric's) the traffic tip is confirmed. */
    private static void startFromPage(String url, String disposition, String mimeType, long size) {
        LeExploreManager page = (LeExploreManager) LeControlCenter.getInstance().getWindowManager().getCurrentWrapper();
        page.getExploreView().getListener().onDownloadStart(url, "Mozilla/5.0", disposition, mimeType, size);
        ShadowLooper.idleMainLooper();
        MessageDialog traffic = (MessageDialog) OverlayDialog.sDialogList.get(0);
        ((FrameDialog) traffic.getChildAt(0)).getOkButton().performClick();
    }

    private static View root() {
        return LeControlCenter.getInstance().getRootView();
    }
}
