/*
 * Draws a thin seek track split into played, buffered and unplayed segments, with a round knob at
 * the playback position, and turns touches into seek calls on the PlaybackBar. The owner supplies
 * duration, position (in the same unit as duration) and a buffered percentage through the setters,
 * and each setter triggers a redraw. A live stream shows only the unplayed track and ignores
 * seeking. Touch down starts a seek and shows a translucent halo around the knob, moves update the
 * seek, and up or cancel finish it.
 */
package com.lenovo.browser.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ViewUtils;

public class VideoProgressBar extends View {
    private PlaybackBar controller;
    
    /**
     * These sizes are in dp and are converted to pixels once in initPaints.
     */
    private static final int heightDp = 44;
    private static final int trackHeightDp = 2;
    private static final int knobInnerSizeDp = 14;
    private static final int knobOuterSizeDp = 24;
    
    private static final int playedColor = 0xFF2CADF1;
    private static final int bufferedColor = 0xFFA8AFB1;
    private static final int unplayedColor = 0x33ffffff;
    private static final int knobInnerColor = 0xfffcfcfc;
    private static final int knobOuterColor = 0x9925A5F2;
    
    private int height;
    private int trackHeight;
    private int knobInnerSize;
    private int knobOuterSize;
    
    private Paint playedPaint;
    private Paint bufferedPaint;
    private Paint unplayedPaint;
    private Paint knobInnerPaint;
    private Paint knobOuterPaint;
    
    private int position;
    private int buffered;
    private int duration;
    private boolean dragging;
    
    public VideoProgressBar(Context context, PlaybackBar controller) {
        super(context);
        this.controller = controller;
        initPaints();
        initView();
    }
    
    private void initPaints() {
        height = ViewUtils.dpToPx(getContext(), heightDp);
        
        trackHeight = ViewUtils.dpToPx(getContext(), trackHeightDp);
        knobInnerSize = ViewUtils.dpToPx(getContext(), knobInnerSizeDp);
        knobOuterSize = ViewUtils.dpToPx(getContext(), knobOuterSizeDp);
        
        playedPaint = new Paint();
        playedPaint.setColor(playedColor);
        
        bufferedPaint = new Paint();
        bufferedPaint.setColor(bufferedColor);
        
        unplayedPaint = new Paint();
        unplayedPaint.setColor(unplayedColor);
        
        knobInnerPaint = new Paint();
        knobInnerPaint.setColor(knobInnerColor);
        knobInnerPaint.setAntiAlias(true);
        
        knobOuterPaint = new Paint();
        knobOuterPaint.setColor(knobOuterColor);
        knobOuterPaint.setAntiAlias(true);
    }
    
    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        setClickable(true);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = height;
        
        // The track is inset by half the difference between the two knob sizes: a 1000 px width
        // with 72 and 42 px knobs gives l0 = 15 and l1 = 985.
        int l0 = (knobOuterSize - knobInnerSize) / 2;
        int l1 = w - (knobOuterSize - knobInnerSize) / 2;
        int t = (h - trackHeight) / 2;
        int b = (h + trackHeight) / 2;
        
        if (controller.isLive()) {
            if (l0 < l1) {
                canvas.drawRect(l0, t, l1, b, unplayedPaint);
            }
            return;
        }
        
        int position = this.position;

        // A zero duration is treated as 1 to avoid dividing by zero.
        int duration = this.duration == 0 ? 1 : this.duration;
        
        int l = (int) (l0 + (double) (l1 - l0) * position / duration);
        // buffered is a percentage, and r is never left of l, so the buffered segment starts where
        // the played one ends. For position 30000 of 60000 with 75% buffered: l = 15 + 970 * 0.5 =
        // 500 and r = 15 + 970 * 0.75 = 742.
        int r = Math.max((int) (l0 + (double) (l1 - l0) * buffered / 100.0), l);
        
        if (l0 < l) {
            canvas.drawRect(l0, t, l, b, playedPaint);
        }
        
        if (l < r) {
            canvas.drawRect(l, t, r, b, bufferedPaint);
        }

        if (r < l1) {
            canvas.drawRect(r, t, l1, b, unplayedPaint);
        }

        // The knob centre moves between points half an outer knob in from each edge: 36 + (1000 -
        // 72) * 0.5 = 500 in the same example.
        int kx = (int) (knobOuterSize / 2 + (w - knobOuterSize) * (double) position / duration);
        int ky = h / 2;
        
        if (dragging) {
            canvas.drawCircle(kx, ky, knobOuterSize / 2, knobOuterPaint);
        }
        
        canvas.drawCircle(kx, ky, knobInnerSize / 2, knobInnerPaint);
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (controller.isLive()) {
            return super.onTouchEvent(ev);
        }
        
        int l = (knobOuterSize - knobInnerSize) / 2;
        int w = getMeasuredWidth() - (knobOuterSize - knobInnerSize);
        
        // The finger x is mapped into the inset track and clamped to [0, duration]: x = 500 gives
        // (500 - 15) / 970 * 60000 = 30000.
        int position = Math.min(Math.max((int) ((ev.getX() - l) / w * duration), 0), duration);
        
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dragging = true;
            controller.startSeek(position);
            break;
        case MotionEvent.ACTION_MOVE:
            controller.updateSeek(position);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            controller.endSeek(position);
            dragging = false;
            break;
        }
        
        // Because setClickable(true) was called, the base handler consumes the event, so the rest
        // of the gesture's moves and the final up keep arriving here.
        return super.onTouchEvent(ev);
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
        invalidate();
    }
    
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }
    
    public void setBuffered(int buffered) {
        this.buffered = buffered;
        invalidate();
    }
}
