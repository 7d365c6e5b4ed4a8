package com.lenovo.browser.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ViewUtils;

/**
 * One choice of an OptionDialog: its text on the left and, when checked, a check mark on the
 * right. The text takes the pressed colour while the row is pressed.
 */
public class OptionItem extends android.view.View {
    private static final int MARK_SIZE_DP = 12;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private int textColor;
    private int textPressedColor;

    public OptionItem(Context context, String text) {
        super(context);
        this.text = text;
        setClickable(true);
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextPressedColor(int color) {
        textPressedColor = color;
    }

    public void refreshTheme() {
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isPressed() ? textPressedColor : textColor);
        int padding = ThemeTextSizes.getItemPadding();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - fm.bottom - fm.top) / 2;
        canvas.drawText(text, padding, baseline, paint);
        if (checked) {
            float mark = ViewUtils.dpToPx(getContext(), MARK_SIZE_DP);
            float x = getWidth() - padding - mark;
            float y = getHeight() / 2f;
            paint.setStrokeWidth(mark / 6);
            canvas.drawLine(x, y, x + mark / 3, y + mark / 3, paint);
            canvas.drawLine(x + mark / 3, y + mark / 3, x + mark, y - mark / 2, paint);
        }
    }
}
