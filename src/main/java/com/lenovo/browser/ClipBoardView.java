/*
 * Shows a toast near the bottom of the screen that offers to open a link taken from the clipboard:
 * a title line and the shortened URL on a translucent dark strip, with a close icon. The outer
 * view keeps a fixed size and only moves its inner text panel. currentHeight is the panel's top
 * offset, so 0 means fully visible and collapsedHeight means pushed out below. Attaching the view
 * starts the slide-in; tapping the strip opens the URL, while the close icon, a five-second timer
 * or a touch on the host container slide it out or remove it.
 */
package com.lenovo.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.FloatContainer;
import unnamed.IconButton;
import unnamed.NewsContracts;

public class ClipBoardView extends BaseFrameView implements View.OnClickListener {
	private static final int CLIP_BOARD_HEIGHT = 60;
    private static final int ANIMATION_DURATION = 200;
    private static final int BG_COLOR = 0xb2191919;
    private static final int MARGIN = 30;

    private ClipBoardTextView textView;
    private String url;
    /**
     * Vertical offset of the inner panel, read by onLayout and rewritten by the running animation;
     * it starts at collapsedHeight so the panel begins out of sight.
     */
    private int currentHeight;
    private int collapsedHeight; // 当为此高度时，代表View消失

    /**
     * Draws the strip's text and holds the close button; its height always equals the outer view's
     * collapsedHeight.
     */
    private class ClipBoardTextView extends BaseFrameView implements View.OnClickListener {
    	private static final int SPACING_DP = 4;
        private Paint titlePaint;
        private Paint urlPaint;

        private String title;
        private IconButton closeButton;
        private int textX;
        private int lineSpacing;
        private int urlMaxWidth;

        public ClipBoardTextView(Context context) {
            super(context);
            setWillNotDraw(false);

            initTexts();
            initCloseButton();
            onThemeChanged();
        }

        private void initTexts() {
            title = getResources().getString(R.string.new_link_in_clip_board_toast);
            textX = DensityUtils.dipToPx(getContext(), MARGIN);
            lineSpacing = DensityUtils.dipToPx(getContext(), SPACING_DP);
        }

        private void initCloseButton() {
            closeButton = new IconButton(getContext());
            closeButton.setIcon(getResources().getDrawable(R.drawable.clip_board_close));
            closeButton.setOnClickListener(this);
            addView(closeButton);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            titlePaint = LeThemeOldApi.getTextPaint();
            urlPaint = LeThemeOldApi.getTextPaint();
        }

        /**
         * The close button is a square of side collapsedHeight at the right edge, so the URL gets
         * the width left after that square and the left margin; e.g. width 1080 px,
         * collapsedHeight 120 px and textX 60 px give urlMaxWidth 900 px.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            DensityUtils.measureExactly(closeButton, collapsedHeight, collapsedHeight);

            urlMaxWidth = width - collapsedHeight - textX;

            setMeasuredDimension(width, collapsedHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int closeLeft = getMeasuredWidth() - closeButton.getMeasuredWidth();
            DensityUtils.layoutAt(closeButton, closeLeft, 0);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            canvas.drawColor(BG_COLOR);

            titlePaint.setColor(Color.WHITE);
            urlPaint.setColor(Color.WHITE);

            titlePaint.setTextSize(ThemeTextSizes.getTextSize(3));
            urlPaint.setTextSize(ThemeTextSizes.getTextSize(2));

            int drawX = textX;
            // Title and URL are centered together as a two-line block within the strip's height.
            int drawY = TextMeasureUtils.getCenteredTop(collapsedHeight, titlePaint, urlPaint, lineSpacing);
            canvas.drawText(title, drawX, drawY, titlePaint);

            // Moves down by the line gap plus one URL line height to reach the second line's
            // baseline.
            drawY += lineSpacing;
            drawY += TextMeasureUtils.getTextHeight(urlPaint);
            // Cuts the URL at its end to urlMaxWidth so it never runs under the close button.
            canvas.drawText(TextMeasureUtils.ellipsizeEnd(url, urlPaint, urlMaxWidth), drawX, drawY, urlPaint);
        }

        @Override
        public void onClick(View v) {
            collapse();
        }
    }

    public ClipBoardView(Context context, String url) {
        super(context);

        this.url = url;
        collapsedHeight = DensityUtils.dipToPx(getContext(), CLIP_BOARD_HEIGHT);
        // Starting at the hidden offset lets show() animate the panel from collapsedHeight up to
        // 0.
        currentHeight = collapsedHeight;

        textView = new ClipBoardTextView(getContext());

        addView(textView);

        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(widthMeasureSpec);

        DensityUtils.measureExactly(textView, width, collapsedHeight);

        setMeasuredDimension(width, collapsedHeight);
    }

    /**
     * Placing the panel at top currentHeight inside a view measured exactly collapsedHeight tall
     * clips the part pushed below, which is what makes the slide visible.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        DensityUtils.layoutAt(textView, 0, currentHeight);
    }

    /**
     * Skips the animation when the panel is already at offset 0, that is, fully shown.
     */
    public void show() {
        if (currentHeight != 0) {
            startAnimation(createAnimation(this, true,
                    ANIMATION_DURATION));
        }
    }

