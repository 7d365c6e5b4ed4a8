package com.lenovo.browser.pickimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ClickableOverlay;
import unnamed.TextButton;
import unnamed.ViewUtils;

/**
 * Shows the picture of the intent's data under a crop frame; the picture can be moved under the
 * frame. Save writes the framed part: to the intent's MediaStore.EXTRA_OUTPUT at outputX by
 * outputY ("crop" "circle" makes a square frame), else as the custom wallpaper (with its blurred,
 * title bar and tool bar copies) in the theme folder.
 */
public class CropImageView extends ClickableOverlay {

    private static final int BAR_HEIGHT_DP = 52;
    /** The folder the theme manager reads the custom wallpaper from (LeThemeManager.THEME_DIR). */
    private static final String THEME_DIR = "theme";
    private final Intent intent;
    private final TextButton cancelButton;
    private final TextButton saveButton;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float scale;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private CropCallback listener;

    public CropImageView(Context context, Intent intent) {
        super(context);
        this.intent = intent;
        setWillNotDraw(false);
        cancelButton = new TextButton(context, R.string.common_cancel);
        saveButton = new TextButton(context, R.string.common_save);
        addView(cancelButton);
        addView(saveButton);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bitmap = load(context, intent.getData());
    }

    public void setListener(CropCallback listener) {
        this.listener = listener;
    }

    private boolean isCircle() {
        return "circle".equals(intent.getStringExtra("crop")) || intent.getBooleanExtra("circleCrop", false);
    }

    private Uri getOutput() {
        Bundle extras = intent.getExtras();
        return extras == null ? null : (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
    }

    static Bitmap load(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int max = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= max) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The picture fills the frame again, centred.
     */
    public void reset() {
        offsetX = 0;
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        cancelButton.setTextColor(Color.WHITE);
        saveButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(ThemeTextSizes.getButtonTextSize());
        saveButton.setTextSize(ThemeTextSizes.getButtonTextSize());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int bar = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        cancelButton.measure(MeasureSpec.makeMeasureSpec(w / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bar, MeasureSpec.EXACTLY));
        saveButton.measure(MeasureSpec.makeMeasureSpec(w / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bar, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int bar = cancelButton.getMeasuredHeight();
        cancelButton.layout(0, h - bar, w / 2, h);
        saveButton.layout(w / 2, h - bar, w, h);
        float areaH = h - bar;
        if (isCircle()) {
            float side = Math.min(w, areaH) * 0.8f;
            frame.set((w - side) / 2, (areaH - side) / 2, (w + side) / 2, (areaH + side) / 2);
        } else {
            float side = areaH * w / h;
            frame.set((w - side) / 2, 0, (w + side) / 2, areaH);
        }
        if (bitmap != null && frame.width() > 0) {
            scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        }
    }

    private RectF imageRect() {
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        float left = frame.centerX() - iw / 2 + offsetX;
        float top = frame.centerY() - ih / 2 + offsetY;
        return new RectF(left, top, left + iw, top + ih);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect(), paint);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (isCircle()) {
            shade.addOval(frame, Path.Direction.CW);
        } else {
            shade.addRect(frame, Path.Direction.CW);
        }
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setAlpha(0xff);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The picture always covers the whole frame.
     */
    private void clampOffset() {
        float maxX = (bitmap.getWidth() * scale - frame.width()) / 2;
        float maxY = (bitmap.getHeight() * scale - frame.height()) / 2;
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
    }

    /**
     * The part of the picture inside the frame, in the picture's own pixels.
     */
    Bitmap crop() {
        RectF image = imageRect();
        Rect src = new Rect(
                Math.max(0, (int) ((frame.left - image.left) / scale)),
                Math.max(0, (int) ((frame.top - image.top) / scale)),
                Math.min(bitmap.getWidth(), (int) ((frame.right - image.left) / scale)),
                Math.min(bitmap.getHeight(), (int) ((frame.bottom - image.top) / scale)));
        int outW = intent.getIntExtra("outputX", src.width());
        int outH = intent.getIntExtra("outputY", src.height());
        Bitmap out = Bitmap.createBitmap(Math.max(1, outW), Math.max(1, outH), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, src, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }

    private void save() {
        if (bitmap == null) {
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        if (listener != null) {
            listener.onSaveStart();
        }
        final Bitmap cropped = crop();
        final Uri output = getOutput();
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread("crop-save") {
            @Override
            public void run() {
                boolean saved;
                try {
                    if (output != null && "file".equals(output.getScheme())) {
                        write(cropped, new FileOutputStream(output.getPath()));
                    } else if (output != null) {
                        write(cropped, getContext().getContentResolver().openOutputStream(output));
                    } else {
                        saveWallpaper(cropped);
                    }
                    saved = true;
                } catch (IOException | SecurityException e) {
                    saved = false;
                }
                final boolean ok = saved;
                final int color = averageColor(cropped);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (ok && output == null) {
                                listener.onSetFeatureWallpaper();
                            }
                            listener.onSaveComplete(color);
                            listener.onClose();
                        }
                    }
                });
            }
        }.start();
    }

    private void saveWallpaper(Bitmap wallpaper) throws IOException {
        File dir = getContext().getDir(THEME_DIR, Context.MODE_PRIVATE);
        wallpaper = Bitmap.createScaledBitmap(wallpaper, getWidth(), getHeight(), true);
        write(wallpaper, new FileOutputStream(new File(dir, "wallpaper.jpg")));
        write(BlurUtil.blur(wallpaper, 40, false), new FileOutputStream(new File(dir, "wallpaperblur.jpg")));
        int strip = Math.max(ThemeTextSizes.getToolbarHeight(), wallpaper.getHeight() / 10);
        int titleStrip = Math.max(ThemeTextSizes.getTitleBarHeight() + ViewUtils.getStatusBarHeight(this), strip);
        write(Bitmap.createBitmap(wallpaper, 0, 0, wallpaper.getWidth(), titleStrip),
                new FileOutputStream(new File(dir, "titlebarbg.jpg")));
        write(Bitmap.createBitmap(wallpaper, 0, wallpaper.getHeight() - strip, wallpaper.getWidth(), strip),
                new FileOutputStream(new File(dir, "toolbarbg.jpg")));
    }

    private static void write(Bitmap bitmap, OutputStream out) throws IOException {
        if (out == null) {
            throw new IOException("no output");
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    static int averageColor(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        long r = 0;
        long g = 0;
        long b = 0;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int p : row) {
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
        }
        long n = Math.max(1L, (long) w * h);
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
