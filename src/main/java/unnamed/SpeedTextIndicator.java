/*
 * Draws a transfer-speed number with its unit at the view center. setValue stores the value and
 * picks the unit by a 1000 threshold. draw prints the number on one paint, divided by 1000 and
 * given two decimals once the value reaches 1000, and prints the unit beneath it on a smaller
 * second paint. setSize fixes the center point; before it runs, both coordinates are 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class SpeedTextIndicator implements TextIndicator {

    protected Paint paint;

    /**
     * This is the unit paint. It defaults to a third of the number size, or to unitTextSize when
     * the six-argument constructor is used.
     */
    protected Paint textPaint;

    // measured center of view
    private float centerX;
    /**
     * This is the number's text baseline; the unit is drawn textSize/2 below it.
     */
    private float baselineY;

    private int width;
    private float textSize;
    /**
     * setValue replaces this on every call, so the constructor's unit only shows until the first
     * setValue.
     */
    private String unit;
    private float iconSize;
    private float value;

    private int color;
    private Context context;
    private Typeface typeface;

    public SpeedTextIndicator(int color, Context context, int width, int textSize, String unit){
        this.context = context;
        this.color = color;
        this.width = width;
        this.textSize = textSize;
        this.unit = unit;

        this.prepare();
        this.initTextPaints();
        this.initSize();
    }

    public SpeedTextIndicator(int color, Context context, int width, int textSize, String unit, int unitTextSize){
        // The delegated constructor creates textPaint, so the unit size can only be overridden
        // after it returns.
        this(color, context, width, textSize, unit);
        this.textPaint.setTextSize(unitTextSize);
    }

    private void initTextPaints(){
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.color);
        this.paint.setTypeface(Typeface.DEFAULT);
        // Center alignment makes centerX the horizontal middle of each drawn string.
        this.paint.setTextAlign(Paint.Align.CENTER);

        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize / 3);
        this.textPaint.setColor(this.color);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initSize(){
        this.iconSize = Dp.dpToPx(30f, this.context);
    }

    private void prepare(){}

    @Override
    public void setValue(float value){
        this.value = value;

        // draw uses the same 1000 threshold: 512.4 shows "512" with KB/s, and 2500 shows "2.50"
        // with MB/s. String.format uses the default locale, so the decimal mark can differ.
        this.unit = (value < 1000.0f) ? "KB/s" : "MB/s";
    }

    /**
     * draws simple text indicator at the center of circle
     * @param c Canvas
     */
    @Override
    public void draw(Canvas c){
        // draw speed
        if (this.value < 1000.0f){
            // for K format
            c.drawText(String.format("%.0f", this.value), this.centerX, this.baselineY, this.paint);
        } else {
            // for MB transform to Megabytes and format
            c.drawText(String.format("%.2f", this.value / 1000.0f), this.centerX, this.baselineY, this.paint);
        }

        // draw unit

        c.drawText(this.unit, this.centerX, this.baselineY + this.textSize / 2, this.textPaint);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        this.textPaint.setColor(color);
    }

    @Override
    public int getColor() {
        return this.color;
    }

    /**
     * @param height view height
     * @param width view width
     */
    @Override
    public void setSize(int height, int width) {
        // Halving happens in integers before widening to float, so a width of 301 gives 150, not
        // 150.5.
        this.centerX = width / 2;
        this.baselineY = height / 2;
    }
}
