package com.lenovo.browser.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers of the browser: text and list checks, URL recognition, toasts, the soft keyboard,
 * bitmaps from resources and a guard against repeated clicks.
 */
public class StringUtils2 {
    /** Clicks closer together than this count as one repeated click. */
    private static final long FAST_CLICK_INTERVAL = 500;

    private static final Pattern SCHEME_URL = Pattern.compile(
            "^(https?|ftp|file|about|javascript|content|data|rtsp|mms):.*", Pattern.CASE_INSENSITIVE);

    private static long sLastClickTime;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    /**
     * True when the text, trimmed, is a URL: one with a known scheme, or a host name with a dot
     * (and an optional port, path and query) that holds no space.
     */
    public static boolean isUrl(String text) {
        if (isBlank(text)) {
            return false;
        }
        String url = text.trim();
        if (url.indexOf(' ') >= 0) {
            return false;
        }
        if (SCHEME_URL.matcher(url).matches()) {
            return true;
        }
        return url.indexOf('.') > 0 && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isValidUrl(String text) {
        return isUrl(text);
    }

    /** Whether a selected text can be opened as an address. */
    public static boolean canAccess(String text) {
        return isUrl(text);
    }

    /** The URL made safe to put into HTML markup. */
    public static String escapeUrl(String url) {
        return url == null ? "" : TextUtils.htmlEncode(url);
    }

    /** A page load is running while its progress is between 0 and 100. */
    public static boolean isInProgress(int progress) {
        return progress > 0 && progress < 100;
    }

    public static boolean isStartProgress(int progress) {
        return isInProgress(progress);
    }

    public static boolean hasValue(int value) {
        return value > 0;
    }

    /**
     * True when this click follows the one before within the click interval; the click time is
     * kept either way.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isClickBlocked() {
        return isFastClick();
    }

    public static boolean isClickTooFast() {
        return isFastClick();
    }

    public static boolean isBlocked() {
        return isFastClick();
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void showToast(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showDownloadToast(Context context, String message) {
        showToast(context, message);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void keepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void clearKeepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void cancelKeepScreenOn(Activity activity) {
        clearKeepScreenOn(activity);
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    public static void showInput(EditText editText) {
        showSoftInput(editText);
    }

    public static void hideSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    /**
     * Writes the bitmap as a PNG into the folder and returns the file's path, or null when it
     * could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        if (bitmap == null || dir == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, "image_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
