/*
 * One row of a pop-up menu: a fixed 50 dp item that draws its text left-aligned at the theme
 * content padding and, while pressed, an inset rounded highlight behind it. The constructor builds
 * the paints once, and applyTheme recolors them and refreshes the text offset on theme changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

public class MenuItem extends MenuItemBase {

    private static final int TEXT_SIZE = 15;
    public static final int PRESSED_RADIUS = 2;
    public static final int PRESSED_INSET = 4;
    public static final int ITEM_HEIGHT = 50;
    public static final int ITEM_MIN_WIDTH = 116;
    protected Paint textPaint;
    protected Paint backgroundPaint;
    protected RectF ref = new RectF();
    private int tx;

    public MenuItem(Context context) {
        super(context);
        initPaints();
        applyTheme();
    }

    private void initPaints() {
        paddingLeft = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingBottom = 0;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(),TEXT_SIZE));
    }

    private void applyTheme(){
    	backgroundPaint.setColor(LeTheme.getColor("FramePopMenuItem_BackgroundColor"));
        textPaint.setColor(LeTheme.getColor("FramePopMenuItem_TextColor"));
        // tx is the left edge of the text, taken from the theme's content padding.
        tx = ThemeTextSizes.getContentPadding();
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tw = MeasureSpec.getSize(widthMeasureSpec);
        int th = ViewUtils.dpToPx(getContext(), ITEM_HEIGHT);
        int tmp = getTextWidth();
        // The item grows past the offered width when its text is wider, so measuring never clips a
        // long label.
        if (tmp > tw) {
            tw = tmp;
        }
        setMeasuredDimension(tw, th);
    }
    
    @Override
    public void onThemeChanged() {
    	super.onThemeChanged();
    	applyTheme();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The highlight is a rounded rect inset 4 dp on every side with 2 dp corners, e.g. a 6 px
        // inset and 3 px radius at density 1.5.
        if (isPressed()) {
        	ref.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        	int pi = toPixels(PRESSED_INSET);
			ref.inset(pi, pi);
        	int pr = toPixels(PRESSED_RADIUS);
        	canvas.drawRoundRect(ref, pr, pr, backgroundPaint);
        }
        int ty = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
        canvas.drawText(text, tx, ty, textPaint);
    }

    protected int toPixels(int dp) {
        // Rounds density times dp to whole pixels, e.g. 2 dp at density 1.5 gives 3.
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }
}
