/*
 * Shrinks a view's height from its current value to zero by reposting itself every frame. The
 * first run only records the start time. Each later run turns elapsed time into a fraction from 0
 * to 1000, eases it with accelerate-decelerate, and sets the layout height to the start height
 * times the remaining share. When the height reaches zero it stops reposting and notifies the
 * listener. The caller starts it by running it or posting it to the view.
 */
package com.lenovo.browser.fireworks;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 *
 * 类描述：用于view的高度变化的动画 <br/>
 */
public class ViewHeightAnimator implements Runnable {

    private static final int DEFAULT_DURATION = 300;

    private long startTime = -1;
    private int startHeight;
    private View view;
    private boolean finished;
    private int duration;
    private OnAnimationEndListener listener;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public ViewHeightAnimator(View view) {
        this(view, null);
    }

    public ViewHeightAnimator(View view, OnAnimationEndListener listener) {
        this(view, DEFAULT_DURATION, listener);
    }

    public ViewHeightAnimator(View view, int duration, OnAnimationEndListener listener) {
        this.view = view;
        // The start height is taken at construction, so the view should already have been laid out
        // by then.
        startHeight = this.view.getHeight();
        this.duration = duration;
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {
            // Example: with duration 300 and 150 ms elapsed, this is 500; easing 0.5 gives 0.5, so
            // the height is half its start value.
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
            // Clamping means late frames land on the full fraction, which gives height 0 and ends
            // the loop.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            int newHeight = Math.round(startHeight
                    * (1f - interpolator.getInterpolation(normalizedTime / 1000f)));
            setViewHeight(newHeight);
            if (newHeight == 0) {
                finished = true;
            }
        }

        if (!finished) {
            // postOnAnimation exists from API 16; older versions repost every 16 ms instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.postOnAnimation(this);
            } else {
                view.postDelayed(this, 16);
            }
        } else {
            if (listener != null) {
                listener.onAnimationEnd(view);
            }
        }
    }

    public void setListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    private void setViewHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Changing the layout height, then setting the params again, triggers a new layout with
        // the new height.
        params.height = height;
        view.setLayoutParams(params);
    }

    public static interface OnAnimationEndListener {
        void onAnimationEnd(View view);
    }
}
