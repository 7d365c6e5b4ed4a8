package com.lenovo.browser.share;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.menu.LeMenuBridger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private static final String PAGE = "http://example.com/page";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the menu's share dialog on the page and taps the target with the given id. */
    private static void shareTo(View decor, int id) {
        new LeMenuBridger().onMenuItemClick(null, -3);
        idle();
        for (ShareItemView item : find(decor, ShareDialog.class).getShareItems()) {
            if (item.getId() == id) {
                item.performClick();
            }
        }
        idle();
    }

    @Test
    public void theMenusShareDialogListsTheInstalledTargetsAndEachRunsToItsService() throws Exception {
        TestViews.startedBefore();
        for (String name : new String[] {"com.sina.weibo", "com.tencent.mm", "com.qzone", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        idle();
        View decor = activity.getWindow().getDecorView();

        new LeMenuBridger().onMenuItemClick(null, -3);
        idle();
        List<Integer> ids = new ArrayList<Integer>();
        for (ShareItemView item : find(decor, ShareDialog.class).getShareItems()) {
            ids.add(item.getId());
        }
        // copy, Weibo, WeChat chat (Moments needs a newer WeChat), QZone, QQ, QR code, more
        assertEquals("[11, 1, 3, 6, 8, 10, 0]", ids.toString());
        // the sheet spans the screen, as it is laid out from the left edge
        assertEquals(decor.getWidth(), find(decor, ShareDialog.class).getWidth());
        find(decor, ShareDialog.class).getShareItems().get(0).performClick();
        idle();
        assertEquals(PAGE, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(null, find(decor, ShareDialog.class));

        shareTo(decor, LeShareManager.ID_SINA_WEIBO);
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class,
                shadowOf(activity).getNextStartedActivity()).create().get();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        ShadowToast.reset();
        shareTo(decor, LeShareManager.ID_MOBILE_QQ);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        shareTo(decor, LeShareManager.ID_MORE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));

        // the QR code view shows a code that reads back as the page's address
        shareTo(decor, LeShareManager.ID_QRCODE);
        Bitmap code = ((BitmapDrawable) find(decor, QrCodeShareView.class).getImageView().getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(PAGE, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        // back leaves the code's page
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(LeControlCenter.getInstance().getCurrentFeatureView() instanceof QrCodeShareView);
    }
}
