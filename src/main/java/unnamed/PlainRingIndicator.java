/*
 * Draws a solid, undashed open ring whose bounding box is inset by half the stroke plus a
 * caller-given inset. The paint is built once in the constructor. setSize recomputes the bounds,
 * and draw strokes a 280° arc starting at 130° inside them, so setSize has to come before any
 * draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PlainRingIndicator implements PlainIndicator {

    private int strokeWidth;
    // measured in degrees
    private float startAngle = 130;
    private float sweepAngle = 280;

    private int width;
    private int height;

    private RectF bounds;
    private int inset;
    private Paint paint;

    private int outerMargin;
    private int gap;

    private Context context;
    private int color;

    public PlainRingIndicator(int color, int inset, Context context){
        this.inset = inset;
        this.context = context;
        this.color = color;

        this.loadDimens();
        this.initPaint();
    }

    private void loadDimens(){
        this.outerMargin = Dp.dpToPx(6f, this.context);
        this.gap = Dp.dpToPx(2f, this.context);

        this.strokeWidth = Dp.dpToPx(15f, this.context);
    }

    private void initPaint(){
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
        this.paint.setStyle( Paint.Style.STROKE );
        // No path effect is set, so the stroke is one continuous line.
        this.paint.setPathEffect(null);
    }

    private void updateBounds(){
        // Half the stroke keeps the thick line inside the view. For example, a 15 px stroke and an
        // inset of 10 give 7 + 10 = 17 px on each side.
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
