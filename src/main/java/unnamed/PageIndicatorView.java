/*
 * Draws a 12dp × 4dp indicator made of two bars: a left bar from 0 to rightEdge and a right bar
 * from leftEdge to the view's width. Each bar is painted with the indicator drawable and the
 * background drawable, layered at complementary alpha. setSelectIndex snaps alpha to 0 or 255, and
 * onScrolled sets it from the distance scrolled, so the active look moves from the left bar to the
 * right bar as alpha rises. setSpotCount only switches the measured size between zero and the
 * fixed size.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

/**
 * Page indicator made of two bar segments whose drawables cross-fade
 * with the scroll progress.
 */
@SuppressLint({"DrawAllocation"})
public class PageIndicatorView extends View implements ThemeAware {
    private static final int DOT_SIZE_DP = 4;
    private static final int INACTIVE_SIZE_DP = 4;
    private static final int ACTIVE_WIDTH_DP = 12;
    private static final int SPACING_DP = 8;
    private static final int MARGIN_DP = 4;
    protected ColorFilter colorFilter;
    private int spotCount = 0;
    // Cross-fade level from 0 to 255: 0 shows the indicator drawable on the left bar and 255 shows
    // it on the right bar.
    private int alpha = 0;
    // Scroll distance summed by onScrolled, kept non-negative and capped at the screen width.
    private int dx = 0;
    private Drawable indicatorDrawable;
    private Drawable indicatorBackground;
    private int indicatorHeight;
    private int indicatorWidth;
    private float baseRightEdge;
    private float baseLeftEdge;
    private int barHeight;
    private float shiftDistance;
    private Rect leftRect;
    private Rect rightRect;
    private float rightEdge;
    private float leftEdge;
    private float shiftRatio;


    public PageIndicatorView(Context context) {
        super(context);
        indicatorHeight = ViewUtils.dpToPx(getContext(), 4);
        indicatorWidth = ViewUtils.dpToPx(getContext(), 12);
        baseRightEdge = ViewUtils.dpToPx(getContext(), 4);
        baseLeftEdge = ViewUtils.dpToPx(getContext(), 8);
        barHeight = ViewUtils.dpToPx(getContext(), 4);
        // With these sizes this is 4dp − (12dp − 8dp), which is zero up to dp rounding, so
        // setSelectIndex leaves the edges in place and only alpha changes.
        shiftDistance = (baseRightEdge - (indicatorWidth - baseLeftEdge));
        rightEdge = baseRightEdge;
        leftEdge = baseLeftEdge;
        shiftRatio = shiftDistance / ViewUtils.getScreenWidth(getContext());
        leftRect = new Rect();
        rightRect = new Rect();
        colorFilter = ColorFilterUtils.getDarkColorFilter();
        // Loads both drawables now so they are set before onDraw first runs.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        indicatorDrawable = LeTheme.getDrawableWithColorFilter("indecator", "common_theme");
        indicatorBackground = getResources().getDrawable(R.drawable.indecator_bg);
    }

    /**
     * Set the total number of pages.
     */
    public void setSpotCount(int count) {
        spotCount = count;
    }

    /**
     * Set the selected page index.
     */
    public void setSelectIndex(int index) {
        if (index == 0) {
            this.rightEdge = baseRightEdge;
            this.leftEdge = baseLeftEdge;
            this.alpha = 0;
        } else {
            this.rightEdge = baseRightEdge - this.shiftDistance;
            this.leftEdge = baseLeftEdge - this.shiftDistance;
            this.alpha = 255;
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero count hides the indicator; every other count gets the same fixed size.
        if (spotCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(indicatorWidth, indicatorHeight);
        }
    }

    /**
     * Draw the sliding indicator with dynamic opacity transitions
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            indicatorBackground.setColorFilter(colorFilter);
        } else {
            indicatorBackground.setColorFilter(null);
        }
        // Draws in four passes. The right bar gets the indicator at alpha and the background at
        // 255 − alpha, and the left bar gets the reverse. At alpha 0 only the left bar looks
        // active, and at 255 only the right one does. The 4dp gap between rightEdge and leftEdge
        // stays empty.
        rightRect.set((int) leftEdge, 0, getMeasuredWidth(), barHeight);
        indicatorDrawable.setAlpha(alpha);
        indicatorDrawable.setBounds(rightRect);
        indicatorDrawable.draw(canvas);
        leftRect.set(0, 0, (int) rightEdge, barHeight);
        indicatorBackground.setAlpha(alpha);
        indicatorBackground.setBounds(leftRect);
        indicatorBackground.draw(canvas);
        leftRect.set(0, 0, (int) rightEdge, barHeight);
        indicatorDrawable.setAlpha(255 - alpha);
        indicatorDrawable.setBounds(leftRect);
        indicatorDrawable.draw(canvas);
        rightRect.set((int) leftEdge, 0, getMeasuredWidth(), barHeight);
        indicatorBackground.setAlpha(255 - alpha);
        indicatorBackground.setBounds(rightRect);
        indicatorBackground.draw(canvas);
    }

    /**
     * Update the cross-fade from the accumulated scroll delta
     */
    public void onScrolled(int delta) {
        // Math.abs folds the running sum, so scrolling back past the start counts as distance
        // again; for example, dx 100 plus delta −300 gives 200.
        dx = Math.abs(dx + delta);
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        // Progress is taken before dx is capped, so a sum past the screen width gives progress
        // above 1, which the alpha clamp caps at 255. For example, 540 on a 1080px screen gives
        // alpha 127.
        float progress = dx / (float) screenWidth;
        if (dx > screenWidth) {
            dx = screenWidth;
        } else if (dx < 0) {
            dx = 0;
        }
        alpha = (int) (255.0f * progress);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        postInvalidate();
    }
}
