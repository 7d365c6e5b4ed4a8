/*
 * A fixed-size translucent box shown during a seek, holding a direction arrow and the target time
 * as text. The two arrow icons share one slot. setTargetPosition compares the new target with the
 * previous one, makes exactly one arrow visible, and stores the formatted time for onDraw. The
 * overlay starts invisible and is toggled with show and hide.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;

import unnamed.ViewUtils;

public class VideoSeekOverlay extends ViewGroup {
    private static final int overlayWidthDp = 158;
    private static final int overlayHeightDp = 58;
    private static final int overlayBackgroundColor = 0x99000000;
    
    private static final int buttonWidthDp = 43;
    private static final int buttonHeightDp = 26;
    
    private static final int textGapDp = 16;
    
    private static final int textSizeDp = 20;
    private static final int textColor = 0xffffffff;
    
    private int overlayWidth;
    private int overlayHeight;
    
    private int buttonWidth;
    private int buttonHeight;
    
    private int textGap;
    
    private Paint textPaint;
    
    private ImageView backwardIcon;
    private ImageView forwardIcon;
    
    private String timeText;
    private int targetSeconds;
    
    /**
     * The arrow starts as forward and keeps its current direction while the target stays within
     * the same second.
     */
    boolean backwardShown = false;
    boolean forwardShown = true;
    
    public VideoSeekOverlay(Context context, VideoControlView2 controller) {
        super(context);
        initSizes();
        initViews();
    }
    
    private void initSizes() {
        overlayWidth = ViewUtils.dpToPx(getContext(), overlayWidthDp);
        overlayHeight = ViewUtils.dpToPx(getContext(), overlayHeightDp);
        
        buttonWidth = ViewUtils.dpToPx(getContext(), buttonWidthDp);
        buttonHeight = ViewUtils.dpToPx(getContext(), buttonHeightDp);
        
        textGap = ViewUtils.dpToPx(getContext(), textGapDp);
        
        textPaint = new Paint();
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), textSizeDp));
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
    }
    
    private void initViews() {
        setBackgroundColor(overlayBackgroundColor);
        setVisibility(INVISIBLE);
        setWillNotDraw(false);
        
        backwardIcon = new ImageView(getContext());
        backwardIcon.setImageResource(R.drawable.video_backward);
        addView(backwardIcon);
        
        forwardIcon = new ImageView(getContext());
        forwardIcon.setImageResource(R.drawable.video_forward);
        addView(forwardIcon);
        
        timeText = "00:00";
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored; the box is always the dp-derived overlay size.
        setMeasuredDimension(overlayWidth, overlayHeight);
        ViewUtils.measureExactly(backwardIcon, buttonWidth, buttonHeight);
        ViewUtils.measureExactly(forwardIcon, buttonWidth, buttonHeight);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = overlayWidth;
        int h = overlayHeight;
        
        // The arrow, the gap and the current text width are centred together: a 474 px box with a
        // 129 px icon, a 48 px gap and 150 px of text gives l = (474 - 129 - 48 - 150) / 2 = 73.
        l = (w - buttonWidth - textGap - (int) textPaint.measureText(timeText)) / 2;
        t = (h - buttonHeight) / 2;
        ViewUtils.layoutAt(backwardIcon, l, t);
        // Both arrows get the same position, and their visibility decides which one is seen.
        ViewUtils.layoutAt(forwardIcon, l, t);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int h = overlayHeight;
        
        // The text starts one gap to the right of the arrow slot; since both icons share that
        // slot, either icon's right edge would serve.
        int tl = backwardIcon.getRight() + textGap;
        int tt = TextMeasureUtils.getCenteredY(h, textPaint);
        
        canvas.drawText(timeText, tl, tt, textPaint);
    }
    
    public void show() {
        setVisibility(VISIBLE);
    }
    
    public void hide() {
        setVisibility(INVISIBLE);
    }
    
    public void setTargetPosition(int position) {
        // Targets are compared by whole seconds: going from 65 s to 60000 ms gives 60 < 65, so the
        // backward arrow shows.
        int seconds = position / 1000;
        
        if (seconds < targetSeconds) {
            backwardShown = true;
            forwardShown = false;
        } else if (seconds > targetSeconds) {
            forwardShown = true;
            backwardShown = false;
        }
        
        targetSeconds = seconds;
        
        backwardIcon.setVisibility(backwardShown ? VISIBLE : INVISIBLE);
        forwardIcon.setVisibility(forwardShown ? VISIBLE : INVISIBLE);
        
        timeText = VideoUtils.formatTime(position);
        
        invalidate();
    }
}
