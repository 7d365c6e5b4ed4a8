/*
 * Draws a thick solid arc across the lower part of the view, inset by half its stroke plus a
 * caller-given inset. The paint is made once in the constructor, and setSize rebuilds the bounds
 * that draw needs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SolidRingIndicator implements RingIndicator {

    private int strokeWidth;
    // measured in degrees
    private float startAngle = 30.5f;
    /**
     * The arc runs clockwise from 30.5° over 120° to 150.5°, so it is centered at 90.5°, near the
     * bottom of the oval.
     */
    private float sweepAngle = 120;

    private RectF bounds;
    private int inset;
    private Paint paint;
    private int width;
    private int height;

    private Context context;
    private int color;

    public SolidRingIndicator(int color, int inset, Context context){
        this.inset = inset;
        this.context = context;
        this.color = color;

        this.loadStrokeWidth();
        this.initPaint();
    }

    private void loadStrokeWidth(){
        this.strokeWidth = Dp.dpToPx(20f, this.context);
    }

    private void initPaint(){
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
        this.paint.setStyle( Paint.Style.STROKE );
    }

    private void updateBounds(){
        // With a 20 px stroke and an inset of 5, each side moves in 10 + 5 = 15 px.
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
        this.paint.setColor(color);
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
}
