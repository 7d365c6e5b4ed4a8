package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * A button that draws an icon in its middle. The icon is tinted by state (pressed, focused,
 * disabled, normal) when a color is set for that state; a pressed icon replaces the icon while
 * pressed. Unless measured exactly, the button takes the icon's size.
 */
public class IconButton extends ThemedView {
    protected Drawable icon;
    private Drawable pressedIcon;
    private int normalColor;
    private int pressedColor;
    private int focusedColor;
    private int disabledColor;
    private ColorFilter normalColorFilter;
    private int pressBgColor;
    /** Room kept free on the right of the icon, for subclasses that draw text beside it. */
    protected int rightPadding;
    /** The icon's height as drawn, 0 without an icon. */
    protected int iconHeight;

    public IconButton(Context context) {
        super(context);
        setClickable(true);
    }

    public void setIcon(int resId) {
        setIcon(getResources().getDrawable(resId));
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
        if (icon != null && icon.isStateful()) {
            icon.setState(getDrawableState());
        }
        iconHeight = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
        requestLayout();
        invalidate();
    }

    public Drawable getIcon() {
        return icon;
    }

    /** Where the icon starts, from the button's left edge; the icon is centered. */
    public int getIconOffsetX() {
        return (getMeasuredWidth() - getIntrinsicWidth()) / 2;
    }

    public int getIntrinsicWidth() {
        return icon != null ? icon.getIntrinsicWidth() : 0;
    }

    public int getIntrinsicHeight() {
        return icon != null ? icon.getIntrinsicHeight() : 0;
    }

    public void setPressedIcon(Drawable drawable) {
        pressedIcon = drawable;
        invalidate();
    }

    /** A drawable that follows the button's state by itself (for example a TintStateDrawable). */
    public void setStateIconDrawable(Drawable drawable) {
        setIcon(drawable);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setNormalColorFilter(ColorFilter filter) {
        normalColorFilter = filter;
        invalidate();
    }

    public void setPressedColor(int color) {
        pressedColor = color;
        invalidate();
    }

    public void setFocusedColor(int color) {
        focusedColor = color;
        invalidate();
    }

    /** The background color while pressed; 0 for none. */
    public void setPressBgColor(int color) {
        pressBgColor = color;
        invalidate();
    }

    public void setDisabledColor(int color) {
        disabledColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (icon != null && icon.isStateful()) {
            icon.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = icon != null ? icon.getIntrinsicWidth() : 0;
        int h = icon != null ? icon.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(w, 0), widthMeasureSpec),
                resolveSize(Math.max(h, 0), heightMeasureSpec));
    }

    private ColorFilter currentFilter() {
        int color = normalColor;
        if (!isEnabled()) {
            color = disabledColor;
        } else if (isPressed()) {
            color = pressedColor;
        } else if (isFocused()) {
            color = focusedColor;
        }
        if (color != 0) {
            return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return normalColorFilter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressBgColor != 0 && isPressed()) {
            canvas.drawColor(pressBgColor);
        }
        Drawable d = isPressed() && pressedIcon != null ? pressedIcon : icon;
        if (d == null) {
            return;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getMeasuredWidth();
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getMeasuredHeight();
        int x = (getMeasuredWidth() - w) / 2;
        int y = (getMeasuredHeight() - h) / 2;
        d.setBounds(x, y, x + w, y + h);
        if (!d.isStateful()) {
            d.setColorFilter(currentFilter());
        }
        d.draw(canvas);
    }
}
