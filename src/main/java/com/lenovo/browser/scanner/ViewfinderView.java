package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Marks the framing rect over the camera preview: the rect's outline with thick corners.
 */
public final class ViewfinderView extends View {
    private static final int FRAME_COLOR = 0xffffffff;
    private static final int CORNER_COLOR = 0xff2fb3f5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect frame;

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setFramingRect(Rect frame) {
        this.frame = frame;
        invalidate();
    }

    /** The framing rect set, else the same centered square CameraManager uses, from this view's size. */
    private Rect getFrame() {
        if (frame != null) {
            return frame;
        }
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(FRAME_COLOR);
        paint.setStrokeWidth(density);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CORNER_COLOR);
        int len = (int) (16 * density);
        int w = (int) (3 * density);
        int l = frame.left, t = frame.top, r = frame.right, b = frame.bottom;
        canvas.drawRect(l, t, l + len, t + w, paint);
        canvas.drawRect(l, t, l + w, t + len, paint);
        canvas.drawRect(r - len, t, r, t + w, paint);
        canvas.drawRect(r - w, t, r, t + len, paint);
        canvas.drawRect(l, b - w, l + len, b, paint);
        canvas.drawRect(l, b - len, l + w, b, paint);
        canvas.drawRect(r - len, b - w, r, b, paint);
        canvas.drawRect(r - w, b - len, r, b, paint);
    }
}
