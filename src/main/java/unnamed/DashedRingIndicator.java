/*
 * Draws a fixed, open ring made of short dash ticks. The constructor loads pixel sizes from
 * Dp.dpToPx and builds one stroke paint with a dash path effect. setSize turns the view size and
 * the stacked margins into the arc's bounding rectangle, and draw strokes the arc inside it.
 * setSize must run before the first draw, because the bounds only exist after it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

public class DashedRingIndicator implements DashedIndicator {

    private int strokeWidth;
    // measured in degrees
    private float startAngle = 130;
    /**
     * Angles follow Canvas.drawArc: 0° is the positive x axis and angles grow clockwise. So 130°
     * plus 280° ends at 50°, which leaves an 80° opening centered on the bottom.
     */
    private float sweepAngle = 280;

    private int color;
    private Context context;
    private RectF bounds;
    private Paint paint;

    private int width;
    private int height;


    private int gap;
    private int margin;
    private int dashOffLength;
    private int dashOnLength;
    private int dashOffset;

    public DashedRingIndicator(int color, Context context){
        this.context = context;
        this.color = color;

        this.loadDimens();
        this.initPaint();
    }


    private void loadDimens(){
        this.gap = Dp.dpToPx(15f, this.context);
        this.margin = Dp.dpToPx(15f, this.context);

        this.strokeWidth = Dp.dpToPx(9f, this.context);

        this.dashOffset = Dp.dpToPx(9f, this.context);
        this.dashOffLength = Dp.dpToPx(30f, this.context);
        this.dashOnLength = Dp.dpToPx(2f, this.context);

    }


    private void initPaint(){
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
        this.paint.setStyle( Paint.Style.STROKE );

        // Each tick is dashOnLength of stroke followed by dashOffLength of space, repeated along
        // the arc from phase 0.
        this.paint.setPathEffect(new DashPathEffect(new float[]{this.dashOnLength, this.dashOffLength}, 0));
    }



    private void updateBounds(){
        // Each side moves in by the stacked spacing, and strokeWidth/2 keeps the stroke inside the
        // rectangle. With results of 15, 9, 9 and 15 px the inset is 15 + 4 + 9 + 15 = 43, because
        // integer halving drops the .5.
        int totalMargin = this.margin + this.strokeWidth / 2 + this.dashOffset + this.gap;

        this.bounds = new RectF();
        this.bounds.set(totalMargin, totalMargin, this.width - totalMargin, this.height - totalMargin);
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
