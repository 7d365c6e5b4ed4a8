/*
 * Draws a gauge needle as a single line whose angle follows a value. setProgress maps the value
 * onto 0 to maxAngle degrees, and setSize records the view size and the needle's base point. draw
 * adds angleOffset, sizes the needle from the height and strokes a line from just below the base
 * point out to the tip. Subclasses reach the protected paint directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class PointerIndicator implements NeedleIndicator {

    private int innerRadius, outerRadius;

    private float currentAngle = 0.0f;
    private float maxAngle = 222.f;
    private float maxValue;

    // dimen values
    private int strokeWidthPx;

    private int height;
    private int width;
    private int centerX;
    private int centerY;

    protected Paint paint;
    private int color;
    private Context context;

    /**
     * This is added to currentAngle before drawing, so progress 0 points the tip at 160° clockwise
     * from the positive x axis.
     */
    private int angleOffset = 160;

    public PointerIndicator(int color, float maxValue, Context context){
        this.color = color;
        this.maxValue = maxValue;
        this.context = context;

        this.initLayout();
    }

    public PointerIndicator(int color, float maxValue, Context context, int angleOffset, int maxAngle){
        this.color = color;
        this.maxValue = maxValue;
        this.context = context;

        this.angleOffset = angleOffset;
        this.maxAngle = maxAngle;

        this.initLayout();
    }

    private void initLayout(){
        this.loadDimens();
        this.initPaint();
    }



    private void loadDimens(){
        this.outerRadius = Dp.dpToPx(40f, this.context);
        this.innerRadius = Dp.dpToPx(15f, this.context);
        this.strokeWidthPx = Dp.dpToPx(2f, this.context);
    }


    private void initPaint(){
        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setStrokeWidth(this.strokeWidthPx);
    }


    @Override
    public void draw(Canvas c){
        // The tip radius is recomputed from the height on every draw and replaces the loaded
        // value. With integer division, a height of 300 gives 300/3 = 100, then /3 = 33, then *2 =
        // 66 px.
        this.outerRadius = this.height / 3 / 3 * 2;
        // The tip circles around (height/2, height/2). At progress 0 with radius 66 in a 300 px
        // view, it lands near (150 - 62, 150 + 23) = (88, 173).
        final float endX = this.height / 2 + (float) Math.cos( Math.toRadians(this.currentAngle + this.angleOffset) ) * this.outerRadius;
        final float endY = this.height / 2 + (float) Math.sin( Math.toRadians(this.currentAngle + this.angleOffset) ) * this.outerRadius;
        c.drawLine(this.centerX, this.centerY + this.innerRadius, endX, endY, this.paint);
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
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.centerX = height / 2;
        this.centerY = width / 2;
    }

    @Override
    public void setProgress(float value){
        // The mapping is linear: with maxValue 100 and maxAngle 222, a value of 50 gives 111°.
        // maxValue must be nonzero for a finite angle.
        this.currentAngle = maxAngle * value / this.maxValue;
    }
}
