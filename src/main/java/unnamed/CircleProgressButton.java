/*
 * Draws a fixed-size round button with a start or pause icon at its center and a clockwise
 * progress arc around it. setProgress clamps and stores the value, and the icon methods flip
 * showStart. Each then invalidates so that onDraw repaints from these fields. Paints and sizes are
 * set once in the constructor, while colors and icons are reloaded from the theme on every theme
 * change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 圆形进度按钮，中间绘制开始或暂停图标
 * 
 * 
 */
public class CircleProgressButton extends BaseCardLayout {
    public static final int NO_PROGRESS = -1;
    public static final int MAX_PROGRESS = 100;

    private Paint bgPaint;
    private Paint progressPaint;

    protected int progress;

    private int width;
    private int height;

    protected float radius;

    protected boolean showStart = true;

    private Drawable startDrawable;
    private Drawable pauseDrawable;

    public CircleProgressButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Clears the will-not-draw flag so that onDraw is called for this layout.
        setWillNotDraw(false);
        initPaints();
        loadDrawables();
    }

    public CircleProgressButton(Context context) {
        this(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        // Arc radius of 15dp; at density 3 the arc spans 90 px across.
        radius = ViewUtils.dp(getContext(), 15);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(1.5f * ViewUtils.dp(getContext(), 1));

        width = ThemeTextSizes.getButtonSize();
        height = ThemeTextSizes.getButtonSize();

    }

    private void loadDrawables() {
        bgPaint.setColor(LeTheme
                .getColor("CircleProgressButton_LineColor"));
        progressPaint.setColor(LeTheme
                .getColor("CircleProgressButton_ProgressLineColor"));
        startDrawable = LeResources.getInstance().getDrawable(getResources(),
                "download_start");
        pauseDrawable = LeResources.getInstance().getDrawable(getResources(),
                "download_pause");

    }

    public void setProgress(int progress) {
        // Clamps to the range -1 to 100: 150 becomes 100 and -5 becomes NO_PROGRESS.
        this.progress = Math.max(NO_PROGRESS, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void showStartIcon() {
        showStart = true;
        invalidate();
    }

    public void showPauseIcon() {
        showStart = false;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        loadDrawables();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x, y;
        if (showStart) {
            x = (getMeasuredWidth() - pauseDrawable.getIntrinsicWidth()) / 2;
            y = (getMeasuredHeight() - pauseDrawable.getIntrinsicHeight()) / 2;
            ViewUtils.drawDrawable(canvas, pauseDrawable, x, y);
        } else {
            x = (getMeasuredWidth() - startDrawable.getIntrinsicWidth()) / 2;
            y = (getMeasuredHeight() - startDrawable.getIntrinsicHeight()) / 2;
            ViewUtils.drawDrawable(canvas, startDrawable, x, y);
        }

        // Zero and NO_PROGRESS both skip the ring, so only the icon is drawn.
        if (progress > 0) {
            int cx = getMeasuredWidth() / 2;//中心点
            int cy = getMeasuredHeight() / 2;

            RectF rect = new RectF();
            rect.left = cx - radius;
            rect.top = cy - radius;
            // Same as cx + radius; the rectangle is a square of side 2 * radius around the center.
            rect.right = cx - radius + 2 * radius;
            rect.bottom = cy - radius + 2 * radius;

            // Maps 0..100 to degrees: progress 25 gives a 90 degree sweep.
            float sweepAngle = progress * 1.0f / 100 * 360;
            // A start angle of -90 begins at the top, and positive sweeps run clockwise.
            canvas.drawArc(rect, -90, sweepAngle, false, progressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the square button size read in
        // initPaints.
        setMeasuredDimension(width, height);
    }
}
