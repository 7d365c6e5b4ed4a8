/*
 * Draws a progress arc whose length grows with a value. It builds a stroke paint once, and setSize
 * derives inset bounds from the view size. setProgress turns the value into a sweep of up to 222°
 * starting at 130°, and draw strokes that arc. The sweep starts at 0, so nothing shows before
 * setProgress, and the bounds only exist after setSize.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ProgressArcIndicator implements ProgressIndicator {

    private int strokeWidth;
    // measured in degrees
    private int startAngle = 130;
    private float sweepAngle = 0.f;
    private float maxValue;

    // arc params
    private RectF bounds;
    private int inset;
    /**
     * Subclasses reach this paint directly; the blurred variant adds a mask filter to it.
     */
    protected Paint paint;
    private int width;
    private int height;

    private int margin;
    private int gap;

    private int color;
    private Context context;

    public ProgressArcIndicator(int color, float maxValue, int inset, Context context){
        this.color = color;
        this.maxValue = maxValue;
        this.inset = inset;
        this.context = context;

        this.loadDimens();
        this.setupPaint();
    }


    private void loadDimens(){
        this.margin = Dp.dpToPx(6f, this.context);
        this.gap = Dp.dpToPx(2f, this.context);

        this.strokeWidth = Dp.dpToPx(15f, this.context);
    }


    private void setupPaint(){
        this.configurePaint();
    }

    private void configurePaint(){
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
        this.paint.setStyle( Paint.Style.STROKE );
        this.paint.setPathEffect(null);
    }

    /**
     * updates the arc bounds from the current view size
     */
    private void updateBounds(){
        // The inset rule matches the rings: a 15 px stroke with inset 0 moves each side in by 7
        // px.
        int amount = this.strokeWidth / 2 + this.inset;

        this.bounds = new RectF();
        this.bounds.set(amount, amount, this.width - amount, this.height - amount);
    }



    @Override
    public void draw(Canvas c){
        c.drawArc(this.bounds, this.startAngle, this.sweepAngle, false, this.paint);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(this.color);
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public void setSize(int height, int width) {
        this.width = width;
        this.height = height;

        // update bounds
        this.updateBounds();
    }

    @Override
    public void setProgress(float value){
        // The sweep is proportional. A value equal to maxValue gives 222°, ending at 352°, and
        // half of it gives 111°. A value above maxValue sweeps past 222°.
        this.sweepAngle = 222.f * value / this.maxValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        // The new maximum only takes effect at the next setProgress; the current sweep is not
        // recomputed.
        this.maxValue = maxValue;
    }
}
