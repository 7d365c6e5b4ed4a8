package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A button drawn as one line of centred text, in a normal, pressed and disabled colour.
 */
public class TextButton extends View implements ThemeListener {

    protected String text;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xff000000;
    private int pressedColor;
    private int disabledColor;
    private int selectedColor;
    private ColorStateList stateColor;
    private StateValueMap stateValues;
    private int normalBgColor;
    private int pressBgColor;
    private int disableBgColor;
    private int focusBgColor;
    private int fixedWidth;
    private int fixedHeight;

    public TextButton(Context context, int strId) {
        this(context, context.getString(strId));
    }

    public TextButton(Context context, String text) {
        super(context);
        this.text = text == null ? "" : text;
        pressedColor = textColor;
        disabledColor = textColor;
        setClickable(true);
    }

    public TextButton(Context context, String text, int width, int height) {
        this(context, text);
        fixedWidth = width;
        fixedHeight = height;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setText(int strId) {
        setText(getContext().getString(strId));
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        pressedColor = color;
        disabledColor = color;
        stateColor = null;
        stateValues = null;
        invalidate();
    }

    public void setTextColor(ColorStateList colors) {
        stateColor = colors;
        invalidate();
    }

    /**
     * The colour follows the view's state through the map.
     */
    public void setTextColor(StateValueMap colors) {
        stateValues = colors;
        invalidate();
    }

    public void setTextPressedColor(int color) {
        pressedColor = color;
        invalidate();
    }

    public void setTextDisabledColor(int color) {
        disabledColor = color;
        invalidate();
    }

    public void setTextSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setNormalBgColor(int color) {
        normalBgColor = color;
        invalidate();
    }

    public void setPressBgColor(int color) {
        pressBgColor = color;
        invalidate();
    }

    public void setDisableBgColor(int color) {
        disableBgColor = color;
        invalidate();
    }

    public void setFocusBgColor(int color) {
        focusBgColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int width = fixedWidth > 0 ? fixedWidth
                : (int) textPaint.measureText(text) + getPaddingLeft() + getPaddingRight();
        int height = fixedHeight > 0 ? fixedHeight
                : fm.bottom - fm.top + getPaddingTop() + getPaddingBottom();
        // a plain size passed as the spec (no mode bits, as the program's views measure their
        // buttons) is the button's size; 0 leaves it its own
        if (widthMeasureSpec > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = widthMeasureSpec;
        }
        if (heightMeasureSpec > 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = heightMeasureSpec;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bg = !isEnabled() ? disableBgColor : isPressed() ? pressBgColor
                : isFocused() ? focusBgColor : normalBgColor;
        if (bg != 0) {
            canvas.drawColor(bg);
        }
        int color;
        if (stateValues != null) {
            stateValues.setState(getDrawableState());
            color = stateValues.getCurrentValue();
        } else if (stateColor != null) {
            color = stateColor.getColorForState(getDrawableState(), stateColor.getDefaultColor());
        } else if (!isEnabled()) {
            color = disabledColor;
        } else if (isPressed()) {
            color = pressedColor;
        } else if (isSelected() && selectedColor != 0) {
            color = selectedColor;
        } else {
            color = textColor;
        }
        textPaint.setColor(color);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        float x = (getWidth() - textPaint.measureText(text)) / 2;
        float y = (getHeight() - fm.bottom - fm.top) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public void onThemeChanged() {
        invalidate();
    }
}
