package com.lenovo.browser.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Bitmap helpers: icons cut to a circle, a rounded square or a mask, snapshots of views and the
 * part of a picture that covers a frame.
 */
public class LeBitmapUtil {

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** What the view shows now, or null when it has no size yet. */
    public static Bitmap getSnapBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sets src to the part of a bitmapWidth x bitmapHeight picture that, scaled evenly, covers a
     * coverWidth x coverHeight frame. What is cut off is shared out by the ratios: 0 keeps the
     * left (top) edge, 0.5 cuts evenly, 1 keeps the right (bottom) edge.
     */
    public static void setSuitCoverRect(Rect src, int coverWidth, int coverHeight, int bitmapWidth,
            int bitmapHeight, float xRatio, float yRatio) {
        if (coverWidth <= 0 || coverHeight <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
            src.set(0, 0, bitmapWidth, bitmapHeight);
            return;
        }
        float scale = Math.max((float) coverWidth / bitmapWidth, (float) coverHeight / bitmapHeight);
        int width = Math.min(bitmapWidth, Math.round(coverWidth / scale));
        int height = Math.min(bitmapHeight, Math.round(coverHeight / scale));
        int left = Math.round((bitmapWidth - width) * xRatio);
        int top = Math.round((bitmapHeight - height) * yRatio);
        src.set(left, top, left + width, top + height);
    }

    /** The bitmap scaled and cut evenly to cover width x height. */
    public static Bitmap getSuitCoverBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        Rect src = new Rect();
        setSuitCoverRect(src, width, height, bitmap.getWidth(), bitmap.getHeight(), 0.5f, 0.5f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, src, new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The bitmap scaled into a size x size circle. */
    public static Bitmap createCircleIcon(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect();
        setSuitCoverRect(src, size, size, bitmap.getWidth(), bitmap.getHeight(), 0.5f, 0.5f);
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, size, size), paint);
        return result;
    }

    /**
     * A size x size icon: the bitmap drawn inside a margin of padding pixels, its corners
     * rounded by radius.
     */
    public static Bitmap createRoundCornerIcon(Bitmap bitmap, int size, int radius, int padding) {
        if (bitmap == null || size <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF(padding, padding, size - padding, size - padding);
        canvas.drawRoundRect(dst, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, dst, paint);
        return result;
    }

    /**
     * The bitmap drawn inside a margin of padding pixels over the mask's shape, in the mask's
     * size.
     */
    public static Bitmap createRoundCornerIconByMask(Bitmap bitmap, Bitmap mask, int padding) {
        if (bitmap == null || mask == null) {
            return bitmap;
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new RectF(padding, padding, width - padding, height - padding), paint);
        return result;
    }

    /** The mean colour of the bitmap's pixels, opaque. */
    public static int getAvgColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return Color.BLACK;
        }
        int w = bitmap.getWidth();
        int[] row = new int[w];
        long r = 0;
        long g = 0;
        long b = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int p : row) {
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
            }
        }
        long n = (long) w * bitmap.getHeight();
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
