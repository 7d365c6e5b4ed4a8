/*
 * Builds home-screen shortcuts that reopen the browser. Each public entry point fills an Intent
 * with an action, a target activity and usually the URL, then hands it with a title and an icon to
 * AppUtils.installShortcut. Every icon comes from createIcon, which draws a square bitmap sized
 * from the launcher icon size: an optional background with rounded corners under the page's
 * favicon. The static sContext and sActivity reached through LeBasicContainer must be set before
 * the first call, because createIcon reads resources and system services from sContext.
 */
package com.lenovo.browser.home.right.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lenovo.browser.AppConfig;
import com.lenovo.browser.BrowserActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.lite.LeLiterActivity;
import com.lenovo.browser.nativebaidu.LeNativeBaiduActivity;

import java.util.UUID;

public class LeShortcutUtil extends LeBasicContainer {
    /**
     * Action set on the browser and lite shortcut intents built here; the native Baidu shortcut
     * uses NATIVE_BAIDU_ACTION instead.
     */
    public static final String ACTION_INVOKE_FROM_LAUNCHER =
            AppConfig.PACKAGE_NAME + ".FROMLAUNCHERSHORTCUT";
    public static final String EXTRA_URL_KEY = "open_url";
    public static final String NATIVE_BAIDU_ACTION = AppConfig.PACKAGE_NAME + ".nativebaidu";

    public static final int ROUND_SIZE = 12;

