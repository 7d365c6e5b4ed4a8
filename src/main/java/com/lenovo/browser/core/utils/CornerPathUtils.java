package com.lenovo.browser.core.utils;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The pieces that round a corner off a rectangle: each path is the part of a radius x radius
 * square, at the origin, that lies outside the quarter circle of the rounded corner.
 */
public class CornerPathUtils {

    public static Path topLeftCorner(float radius) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(radius, 0);
        path.arcTo(new RectF(0, 0, 2 * radius, 2 * radius), 270, -90);
        path.close();
        return path;
    }

    public static Path topRightCorner(float radius) {
        Path path = new Path();
        path.moveTo(radius, 0);
        path.lineTo(radius, radius);
        path.arcTo(new RectF(-radius, 0, radius, 2 * radius), 0, -90);
        path.close();
        return path;
    }

    public static Path bottomRightCorner(float radius) {
        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo(0, radius);
        path.arcTo(new RectF(-radius, -radius, radius, radius), 90, -90);
        path.close();
        return path;
    }

    public static Path bottomLeftCorner(float radius) {
        Path path = new Path();
        path.moveTo(0, radius);
        path.lineTo(0, 0);
        path.arcTo(new RectF(0, -radius, 2 * radius, radius), 180, -90);
        path.close();
        return path;
    }
}
