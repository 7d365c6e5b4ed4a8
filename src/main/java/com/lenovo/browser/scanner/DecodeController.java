package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scan line that sweeps down the framing rect while a code is looked for. restart starts the
 * sweep from the top again; stop hides it while a result is shown.
 */
public final class DecodeController extends View {
    private static final int LINE_COLOR = 0xff2fb3f5;
    private static final int STEP_DP = 3;

    private final Paint paint = new Paint();
    private Rect frame;
    private int offset;
    private boolean running = true;

    public DecodeController(Context context) {
        super(context);
        paint.setColor(LINE_COLOR);
    }

    public void setFramingRect(Rect frame) {
        this.frame = frame;
        invalidate();
    }

    public void restart() {
        offset = 0;
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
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
        if (!running || frame.height() <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int y = frame.top + offset;
        canvas.drawRect(frame.left, y, frame.right, y + Math.max(1, (int) (2 * density)), paint);
        offset = (offset + (int) (STEP_DP * density)) % frame.height();
        postInvalidateDelayed(20);
    }
}
