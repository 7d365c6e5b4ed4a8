/*
 * A focusable view that draws one themed horizontal line near its bottom edge, and only while it
 * has focus. The stroke is 2dp scaled by screen density. The line colour is read from the theme at
 * construction and again on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;

public class FocusUnderlineView extends View implements ThemeListener{

    private static final int STROKE_WIDTH_DP = 2;

    private float strokeWidth;
    private int yPadding;
    private Paint paint = null;

    public FocusUnderlineView(Context context) {
        super(context);
        initPaint();
        applyThemeColor();
    }

    private void initPaint() {
        setFocusable(true);

        // For example, at density 3 the stroke is 6 pixels wide.
        strokeWidth = (float)(STROKE_WIDTH_DP * ViewUtils.getDensity(getContext()));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth( strokeWidth);
    }

    private void applyThemeColor() {
        paint.setColor(LeTheme.getColor("SimpleButton_LineColor_Focused"));
    }

    public void setYPadding(float yPadding){
        // The argument is in dp and is stored as rounded pixels, so 1.5 at density 2 becomes 3.
        this.yPadding =  Math.round(ViewUtils.getDensity(getContext()) * yPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isFocused()){
            // The line's centre is raised by half the stroke so the whole stroke sits above height
            // minus yPadding. For example, with height 40, yPadding 0 and stroke 4, y is 38 and
            // the stroke covers 36 to 40.
            canvas.drawLine(0, getMeasuredHeight() - yPadding - strokeWidth / 2,
                    getMeasuredWidth(), getMeasuredHeight() - yPadding - strokeWidth / 2, paint);
        }
    }

    @Override
    public void onThemeChanged() {
        applyThemeColor();
    }
}
