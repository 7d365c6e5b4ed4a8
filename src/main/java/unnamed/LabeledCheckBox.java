/*
 * Draws a check box image followed by a text label as one clickable, focusable view. Each click
 * flips the checked flag, swaps the on or off theme drawable and then notifies the listener with
 * the new state. setChecked changes the state without notifying. When the measure spec gives no
 * width or height, the view sizes itself from the box, gap and text width, or from a default
 * height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 文字前面带自定义选择框的自定义view
 * 
 * 
 */
public class LabeledCheckBox extends ThemedView implements View.OnClickListener {
    private Paint textPaint;
    private boolean checked = false;
    private Drawable boxDrawable;
    private int boxWidth;
    private String text;
    private int textGap;
    private int defaultHeight;
    private OnCheckedChangeListener listener;
    private final static int BOX_SIZE_DP = 31;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public LabeledCheckBox(Context context) {
        super(context);
        setTag("download_checkbox");
        // initSizes creates the text paint, so it must run before applyTheme sets the paint's
        // color and size.
        initSizes();
        applyTheme();
        setOnClickListener(this);
        setFocusable(true);
    }

    private void applyTheme() {
        textPaint.setColor(LeTheme.getColor("CheckBox_TextColor"));
        textPaint.setTextSize(ThemeTextSizes.getTextSize(2));
        updateDrawable();

    }

    private void initSizes() {
        boxWidth = ViewUtils.dp(getContext(), BOX_SIZE_DP);
        textGap = ThemeTextSizes.getGap(3);
        defaultHeight = ThemeTextSizes.getDefaultHeight(3);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public void setText(int res) {
        setText(getResources().getString(res));
    }

    /**
     * Only stores the text; no redraw or remeasure is requested here.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        updateDrawable();
        invalidate();
    }

    public void setCheckBoxListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void updateDrawable() {
        if (checked) {
            boxDrawable = LeTheme.getDrawable("checkbox_on");
        } else {
            boxDrawable = LeTheme.getDrawable("checkbox_off");
        }
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        // The drawable is swapped before the listener runs, so the image already matches the state
        // the listener receives.
        updateDrawable();
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            if (text != null) {
                // At density 2, a 62 px box, a 10 px gap and 80 px of text give a width of 152.
                // With no text the width stays 0.
                width = (int) (boxWidth + textGap + textPaint.measureText(text));
            }
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height == 0) {
            height = defaultHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Passes the view's drawable state, such as pressed or focused, to the box drawable so
        // that state-dependent images follow it.
        boxDrawable.setState(getDrawableState());
        int x = 0, y;
        y = (getMeasuredHeight() - boxDrawable.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, boxDrawable, x, y);
        if (text != null) {
            // The text starts after the box width plus the gap, and its baseline is placed to
            // center it vertically.
            x = 0 + (boxWidth + textGap);
            y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
            canvas.drawText(text, x, y, textPaint);
        }
    }

    public int getCheckBoxTextWidth() {
        // Returns the whole measured width, box and gap included.
        return getMeasuredWidth();
    }
}
