/*
 * Draws a horizontal bar: a grey track across the whole view, with a blue fill from the left edge
 * whose width is the ratio of progress to maximum. Nothing is drawn until both values have been
 * set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ProgressBarView extends View implements ThemeAware {

    /**
     * Boxed so that null can mean "not set yet"; onDraw skips drawing while either value is null.
     */
    private Integer maxValue;
    private Integer progressValue;
    private Paint progressPaint;
    private Paint backgroundPaint;

    public ProgressBarView(Context context) {
        super(context);
        initPaints();
        applyColors();
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void applyColors() {
        progressPaint.setColor(Color.parseColor("#ff008aff"));
        backgroundPaint.setColor(Color.parseColor("#ffd7d7d7"));
    }

    /**
     * This does not invalidate, so a new maximum shows only on the next redraw, for example after
     * the next setProgressValue.
     */
    public void setMaxValue(int value) {
        maxValue = value;
    }

    public void setProgressValue(int value) {
        progressValue = value;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean flag = maxValue != null & progressValue != null;
        if (flag) {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
            // The 1f factor makes the division floating point. For example, width 300, progress 30
            // and max 120 give 9000f / 120 = a fill 75 pixels wide.
            canvas.drawRect(0, 0, getMeasuredWidth() * progressValue * 1f / maxValue,
                    getMeasuredHeight(), progressPaint);
        }
    }
}
