/*
 * Draws a hairline open ring from 130° through 280°, inset by three stacked margins. The
 * constructor builds the paint, setSize derives the bounds, and draw strokes the arc. setSize must
 * come before the first draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ThinRingIndicator implements ThinIndicator {

    // measured in degrees
    private float startAngle = 130;
    private float sweepAngle = 280;

    private int color;
    private Context context;
    private RectF bounds;
    private Paint paint;

    private int width;
    private int height;
    private int thickness;
    private int gap;
    private int outerMargin;
    private int innerMargin;

    public ThinRingIndicator(int color, Context context){
        this.context = context;
        this.color = color;

        this.loadDimens();
        this.initPaint();
    }


    private void loadDimens(){
        this.innerMargin = Dp.dpToPx(15f, this.context);
        this.outerMargin = Dp.dpToPx(15f, this.context);

        this.thickness = Dp.dpToPx(1f, this.context);
        this.gap = Dp.dpToPx(9f, this.context);
    }


    private void initPaint(){
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.paint.setStrokeWidth(this.thickness);
        this.paint.setColor(this.color);
        this.paint.setStyle( Paint.Style.STROKE );
    }



    private void updateBounds(){
        // No half-stroke term is added here. With 15, 9 and 15 px the inset is 39 px per side, so
        // a 300 px view gets a 222 px square.
        int totalMargin = this.outerMargin + this.gap + this.innerMargin;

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
