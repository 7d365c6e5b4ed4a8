/*
 * A focusable check box drawn by hand. It shows a themed on or off icon vertically centred at the
 * left edge, with the label drawn after it at an offset of the box size plus a themed gap.
 * setChecked swaps the icon and redraws. A theme change applies the text colour, text size and
 * icon again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

public class TextCheckBox extends ThemedView {

    private static final int BOX_SIZE_DP = 26;

    private int boxSize, gap, defaultHeight;
    private Drawable icon;
    private Paint paint;
    private String text;
    private boolean checked = false;

    public TextCheckBox(Context context) {
        super(context);
        setTag("download_checkbox");
        // initDimensions must run first because it creates the paint that applyThemeStyle writes
        // the colour and size into.
        initDimensions();
        applyThemeStyle();
        setFocusable(true);
    }

    private void applyThemeStyle() {
        paint.setColor(LeTheme.getColor("CheckBox_TextColor"));
        paint.setTextSize(ThemeTextSizes.getTextSize(2));
        updateIcon();
    }

    private void initDimensions() {
        boxSize = ViewUtils.dp2px(getContext(), BOX_SIZE_DP);
        gap = ThemeTextSizes.getPadding(1);
        defaultHeight = ThemeTextSizes.getHeight(3);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyThemeStyle();
    }

    public void setText(int resid) {
        // This resolves the string resource and passes it to setText(String).
        setText(getResources().getString(resid));
    }

    public void setText(String text) {
        // Setting the text does not call invalidate or requestLayout, so the new label appears
        // only on the next draw.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * A colour set here is replaced on the next theme change, because applyThemeStyle writes the
     * theme colour into the paint again.
     */
    public void setTextColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateIcon();
        invalidate();
    }

    private void updateIcon() {
        if (checked) {
            // The drawable is fetched from the theme each time the checked state changes or the
            // theme changes.
            icon = LeTheme.getDrawable("checkbox_on");
        } else {
            icon = LeTheme.getDrawable("checkbox_off");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // A width spec of 0 with text present makes the view just wide enough for the box, the gap
        // and the text. For example, 78 + 12 + 150 gives 240 pixels.
        if (measuredWidth == 0 && text != null) {
            measuredWidth = (int) (boxSize + gap + paint.measureText(text));
        }

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A height spec of 0 falls back to the themed default height.
        measuredHeight = measuredHeight > 0 ? measuredHeight : defaultHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon takes the view's current drawable state, such as focused or pressed, before it
        // is drawn.
        icon.setState(getDrawableState());
        // For example, a height of 90 and an icon 78 tall place the icon's top at 6.
        int iconTop = (getMeasuredHeight() - icon.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, icon, 0, iconTop);

        if (text != null) {
            // The text starts after boxSize plus gap, whatever the icon's actual width is.
            int textLeft = 0 + (boxSize + gap);
            int textTop = TextMeasureUtils.getCenteredY(getMeasuredHeight(), paint);
            canvas.drawText(text, textLeft, textTop, paint);
        }
    }
}