    public static void addShortcutToLiterLauncher(String title,
            Bitmap faviconBitmap, Drawable iconBg, String url,
            boolean addToLiterLauncher, boolean rabbitHole) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(ACTION_INVOKE_FROM_LAUNCHER);
        sendIntent.setComponent(new ComponentName(AppConfig.PACKAGE_NAME, LeLiterActivity.class.getName()));
        sendIntent.setData(Uri.parse(url));
        // The extras bundle is added only when there is a title. Each call draws a fresh random
        // UUID, so adding the same page twice gives two different liter.id values.
        if (title != null) {
            Bundle bundle = new Bundle();
            bundle.putString("liter.id", UUID.randomUUID().toString());
            bundle.putString("liter.name", title);
            bundle.putBoolean("liter.rabbithole", rabbitHole);
            sendIntent.putExtras(bundle);
        }
        // Any failure while building the icon or installing is swallowed here with no log, unlike
        // addShortcutToLauncher.
        try {
            AppUtils.installShortcut(sActivity, title, createIcon(faviconBitmap,
                    iconBg, addToLiterLauncher), sendIntent);

        } catch (Exception ignored) {
        }
    }

    public static void addShortcutToLauncher(String title, Bitmap bitmap,
            Drawable iconBg, String url, boolean needToPutUrl,
            boolean addToLiterLauncher) {
        Intent intent = new Intent();
        intent.setAction(ACTION_INVOKE_FROM_LAUNCHER);
        intent.setComponent(new ComponentName(AppConfig.PACKAGE_NAME, BrowserActivity.class
                .getName()));
        // With needToPutUrl false the URL travels only as the intent data.
        if (needToPutUrl) {
            intent.putExtra(EXTRA_URL_KEY, url);
        }
        // Uri.parse sits inside the try, so an exception from parsing the URL is caught and logged
        // like an install failure.
        try {
            intent.setData(Uri.parse(url));
            AppUtils.installShortcut(sActivity, title, createIcon(bitmap, iconBg, addToLiterLauncher),
                    intent);
        } catch (Exception e) {
            Logger.error("shortcut error: addToLaucher error!");
        }
    }

    /**
     * The shorter overloads never put the URL in the open_url extra; the four-argument one also
     * passes false for the lite flag.
     */
    public static void addShortcutToLauncher(String title, Bitmap bitmap,
            Drawable iconBg, String url, boolean addToLiterLauncher) {
        addShortcutToLauncher(title, bitmap, iconBg, url, false, addToLiterLauncher);
    }

    public static void addShortcutToLauncher(String title, Bitmap bitmap,
            Drawable iconBg, String url) {
        addShortcutToLauncher(title, bitmap, iconBg, url, false, false);
    }

    /**
     * Returns a new width-by-width ARGB bitmap for the caller. The input bitmap is only read and
     * is not recycled here, so the caller still owns it.
     */
    private static Bitmap createIcon(Bitmap bitmap,
            Drawable iconBg, boolean addToLiterLauncher) {
        // The side starts at the app icon dimension; on Honeycomb and later it becomes the
        // launcher's large icon size, but it never drops below the app icon size.
        int width = (int) sContext.getResources().getDimension(
                android.R.dimen.app_icon_size);
        int height = width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            width = launcherLargeIconSize();
        }
        if (width < height) {
            width = height;
        }
        // The corner radius scales with the side at 10/172 in integer math: for a 192 px icon,
        // 1920 / 172 gives 11 px.
        int roundPx = (width * 10 / 172);
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Bitmap destBitmap = null;

        boolean drawTextTab = false;
        // The background is first rendered into its own full-size bitmap so it can later be masked
        // to the rounded shape. With no background the favicon is instead stretched over the whole
        // icon.
        if (iconBg != null) {
            destBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas destCanvas = new Canvas(destBitmap);
            Rect bounds = new Rect(0, 0, width, width);
            destCanvas.clipRect(bounds);
            bounds.inset(0, 0);
            iconBg.setBounds(bounds);
            iconBg.draw(destCanvas);
        } else {
            drawTextTab = true;
        }
        // A missing or recycled favicon falls back to the default lite app drawable. If that is
        // still unusable, nothing is drawn, the background included, and the icon stays
        // transparent.
        if ((bitmap == null || bitmap.isRecycled()) && sContext != null) {
            int defaultIcon = R.drawable.lite_app_default;
            bitmap = LeBitmapUtil.getBitmap(sContext, defaultIcon);
        }
        if (null != bitmap && !bitmap.isRecycled()) {
            if (!drawTextTab) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The rounded rectangle acts as a mask: with SRC_IN, the background bitmap drawn
                // next keeps only the pixels inside it.
                canvas.drawRoundRect(new RectF(0, 0, output.getWidth(), output
                        .getHeight()), roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                Rect src = new Rect();
                src.set(0 - 0, 0 - 0, destBitmap.getWidth() - 0, destBitmap
                        .getHeight() - 0);
                Rect dst = new Rect();
                dst.set(0, 0, output.getWidth(), output.getHeight());
                canvas.drawBitmap(destBitmap, src, dst, paint);

                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setFilterBitmap(true);
                Rect textSrc = new Rect();
                textSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                int maxEdge = bitmap.getWidth() >= bitmap.getHeight() ?
                        bitmap.getWidth() : bitmap.getHeight();
                Rect textDst = new Rect();
                // A favicon whose longer edge exceeds the side is scaled down with its aspect
                // ratio kept and centred on the other axis. For example, 300x150 into 192 gives a
                // height of 96 and the rect (0, 48, 192, 144).
                if (maxEdge > width) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        int textW = width;
                        int textH = bitmap.getHeight() * width
                                / bitmap.getWidth();
                        textDst.set(0, (width - textH) / 2, textW, width - (width - textH) / 2);
                    } else {
                        int textW = bitmap.getWidth() * width
                                / bitmap.getHeight();
                        int textH = width;
                        textDst.set((width - textW) / 2, 0, width - (width - textW) / 2, textH);
                    }
                } else {
                    // A favicon that already fits is drawn at its own size, centred: 64x48 in 192
                    // gives the rect (64, 72, 128, 120).
                    int textX = (width - bitmap.getWidth()) / 2;
                    int textY = (width - bitmap.getHeight()) / 2;
                    textDst.set(textX, textY, width - textX, width - textY);
                }
                canvas.drawBitmap(bitmap, textSrc, textDst, textPaint);
            } else {
                // Without a background, the favicon is stretched to the full square whatever its
                // aspect ratio, with no rounded corners.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect src = new Rect();
                src.set(0 - 0, 0 - 0, bitmap.getWidth() - 0,
                        bitmap.getHeight() - 0);
                Rect dst = new Rect();
                dst.set(0, 0, output.getWidth(), output.getHeight());
                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        }

        if (null != destBitmap && !destBitmap.isRecycled()) {
            destBitmap.recycle();
        }
        return output;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int launcherLargeIconSize() {
        int largeSize = ((ActivityManager) sContext
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getLauncherLargeIconSize();
        return largeSize;
    }

    /**
     * Builds a shortcut to LeNativeBaiduActivity with its own action and no data, labelled from a
     * string resource and drawn over the cyan background.
     */
    public static void addNativeBaiduShortCut(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(NATIVE_BAIDU_ACTION);
        sendIntent.setComponent(new ComponentName(AppConfig.PACKAGE_NAME,
                LeNativeBaiduActivity.class.getName()));
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.home_icon_baidu);
        AppUtils.installShortcut(sActivity, context.getResources()
                .getString(R.string.native_baidu_lable),
                createIcon(bitmap, context.getResources().getDrawable(
                        R.drawable.home_icon_bg_cyan), false), sendIntent);
        // The decoded Baidu bitmap can be recycled here, because createIcon has already drawn it
        // into a separate output bitmap.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