    /**
     * Removes the view at once, without the slide-out, and also tells the news list presenter to
     * destroy itself if one exists.
     */
    public void dismiss() {
        LeControlCenter.getInstance().hideFloatView(this);
        NewsContracts.NewsPresenter control = LeHomeManager.getInstance().getNewsListViewControlInterface();
        if(null != control){
        	control.onDestroy();
        }
    }

    /**
     * Resets the offset so the animation's captured start value is collapsedHeight; the slide then
     * runs from 0 down to collapsedHeight, and the view is removed when it gets there.
     */
    public void collapse() {
        currentHeight = collapsedHeight;
        startAnimation(createAnimation(this, false,
                ANIMATION_DURATION));
        NewsContracts.NewsPresenter control = LeHomeManager.getInstance().getNewsListViewControlInterface();
        if(null != control){
        	control.onDestroy();
        }
    }

    /**
     * Builds a decelerating tween that rewrites currentHeight on each frame and requests a new
     * layout, so the motion comes from onLayout rather than from the Transformation.
     */
    private Animation createAnimation(final View v,
                                      final boolean showing, int duration) {
        final int startHeight = currentHeight;
        // 创建Animation对象
        Animation animation = new Animation() {
            // applyTransformation是Tween动画当中执行变换的主要回调方法
            // interpolatedTime是插值器返回的[0..1]之间的时间值
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                float transParam = 0;
                if (showing) {
                    transParam = 1 - interpolatedTime;
                } else {
                    transParam = interpolatedTime;
                }
                // Scales the captured start height; e.g. collapsing with startHeight 120 px at
                // interpolated time 0.5 gives 60 px (half the panel hidden), and showing at time
                // 0.25 gives 90 px.
                currentHeight = (int) (startHeight * transParam);

                // Only the final frame of a collapse, at interpolated time 1, reaches
                // collapsedHeight exactly, so the view leaves the float container once the panel
                // is fully out.
                if (!showing && currentHeight == collapsedHeight) {
                    LeControlCenter.getInstance().hideFloatView(ClipBoardView.this);
                }

                v.requestLayout();
            }
        };
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setDuration(duration);
        return animation;
    }

    /**
     * A tap on the strip outside the close button opens the link in a new window, starts the
     * slide-out and logs a statistics event.
     */
    @Override
    public void onClick(View v) {
        LeControlCenter.getInstance().goUrlInNewWindow(url);
        collapse();

        LeStatisticsManager.trackEvent("clipboard", "click", null, 0);
    }

    public FloatContainer.ChildCallbackAdapter getToastListener() {
        return new FloatContainer.ChildCallbackAdapter() {

            @Override
            public void onChildAttached(FloatContainer container) {
            	Logger.debug("LeClipBoardToast onShow");
                super.onChildAttached(container);
                
                if (container != null) {
                    // The first touch-down anywhere on the container dismisses the toast and
                    // unhooks this listener, so later touches are not intercepted.
                    container.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    ClipBoardView.this.dismiss();
                                    container.setOnTouchListener(null);
                                    break;
                                default:
                                    break;
                            }

                            // Returning false leaves the event unconsumed, so the touch still
                            // reaches the views beneath.
                            return false;
                        }
                    });
                }

                /* show for 5s */
                TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Runs five seconds after attaching and slides the toast out even if the
                        // user never touched it.
                        ClipBoardView.this.collapse();
                    }
                }, 5000);
            }

            @Override
            public int getChildLeft(FloatContainer container) {
                // Centers the toast horizontally in the container.
                int left = (container.getMeasuredWidth() - ClipBoardView.this.getMeasuredWidth()) / 2;
                return left;
            }

            @Override
            public int getChildTop(FloatContainer container) {
                int top;
                int navigationHeight = 0;
                if (ClipBoardView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    navigationHeight = ThemeTextSizes.getNavigationBarHeight();
                }
                // Anchors the toast to the container's bottom, lifted by the navigation bar height
                // in portrait only; e.g. container 1920 px, toast 120 px and bar 96 px give top
                // 1704 px.
                top = container.getMeasuredHeight() - ClipBoardView.this.getMeasuredHeight() - navigationHeight;
                return top;
            }

            @Override
            public void onChildDetached(FloatContainer container) {
            	Logger.debug("LeClipBoardToast onHide");
                super.onChildDetached(container);
                if(container != null){
                	// Clears the listeners and clickability set while the toast was shown, so the
                	// container stops reacting after removal.
                	container.setOnClickListener(null);
                	container.setOnTouchListener(null);
                	container.setClickable(false);
                }
            }

        };
    }
}
