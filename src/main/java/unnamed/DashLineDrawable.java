/*
 * Draws a pair of adjacent dashed lines inside the drawable's bounds: one in the line color and
 * one in a shadow color one pixel further on. Bounds with zero width give vertical lines; any
 * other bounds give horizontal lines along the top edge. One paint and one path are reused for
 * both strokes. Theme changes reload the two colors for the next draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.lenovo.browser.theme.LeTheme;

/**
 * 虚线drawable
 * 
 */
public class DashLineDrawable extends Drawable implements ThemeListener {
    private Paint linePaint;
    private Path linePath;
    private int lineColor;
    private int shadowColor;
    private Context context;
    //虚线长度和间隔，dp
    private final static float DASH_LENGTH = 4.0f;
    private final static float DASH_GAP = 2.0f;

    public DashLineDrawable(Context context) {
        this.context = context;
        initPaint();
        loadColors();

    }

    private void initPaint() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        // The dash pattern is converted from dp to pixels: at density 2 it becomes 8 px dashes
        // with 4 px gaps. The stroke width set above stays 2 px at every density.
        float dashLength = DASH_LENGTH * metrics.density;
        float dashGap = DASH_GAP * metrics.density;
        DashPathEffect pathEffect = new DashPathEffect(new float[] {
                dashLength, dashGap }, 0);
        linePaint.setPathEffect(pathEffect);
        linePath = new Path();
    }

    private void loadColors() {
        lineColor = LeTheme.getColor("DashLineDrawable_LineColor");
        shadowColor = LeTheme
                .getColor("DashLineDrawable_LineColor_Shadow");
    }

    /**
     * Alpha and color filters are ignored, and getOpacity reports UNKNOWN.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onThemeChanged() {
        // Does not invalidate; the new colors appear on the next draw.
        loadColors();
    }

    @Override
    public void draw(Canvas canvas) {
        // bounds决定了虚线的样式。bounds.left==bounds.right时，画出竖线；其他情况画出横线
        // 这里为两根平行的虚实交替的线
        if (getBounds().left == getBounds().right) {
            int x = getBounds().left;
            linePaint.setColor(lineColor);
            // The shared path is reset before each stroke so that the second line does not also
            // redraw the first.
            linePath.reset();
            linePath.moveTo(x, getBounds().top);
            linePath.lineTo(x, getBounds().bottom);
            canvas.drawPath(linePath, linePaint);

            // The shadow line sits one pixel to the right. The horizontal branch below shifts it
            // one pixel down instead.
            x++;
            linePaint.setColor(shadowColor);
            linePath.reset();
            linePath.moveTo(x, getBounds().top);
            linePath.lineTo(x, getBounds().bottom);
            canvas.drawPath(linePath, linePaint);
        } else {
            int y = getBounds().top;
            linePaint.setColor(lineColor);
            linePath.reset();
            linePath.moveTo(getBounds().left, y);
            linePath.lineTo(getBounds().right, y);
            canvas.drawPath(linePath, linePaint);

            y++;
            linePaint.setColor(shadowColor);
            linePath.reset();
            linePath.moveTo(getBounds().left, y);
            linePath.lineTo(getBounds().right, y);
            canvas.drawPath(linePath, linePaint);
        }
    }
}
