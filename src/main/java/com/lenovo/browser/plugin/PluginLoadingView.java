/*
 * Shows a full-screen loading screen for a plugin. It has a spinning icon with a percentage over
 * it, a hint line that becomes a retry button on failure, a title bar with the file name and a
 * bottom bar. startLoading resets everything and starts a 60-second countdown that drives a
 * simulated percentage. If the countdown runs out first, the controller's pending load is
 * cancelled, which reports failure back through the controller. The controller calls showResult
 * with the outcome, and a click on the failed hint restarts the view and asks the controller to
 * reload.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;

import unnamed.TextButton;
import unnamed.ViewUtils;

public class PluginLoadingView extends ViewGroup {
    static final int COLOR_PRIMARY = -15427081;
    static final int COLOR_SECONDARY = -5526613;
    private static final int ANIM_DURATION_MS = 1000;
    private static final int ICON_MARGIN_DP = 16;
    /**
     * Icon top offsets in dp for landscape and portrait, chosen in onLayout.
     */
    private static final int LANDSCAPE_TOP_DP = 106;
    /**
     * Countdown length, also the scale for computeProgress.
     */
    private static final int LOAD_TIMEOUT_MS = 60000;
    private static final int PORTRAIT_TOP_DP = 224;
    private static final int TEXT_SIZE_DP = 14;
    private static final int TICK_INTERVAL_MS = 1000;
    private ImageView icon;
    private PluginBottomBar bottomBar;
    /**
     * Set once a result is shown; stops tick updates and keeps the timeout from cancelling the
     * load.
     */
    private boolean loadDone;
    private CountDownTimer loadTimer;
    public TextButton progressText;
    public RetryHintView retryHint;
    private RotateAnimation spinAnimation;
    private PluginTitleBar pluginNameView;
    private String pluginName;
    private int topOffset;

    /**
     * Draws a one-line hint as two strings side by side, the first with the secondary color and
     * the second with the primary color, centred as a whole; it is clickable only in its failure
     * state.
     */
    class RetryHintView extends ViewGroup {
        private static final int TEXT_SIZE_DP = 12;
        private Paint accentPaint;
        private String firstText;
        private int hintTop;
        private Paint primaryPaint;
        private String secondText;

        public RetryHintView(Context context) {
            super(context);
            setWillNotDraw(false);
            this.primaryPaint = new Paint();
            this.primaryPaint.setAntiAlias(true);
            this.primaryPaint.setTextSize(ViewUtils.dipToPx(context, TEXT_SIZE_DP));
            this.primaryPaint.setColor(PluginLoadingView.COLOR_SECONDARY);
            this.accentPaint = new Paint();
            this.accentPaint.setAntiAlias(true);
            this.accentPaint.setTextSize(ViewUtils.dipToPx(context, TEXT_SIZE_DP));
            this.accentPaint.setColor(PluginLoadingView.COLOR_PRIMARY);
            // Used as the view's fixed measured height.
            this.hintTop = ViewUtils.dipToPx(getContext(), 14);
            updateHint(true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Full offered width at the fixed 14 dp height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.hintTop);
        }

        /**
         * Waiting shows only the waiting text; failure shows both failure strings and enables
         * clicks, which reach the retry listener.
         */
        public void updateHint(boolean waiting) {
            if (waiting) {
                this.firstText = "";
                this.secondText = getResources().getString(R.string.plugin_waiting);
            } else {
                this.firstText = getResources().getString(R.string.plugin_request_fail1);
                this.secondText = getResources().getString(R.string.plugin_request_fail2);
            }
            setClickable(!waiting);
            postInvalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The second string starts where the first ends; centring measures the combined text
            // with the first paint, which fits because both paints share one text size.
            int firstWidth = (int) this.primaryPaint.measureText(this.firstText);
            int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), this.primaryPaint, this.firstText + this.secondText);
            int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), this.primaryPaint);
            canvas.drawText(this.firstText, x, y, this.primaryPaint);
            canvas.drawText(this.secondText, firstWidth + x, y, this.accentPaint);
        }
    }

    public PluginLoadingView(Context context, String pluginName) {
        super(context);
        this.pluginName = pluginName;
        setBackgroundColor(-394759);
        initAnimation();
        initViews(context);
    }

    private void initAnimation() {
        // Turns 0 to 359 degrees about the icon centre, repeating forever at one turn per second,
        // with a linear interpolator so the speed stays even.
        this.spinAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.spinAnimation.setRepeatCount(Animation.INFINITE);
        this.spinAnimation.setDuration(ANIM_DURATION_MS);
        this.spinAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initViews(Context context) {
        this.icon = new ImageView(context);
        this.icon.setImageResource(R.drawable.plugin_loading_icon);
        addView(this.icon);
        this.progressText = new TextButton(context, "0%");
        this.progressText.setTextSize(ViewUtils.dipToPx(context, TEXT_SIZE_DP));
        this.progressText.setTextColor(COLOR_PRIMARY);
        // The progress text is display only, even though it is a TextButton.
        this.progressText.setClickable(false);
        addView(this.progressText);
        this.retryHint = new RetryHintView(context);
        this.retryHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat clicks are ignored.
                if (!StringUtils2.isClickTooFast()) {
                    PluginLoadingView.this.startLoading();
                    PluginController.getInstance().reload();
                }
            }
        });
        addView(this.retryHint);
        this.bottomBar = new PluginBottomBar(context, this);
        addView(this.bottomBar);
        this.pluginNameView = new PluginTitleBar(context, this.pluginName);
        addView(this.pluginNameView);
        // Ticks once a second for 60 seconds.
        this.loadTimer = new CountDownTimer(LOAD_TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Posted to the main thread and rechecked there, so a tick queued before
                // showResult does not overwrite the final state.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!PluginLoadingView.this.loadDone) {
                            PluginLoadingView.this.progressText.setText(computeProgress(millisUntilFinished) + "%");
                            PluginLoadingView.this.progressText.postInvalidate();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Timed out without a result: cancelling the pending load reports failure through
                // the controller's callback when one is set, which ends in showResult(true).
                if (!PluginLoadingView.this.loadDone) {
                    PluginController.getInstance().cancelPending();
                }
            }
        };
        startLoading();
    }

    // Simulated progress from elapsed time, with a small random jitter.
    private int computeProgress(float diff) {
        // timestamp is the elapsed fraction. With 45000 ms left it is 0.25, and the jitter adds up
        // to 1000/60000, about 0.017, giving 25 to 27 percent. From half-time on, the jitter is
        // scaled by 0.8.
        float timestamp = (LOAD_TIMEOUT_MS - diff) / LOAD_TIMEOUT_MS;
        if (timestamp < 0.5d) {
            return Math.round(100.0f * (timestamp + ((1000.0f * ((float) Math.random())) / LOAD_TIMEOUT_MS)));
        }
        return Math.round(100.0f * (timestamp + ((1000.0f * ((float) Math.random())) / LOAD_TIMEOUT_MS * 0.8f)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered, and children are measured against its width.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, MeasureSpec.getSize(heightMeasureSpec));
        ViewUtils.measureView(this.progressText, size, ViewUtils.dipToPx(getContext(), ICON_MARGIN_DP));
        // Zero specs are UNSPECIFIED, so the icon takes its drawable's natural size.
        this.icon.measure(0, 0);
        ViewUtils.measureView(this.bottomBar, size, 0);
        ViewUtils.measureView(this.pluginNameView, size, 0);
        ViewUtils.measureView(this.retryHint, size, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left;
        int measuredHeight;
        int spacing;
        // The icon top depends on orientation: 224 dp in portrait, 106 dp otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.topOffset = ViewUtils.dipToPx(getContext(), PORTRAIT_TOP_DP);
        } else {
            this.topOffset = ViewUtils.dipToPx(getContext(), LANDSCAPE_TOP_DP);
        }
        ViewUtils.layoutView(this.icon, (getMeasuredWidth() - this.icon.getMeasuredWidth()) / 2, this.topOffset);
        left = (getMeasuredWidth() - this.progressText.getMeasuredWidth()) / 2;
        // Centres the text vertically over the icon; for example, a 96 px icon and 30 px text put
        // it 33 px below the icon top.
        measuredHeight = (this.icon.getMeasuredHeight() - this.progressText.getMeasuredHeight()) / 2;
        ViewUtils.layoutView(this.progressText, left, measuredHeight + this.topOffset);
        left = (getMeasuredWidth() - this.retryHint.getMeasuredWidth()) / 2;
        measuredHeight = this.icon.getMeasuredHeight();
        spacing = ViewUtils.dipToPx(getContext(), 8);
        // The hint sits 8 dp below the icon.
        ViewUtils.layoutView(this.retryHint, left, (measuredHeight + spacing) + this.topOffset);
        ViewUtils.layoutView(this.pluginNameView, 0, 0);
        // The title bar is pinned to the top and the bottom bar to the bottom edge.
        ViewUtils.layoutView(this.bottomBar, 0, getMeasuredHeight() - this.bottomBar.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so a timeout cannot cancel a load after the view is gone.
        this.loadTimer.cancel();
    }

    /**
     * Stops the spinner and fixes the progress. On failure the timer stops, the failure icon and
     * secondary text color appear, and the hint becomes clickable for retry. On success it shows
     * 100% and keeps the waiting hint; the timer keeps running, but loadDone makes its ticks and
     * timeout do nothing.
     */
    public void showResult(boolean failed) {
        this.loadDone = true;
        this.icon.clearAnimation();
        if (failed) {
            this.loadTimer.cancel();
            this.icon.setImageResource(R.drawable.plugin_failure_icon);
            this.progressText.setTextColor(COLOR_SECONDARY);
        } else {
            this.progressText.setText("100%");
        }
        this.progressText.invalidate();
        this.retryHint.updateHint(!failed);
    }

    /**
     * Restores the initial state for the first load and for each retry; cancelling before start
     * restarts the full 60-second window.
     */
    public void startLoading() {
        this.icon.setImageResource(R.drawable.plugin_loading_icon);
        this.icon.startAnimation(this.spinAnimation);
        this.progressText.setText("0%");
        this.progressText.setTextColor(COLOR_PRIMARY);
        this.retryHint.updateHint(true);
        this.loadDone = false;
        this.loadTimer.cancel();
        this.loadTimer.start();
    }
}
