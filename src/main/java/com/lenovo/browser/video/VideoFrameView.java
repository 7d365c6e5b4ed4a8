/*
 * Hosts a single content view on a black background, taking the full size the parent offers and
 * leaving the child's placement to ViewUtils.layoutChild.
 */
package com.lenovo.browser.video;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ViewUtils;

public class VideoFrameView extends ViewGroup {
    private static final int backgroundColor = 0xFF000000;
    
    private View content;
    
    public VideoFrameView(View content) {
        super(content.getContext());
        this.content = content;
        addView(this.content);
        // A ViewGroup skips onDraw by default; clearing this flag lets the black fill below be
        // painted behind the child.
        setWillNotDraw(false);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        
        // The child receives the parent's specs unchanged, while this view takes their full sizes.
        content.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutChild(this, content, getMeasuredWidth(), getMeasuredHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        super.onDraw(canvas);
    }
}
