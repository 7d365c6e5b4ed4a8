package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One tab of a TabEvents bar: a label drawn in the normal or the selected colour, with a pressed
 * background.
 */
public class TabButton extends View implements ThemeListener {
    private static final int PADDING_X = 12;

    protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float defaultTextSize = textPaint.getTextSize();
    protected String label;
    private int normalColor;
    private int selectColor;
    private int bgPressColor;
    private int textSize;
    private int selectedTextSize;

    public TabButton(Context context) {
        this(context, 0xff000000, 0xff000000);
    }

    /**
     * @param color the label colour
     */
    public TabButton(Context context, int color) {
        this(context, color, color);
    }

    public TabButton(Context context, int normalColor, int selectColor) {
        super(context);
        this.normalColor = normalColor;
        this.selectColor = selectColor;
        setClickable(true);
    }

    public void setTitle(String title) {
        label = title;
        requestLayout();
        invalidate();
    }

    public String getTitle() {
        return label;
    }

    public void setBgPressColor(int color) {
        bgPressColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    void setSelectedTextSize(int size) {
        selectedTextSize = size;
    }

    void setColors(int normal, int select) {
        normalColor = normal;
        selectColor = select;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = Math.round(PADDING_X * getResources().getDisplayMetrics().density);
        int width = (label == null ? 0 : (int) textPaint.measureText(label)) + 2 * padding;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(textSize * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed() && bgPressColor != 0) {
            canvas.drawColor(bgPressColor);
        }
        if (label != null) {
            textPaint.setColor(isSelected() ? selectColor : normalColor);
            if (isSelected() && selectedTextSize > 0) {
                textPaint.setTextSize(selectedTextSize);
            } else {
                textPaint.setTextSize(textSize > 0 ? textSize : defaultTextSize);
            }
            float x = (getWidth() - textPaint.measureText(label)) / 2;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float y = (getHeight() - (fm.bottom - fm.top)) / 2 - fm.top;
            canvas.drawText(label, x, y, textPaint);
        }
    }
}
