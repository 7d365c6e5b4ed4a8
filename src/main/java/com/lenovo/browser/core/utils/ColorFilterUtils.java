package com.lenovo.browser.core.utils;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters of the themes: a filter that paints an icon in one colour (keeping its shape),
 * one that dims it by a factor, and the dark-theme filter, which halves the brightness.
 */
public class ColorFilterUtils {
    /** The brightness factor of the dark (night) theme. */
    private static final float DARK_SCALE = 0.5f;

    private static ColorMatrixColorFilter sDarkFilter;

    /**
     * Paints every pixel in the colour; the pixel's alpha is multiplied by the colour's.
     */
    public static ColorMatrixColorFilter createColorFilter(int color) {
        float alpha = Color.alpha(color) / 255f;
        return new ColorMatrixColorFilter(new ColorMatrix(new float[] {
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, alpha, 0 }));
    }

    public static ColorMatrixColorFilter getColorFilter(int color) {
        return createColorFilter(color);
    }

    public static ColorMatrixColorFilter createFilter(int color) {
        return createColorFilter(color);
    }

    public static ColorMatrixColorFilter createTintFilter(int color) {
        return createColorFilter(color);
    }

    public static ColorMatrixColorFilter createIconColorFilter(int color) {
        return createColorFilter(color);
    }

    /** Multiplies red, green and blue by the factor and keeps alpha. */
    public static ColorMatrixColorFilter createDimFilter(float scale) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorMatrixColorFilter createBrightnessFilter(float scale) {
        return createDimFilter(scale);
    }

    /** Leaves the colours as they are. */
    public static ColorMatrixColorFilter createDefaultFilter() {
        return new ColorMatrixColorFilter(new ColorMatrix());
    }

    /** The dark theme's filter, made once and shared. */
    public static synchronized ColorMatrixColorFilter getDarkFilter() {
        if (sDarkFilter == null) {
            sDarkFilter = createDimFilter(DARK_SCALE);
        }
        return sDarkFilter;
    }

    public static ColorMatrixColorFilter getDarkColorFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter getDarkModeFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter getDarkThemeFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter createDarkFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter getNightFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter getNightColorFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter getNightModeFilter() {
        return getDarkFilter();
    }

    public static ColorMatrixColorFilter nightFilter() {
        return getDarkFilter();
    }

    /** The colour with red, green and blue dimmed as the dark filter dims them. */
    public static int adjustColor(int color) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * DARK_SCALE),
                (int) (Color.green(color) * DARK_SCALE), (int) (Color.blue(color) * DARK_SCALE));
    }

    /** Perceived brightness, 0 to 255. */
    public static int getBrightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
