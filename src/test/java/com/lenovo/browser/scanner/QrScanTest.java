package com.lenovo.browser.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.NavigationPanelView;

/** The home screen's QR button opens the scanner; a code with a web address read from a camera frame opens that page. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void aScannedAddressOpensInTheBrowser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        ActivityController<LeMainActivity> controller = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        LeMainActivity main = controller.get();
        idle();

        // as in a fresh process: no click yet (an earlier test's click time would make this one a "double click")
        ReflectionHelpers.setStaticField(StringUtils2.class, "sLastClickTime", 0L);
        ViewGroup panel = find(main.getWindow().getDecorView(), NavigationPanelView.class);
        panel.getChildAt(panel.getChildCount() - 1).performClick(); // the QR touch area
        idle();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        controller.pause();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        CaptureLayout layout = (CaptureLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        capture.surfaceCreated(layout.getPreviewView().getHolder()); // the preview surface is up
        CameraManager cameras = ReflectionHelpers.getField(capture, "cameraManager");
        shadowOf(cameras.getCamera()).invokePreviewCallback(frameWithCode("http://example.com/qr",
                cameras.getConfigManager().getCameraResolution().x, cameras.getConfigManager().getCameraResolution().y));
        ServerRule.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        controller.resume();
        idle();
        assertEquals("http://example.com/qr", LeControlCenter.getInstance().getCurrentUrl());
    }

    @Test
    public void theLauncherScannerHandsItsAddressToTheBrowser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        Intent shortcut = new Intent(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER, Uri.parse("scanner://"))
                .putExtra(LeShortcutUtil.EXTRA_URL_KEY, "scanner://");
        ActivityController<LeMainActivity> controller = Robolectric.buildActivity(LeMainActivity.class, shortcut).setup();
        idle();
        Intent scan = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        controller.pause();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        CaptureLayout layout = (CaptureLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        capture.surfaceCreated(layout.getPreviewView().getHolder());
        CameraManager cameras = ReflectionHelpers.getField(capture, "cameraManager");
        shadowOf(cameras.getCamera()).invokePreviewCallback(frameWithCode("http://example.com/qr2",
                cameras.getConfigManager().getCameraResolution().x, cameras.getConfigManager().getCameraResolution().y));
        ServerRule.await(capture::isFinishing);

        controller.newIntent(shadowOf(capture).getNextStartedActivity()).resume();
        idle();
        assertEquals("http://example.com/qr2", LeControlCenter.getInstance().getCurrentUrl());
    }

    @Test
    public void aScannedTextShowsItsResultPageWithoutTheScannerBar() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        CaptureLayout layout = (CaptureLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        capture.surfaceCreated(layout.getPreviewView().getHolder());
        CameraManager cameras = ReflectionHelpers.getField(capture, "cameraManager");
        shadowOf(cameras.getCamera()).invokePreviewCallback(frameWithCode("plain text",
                cameras.getConfigManager().getCameraResolution().x, cameras.getConfigManager().getCameraResolution().y));
        ServerRule.await(() -> layout.getResultView().isShown());
        assertFalse(layout.getFooterView().isShown() || layout.getPhotoButton().isShown()
                || layout.getTorchButton().isShown());
        // nor its scan line
        assertFalse(find(layout, DecodeController.class).isRunning());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAlbumButtonReadsTheCodeInAPickedPicture() throws Exception {
        TestViews.startedBefore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        CaptureLayout layout = (CaptureLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        layout.getPhotoButton().performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the picked picture holds the code of an address, black on white
        BitMatrix code = new QRCodeWriter().encode("http://example.com/album", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ServerRule.await(capture::isFinishing);
        assertEquals("http://example.com/album", shadowOf(capture).getResultIntent().getDataString());
    }

    /** A camera frame (NV21) with the QR code of text in its middle, black on white. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = (width - 120) / 2;
        int top = (height - 120) / 2;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
