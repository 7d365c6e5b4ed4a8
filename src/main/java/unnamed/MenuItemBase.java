package unnamed;

import android.content.Context;
import android.graphics.Paint;

import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * An entry of a pop menu: its title and the padding and margins the menu lays it out with.
 */
public class MenuItemBase extends ThemedView {
    private static final int TEXT_SIZE_DP = 15;

    protected String text = "";
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;

    public MenuItemBase(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        text = title != null ? title : "";
        requestLayout();
        invalidate();
    }

    public String getTitle() {
        return text;
    }

    /** The width the title needs, with the content padding on both sides. */
    public int getTextWidth() {
        Paint paint = new Paint();
        paint.setTextSize(TEXT_SIZE_DP * getResources().getDisplayMetrics().density);
        return (int) Math.ceil(paint.measureText(text)) + ThemeTextSizes.getContentPadding() * 2
                + paddingLeft + paddingRight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }
}
