/*
 * Draws a fixed-size circular progress indicator in four layers: a filled disc, a thin full-circle
 * track, a thin arc whose sweep follows the progress fraction, and a centred icon. They are
 * painted in that order in onDraw, so each layer covers the one before it. setProgress stores the
 * fraction and invalidates the view to get a redraw. onMeasure always reports the fixed 80dp
 * square, whatever the parent's constraints. One RectF is shared by all the draw steps, and each
 * step resets it before use.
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

public class ProgressRingView extends View implements ThemeAware {

    private int viewWidth;
    private int viewHeight;
    private int arcRadius;
    private int ringInset;
    private RectF arcBounds;

    private Paint fillPaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private Bitmap icon;

    private double progress;

    public ProgressRingView(Context context) {
        super(context);
        // A plain View draws unless this flag is set. Clearing it explicitly keeps onDraw running
        // for this view.
        setWillNotDraw(false);
        initPaints();
        applyColors();
    }

    private void initPaints() {
        viewWidth = DensityUtils.dpToPx(getContext(), 80);
        viewHeight = DensityUtils.dpToPx(getContext(), 80);
        arcRadius = DensityUtils.dpToPx(getContext(), 40);
        // ringInset is the ring's radius measured from the centre. With the 80dp view, the track
        // box spans from 40 - 35 = 5dp to 40 + 35 = 75dp, so the ring sits inside the 40dp-radius
        // disc.
        ringInset = DensityUtils.dpToPx(getContext(), 35);

        arcBounds = new RectF();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));

        // The icon is decoded once here. drawIcon reads its size on every frame to centre it.
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.video_volume);
    }

    private void applyColors() {
        fillPaint.setColor(Color.parseColor("#99000000"));
        trackPaint.setColor(Color.parseColor("#ff636363"));
        progressPaint.setColor(Color.parseColor("#ffffffff"));
    }

    /**
     * value is a fraction of a full turn. For example, 0.25 sweeps 90 degrees and 1.0 sweeps the
     * whole circle. invalidate schedules the onDraw that shows the new value.
     */
    public void setProgress(double value) {
        progress = value;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
        drawIcon(canvas);
    }

    /**
     * The disc box runs from the origin to twice arcRadius, which is 80dp square and matches the
     * measured size. A FILL paint on a full 360-degree arc fills the whole circle.
     */
    private void drawBackground(Canvas canvas) {
        int startX = 0;
        int startY = 0;
        int endX = arcRadius * 2;
        int endY = arcRadius * 2;

        arcBounds.set(startX, startY, endX, endY);
        canvas.drawArc(arcBounds, 270, 360, false, fillPaint);
    }

    private void drawTrack(Canvas canvas) {
        int startX = viewWidth / 2 - ringInset;
        int startY = viewHeight / 2 - ringInset;
        int endX = viewWidth / 2 + ringInset;
        int endY = viewHeight / 2 + ringInset;

        arcBounds.set(startX, startY, endX, endY);
        canvas.drawArc(arcBounds, 270, 360, false, trackPaint);
    }

    private void drawProgress(Canvas canvas) {
        int startX = viewWidth / 2 - ringInset;
        int startY = viewHeight / 2 - ringInset;
        int endX = viewWidth / 2 + ringInset;
        int endY = viewHeight / 2 + ringInset;

        // The sweep is truncated to whole degrees, so 0.333 gives 119.88, which becomes 119. The
        // start angle 270 is the top of the circle, and positive sweeps run clockwise from there.
        int sweepAngle = (int) (progress * 360.0);

        arcBounds.set(startX, startY, endX, endY);
        canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
    }

    private void drawIcon(Canvas canvas) {
        // Integer halving centres the bitmap within the view. A null Paint draws it without any
        // extra effects.
        int left = (viewWidth - icon.getWidth()) / 2;
        int top = (viewHeight - icon.getHeight()) / 2;

        canvas.drawBitmap(icon, left, top, null);
    }

    /**
     * The size is fixed, so the measure specs from the parent are ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
