/*
 * Draws a fixed 80dp round indicator made of a filled disc, a thin ring, a progress arc along that
 * ring and a centered icon. Sizes, paints and the bitmap are built once in the constructor.
 * setProgress stores the fraction and invalidates, and onDraw paints the four layers in that
 * order, so each later layer sits on top of the earlier ones.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lenovo.browser.R;

public class BrightnessView extends View implements ThemeListener {
    private int width;
    private int height;
    private int outerRadius;
    private int innerRadius;

    private RectF arcBounds;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint progressPaint;

    private Bitmap icon;
    private double progress;

    public BrightnessView(Context context) {
        super(context);
        // A View skips onDraw by default when this flag is set, so clearing it makes the layers
        // draw; init must run before initColors because initColors colors the paints that init
        // creates.
        setWillNotDraw(false);
        init();
        initColors();
    }

    private void init() {
        width = ViewUtils.dp(getContext(), 80);
        height = ViewUtils.dp(getContext(), 80);
        outerRadius = ViewUtils.dp(getContext(), 40);
        innerRadius = ViewUtils.dp(getContext(), 35);

        arcBounds = new RectF();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ViewUtils.dp(getContext(), 1));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtils.dp(getContext(), 1));

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.video_brightness);
    }

    private void initColors() {
        fillPaint.setColor(Color.parseColor("#99000000"));
        strokePaint.setColor(Color.parseColor("#ff636363"));
        progressPaint.setColor(Color.parseColor("#ffffffff"));
    }

    public void setProgress(double value) {
        // Treated as a fraction of a full turn: 0.5 becomes a 180 degree arc at the next draw.
        progress = value;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the same fixed colors and does not invalidate, so a change only appears at the
        // next redraw.
        initColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFill(canvas);
        drawStroke(canvas);
        drawProgress(canvas);
        drawIcon(canvas);
    }

    private void drawFill(Canvas canvas) {
        // A full 360 degree sweep with the fill paint gives a solid disc; its bounds of 0 to 2 *
        // 40dp match the 80dp view exactly.
        int w = outerRadius * 2;
        int h = outerRadius * 2;
        arcBounds.set(0, 0, w, h);
        canvas.drawArc(arcBounds, 270, 360, false, fillPaint);
    }

    private void drawStroke(Canvas canvas) {
        // The ring is centered on the view: 80/2 - 35 = 5dp to 80/2 + 35 = 75dp on each axis.
        int l = width / 2 - innerRadius;
        int t = height / 2 - innerRadius;
        int r = width / 2 + innerRadius;
        int b = height / 2 + innerRadius;
        arcBounds.set(l, t, r, b);
        canvas.drawArc(arcBounds, 270, 360, false, strokePaint);
    }

    private void drawProgress(Canvas canvas) {
        int l = width / 2 - innerRadius;
        int t = height / 2 - innerRadius;
        int r = width / 2 + innerRadius;
        int b = height / 2 + innerRadius;
        // The arc starts at 270 degrees, the top, and runs clockwise; progress 0.25 gives a 90
        // degree sweep that ends at the right. The cast truncates, so 0.999 gives 359.
        int sweepAngle = (int) (progress * 360);
        arcBounds.set(l, t, r, b);
        canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
    }

    private void drawIcon(Canvas canvas) {
        // Centers the bitmap; an odd leftover width or height rounds down, leaving the extra pixel
        // on the right or bottom.
        int left = (width - icon.getWidth()) / 2;
        int top = (height - icon.getHeight()) / 2;
        canvas.drawBitmap(icon, left, top, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs and always reports the fixed 80dp by 80dp size.
        setMeasuredDimension(width, height);
    }

}
