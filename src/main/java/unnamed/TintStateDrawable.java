/*
 * Draws a single image centred at its intrinsic size and varies it by state, either with a
 * per-state image or with a per-state colour filter on the base image. Each state method tries its
 * own drawable first, then its own filter on the base, then falls back to drawEnabled, which draws
 * the base with the base filter. A state filter is set on the shared base drawable for one draw
 * and cleared afterwards. The state itself is chosen by the base class.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import com.lenovo.browser.core.utils.ColorFilterUtils;

public class TintStateDrawable extends StateDrawableBase {

    private Drawable baseDrawable;
    private Drawable pressedDrawable;
    private Drawable focusedEnabledDrawable;
    private Drawable enabledDrawable;
    private Drawable focusedDrawable;
    private Drawable selectedDrawable;

    /**
     * These filters are applied to baseDrawable; a state's filter is ignored when that state has
     * its own drawable.
     */
    private ColorFilter baseFilter;
    private ColorFilter pressedFilter;
    private ColorFilter focusedEnabledFilter;
    private ColorFilter enabledFilter;
    private ColorFilter focusedFilter;
    private ColorFilter selectedFilter;

    public TintStateDrawable() {
    }

    public void setBaseDrawable(Drawable drawable) {
        baseDrawable = drawable;
    }

    /**
     * Replaces the base filter with one built from the colour; setBaseFilter and setColorFilter
     * assign the same field.
     */
    public void setBaseTint(int tint) {
        baseFilter = ColorFilterUtils.createColorFilter(tint);
    }

    public void setBaseFilter(ColorFilter filter) {
        baseFilter = filter;
    }

    public void setPressedDrawable(Drawable drawable) {
        pressedDrawable = drawable;
    }

    public void setPressedTint(int tint) {
        pressedFilter = ColorFilterUtils.createColorFilter(tint);
    }

    public void setFocusedEnabledDrawable(Drawable drawable) {
        focusedEnabledDrawable = drawable;
    }

    public void setFocusedEnabledTint(int tint) {
        focusedEnabledFilter = ColorFilterUtils.createColorFilter(tint);
    }

    public void setEnabledDrawable(Drawable drawable) {
        enabledDrawable = drawable;
    }

    public void setEnabledTint(int tint) {
        enabledFilter = ColorFilterUtils.createColorFilter(tint);
    }

    public void setFocusedDrawable(Drawable drawable) {
        focusedDrawable = drawable;
    }

    public void setFocusedTint(int tint) {
        focusedFilter = ColorFilterUtils.createColorFilter(tint);
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
    }

    public void setSelectedTint(int tint) {
        selectedFilter = ColorFilterUtils.createColorFilter(tint);
    }

    // The theme code names the states normal (the base), disabled (the "enabled" slot, which draws
    // the disabled state) and disabled-focused (the focused-enabled slot), and their tints colors.

    public void setNormalDrawable(Drawable drawable) {
        setBaseDrawable(drawable);
    }

    public void setNormalColor(int color) {
        setBaseTint(color);
    }

    public void setBaseColor(int color) {
        setBaseTint(color);
    }

    public void setPressedColor(int color) {
        setPressedTint(color);
    }

    public void setFocusedColor(int color) {
        setFocusedTint(color);
    }

    public void setSelectedColor(int color) {
        setSelectedTint(color);
    }

    public void setFocusedEnabledColor(int color) {
        setFocusedEnabledTint(color);
    }

    public void setDisabledDrawable(Drawable drawable) {
        setEnabledDrawable(drawable);
    }

    public void setDisabledColor(int color) {
        setEnabledTint(color);
    }

    public void setDisabledFocusedDrawable(Drawable drawable) {
        setFocusedEnabledDrawable(drawable);
    }

    public void setDisabledFocusedColor(int color) {
        setFocusedEnabledTint(color);
    }

    /**
     * The intrinsic size comes from the base image alone, even if state images differ in size; it
     * is 0 without a base.
     */
    @Override
    public int getIntrinsicWidth() {
        return baseDrawable == null ? 0 : baseDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return baseDrawable == null ? 0 : baseDrawable.getIntrinsicHeight();
    }

    @Override
    public void drawPressed(Canvas canvas) {
        // Here and in the other state methods, a filter with no base image draws nothing instead
        // of falling back.
        if (pressedDrawable != null) {
            drawCentered(canvas, pressedDrawable);
        } else if (pressedFilter != null) {
            if (baseDrawable != null) {
                baseDrawable.setColorFilter(pressedFilter);
                drawCentered(canvas, baseDrawable);
                // Clearing the filter keeps this tint off the base image in later draws;
                // drawEnabled reapplies baseFilter itself whenever it is set.
                baseDrawable.setColorFilter(null);
            }
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void drawFocused(Canvas canvas) {
        if (focusedDrawable != null) {
            drawCentered(canvas, focusedDrawable);
        } else if (focusedFilter != null) {
            if (baseDrawable != null) {
                baseDrawable.setColorFilter(focusedFilter);
                drawCentered(canvas, baseDrawable);
                baseDrawable.setColorFilter(null);
            }
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void drawFocusedEnabled(Canvas canvas) {
        if (focusedEnabledDrawable != null) {
            drawCentered(canvas, focusedEnabledDrawable);
        } else if (focusedEnabledFilter != null) {
            if (baseDrawable != null) {
                baseDrawable.setColorFilter(focusedEnabledFilter);
                drawCentered(canvas, baseDrawable);
                baseDrawable.setColorFilter(null);
            }
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void drawEnabled(Canvas canvas) {
        if (baseDrawable != null) {
            // A null base filter is not applied, so the base draws with whatever filter it
            // currently holds, which is null after any other state's filtered draw.
            if (baseFilter != null) {
                baseDrawable.setColorFilter(baseFilter);
            }
            drawCentered(canvas, baseDrawable);
        }
    }

    @Override
    public void drawDisabled(Canvas canvas) {
        // The enabled slot serves the disabled state, which the base class sends here for index
        // -1.
        if (enabledDrawable != null) {
            drawCentered(canvas, enabledDrawable);
        } else if (enabledFilter != null) {
            if (baseDrawable != null) {
                baseDrawable.setColorFilter(enabledFilter);
                drawCentered(canvas, baseDrawable);
                baseDrawable.setColorFilter(null);
            }
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        if (selectedDrawable != null) {
            drawCentered(canvas, selectedDrawable);
        } else if (selectedFilter != null) {
            if (baseDrawable != null) {
                baseDrawable.setColorFilter(selectedFilter);
                drawCentered(canvas, baseDrawable);
                baseDrawable.setColorFilter(null);
            }
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * A filter set from outside replaces only the base filter, so it affects the normal state and
     * the states that fall back to it.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        baseFilter = cf;
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    private void drawCentered(Canvas canvas, Drawable drawable) {
        setCenteredBounds(drawable);
        drawable.draw(canvas);
    }

    // Centers the drawable at its intrinsic size within this drawable's bounds
    private void setCenteredBounds(Drawable drawable) {
        // With bounds 0,0,100,60 and a 24 by 24 image, left = 38 and top = 18, giving 38,18,62,42.
        // An image larger than the bounds gets a negative offset and overhangs them by the same
        // amount on each side.
        int left = getBounds().left;
        int top = getBounds().top;
        left += (getBounds().width() - drawable.getIntrinsicWidth()) / 2;
        top += (getBounds().height() - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
    }
}
