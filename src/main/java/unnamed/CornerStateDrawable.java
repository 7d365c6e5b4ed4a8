/*
 * Draws a background that picks one layer for the current view state and fades a pressed layer
 * over it, with optional rounded corners cut from that pressed layer. onStateChange compares the
 * previous and new state index to start the fade toward full or zero opacity, then lets the base
 * class store the new index and invalidate. draw paints the state layer, then the pressed layer at
 * the current fade value, then asks the fade for another frame. A state whose layer is unset falls
 * back to the base layer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.lenovo.browser.core.utils.CornerPathUtils;

public class CornerStateDrawable extends StateDrawableBase {

    private static final int DEFAULT_FADE_DURATION = 80;
    /**
     * Used directly as pixel offsets when placing the corner paths, with no density conversion.
     */
    private static final int DEFAULT_CORNER_RADIUS = 6;

    /**
     * Read each time a fade starts.
     */
    private static int fadeDuration = DEFAULT_FADE_DURATION;

    private Drawable baseDrawable;
    private Drawable pressedDrawable;
    private Drawable focusedEnabledDrawable;
    private Drawable disabledDrawable;
    private Drawable focusedDrawable;
    private Drawable selectedDrawable;
    private boolean roundTopLeft = false;
    private boolean roundBottomLeft = false;
    private boolean roundTopRight = false;
    private boolean roundBottomRight = false;
    /**
     * Fade amount of the pressed layer, multiplied by 255 to give its alpha in drawPressed.
     */
    private TimedValue fadeAnimator;
    private int cornerRadius;
    /**
     * Used only to erase the corner areas of the pressed layer; drawPressed gives it its own layer
     * so the erasing stays there.
     */
    private Paint cornerPaint;

    /**
     * The duration is static, so this changes fades started afterwards in every instance, not just
     * one.
     */
    public static void useSlowFade() {
        fadeDuration = 400;
    }

    public static void useFastFade() {
        fadeDuration = 80;
    }

    public CornerStateDrawable() {
        fadeAnimator = new TimedValue();
        cornerRadius = DEFAULT_CORNER_RADIUS;
        cornerPaint = new Paint();
        // Clears the pixels under the corner paths
        cornerPaint.setAlpha(0);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The new drawable holds the same Drawable objects, not copies, so bounds and alpha set while
     * one of them draws also change what the other holds. Its fade state and corner paint are new,
     * so the copy starts with no pressed fade.
     */
    public CornerStateDrawable copy() {
        CornerStateDrawable result = new CornerStateDrawable();
        result.setBaseDrawable(baseDrawable);
        result.setPressedDrawable(pressedDrawable);
        result.setFocusedEnabledDrawable(focusedEnabledDrawable);
        result.setDisabledDrawable(disabledDrawable);
        result.setFocusedDrawable(focusedDrawable);
        result.setSelectedDrawable(selectedDrawable);
        result.setCornerRadius(cornerRadius);
        result.setRoundBottomLeft(roundBottomLeft);
        result.setRoundTopLeft(roundTopLeft);
        result.setRoundBottomRight(roundBottomRight);
        result.setRoundTopRight(roundTopRight);
        return result;
    }

    public void setBaseDrawable(Drawable drawable) {
        baseDrawable = drawable;
    }

    /**
     * Replaces any drawable set for this slot with a solid colour layer; whichever of the two
     * setters runs last wins.
     */
    public void setBaseColor(int color) {
        baseDrawable = new ColorDrawable(color);
    }

    public void setPressedDrawable(Drawable drawable) {
        pressedDrawable = drawable;
    }

    public void setPressedColor(int color) {
        pressedDrawable = new ColorDrawable(color);
    }

    public void setFocusedEnabledDrawable(Drawable drawable) {
        focusedEnabledDrawable = drawable;
    }

    public void setFocusedEnabledColor(int color) {
        focusedEnabledDrawable = new ColorDrawable(color);
    }

    public void setDisabledDrawable(Drawable drawable) {
        disabledDrawable = drawable;
    }

    public void setDisabledColor(int color) {
        disabledDrawable = new ColorDrawable(color);
    }

    public void setFocusedDrawable(Drawable drawable) {
        focusedDrawable = drawable;
    }

    public void setFocusedColor(int color) {
        focusedDrawable = new ColorDrawable(color);
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
    }

    public void setSelectedColor(int color) {
        selectedDrawable = new ColorDrawable(color);
    }

    // The theme code names the base state normal, and the focused-enabled slot disabled-focused.

    public void setNormalDrawable(Drawable drawable) {
        setBaseDrawable(drawable);
    }

    public void setNormalColor(int color) {
        setBaseColor(color);
    }

    public void setDisabledFocusedDrawable(Drawable drawable) {
        setFocusedEnabledDrawable(drawable);
    }

    public void setDisabledFocusedColor(int color) {
        setFocusedEnabledColor(color);
    }

    /**
     * Takes effect at the next draw, since the corner paths are rebuilt each time; nothing here
     * requests a redraw.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setRoundTopLeft(boolean roundTopLeft) {
        this.roundTopLeft = roundTopLeft;
    }

    public void setRoundBottomLeft(boolean roundBottomLeft) {
        this.roundBottomLeft = roundBottomLeft;
    }

    public void setRoundTopRight(boolean roundTopRight) {
        this.roundTopRight = roundTopRight;
    }

    public void setRoundBottomRight(boolean roundBottomRight) {
        this.roundBottomRight = roundBottomRight;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The new index is computed before super.onStateChange overwrites stateIndex, so the
        // comparison still sees the old state. Entering pressed fades toward 1 and leaving it
        // fades toward 0, each from the current value, so a release midway through a fade-in
        // reverses from where it is. Moving between two non-pressed states leaves the fade alone.
        int newIndex = getStateIndex(stateSet);
        if (stateIndex != STATE_PRESSED && newIndex == STATE_PRESSED) {
            fadeAnimator.start(fadeAnimator.getValue(), 1.f, fadeDuration);
        } else if (stateIndex == STATE_PRESSED && newIndex != STATE_PRESSED) {
            fadeAnimator.start(fadeAnimator.getValue(), 0.f, fadeDuration);
        }

        return super.onStateChange(stateSet);
    }

    /**
     * The pressed layer follows every state branch, so after release it keeps fading out over the
     * new state. The index -1 from an unmatched state set goes to drawDisabled.
     */
    @Override
    public void draw(Canvas canvas) {
        // A pressed state (index 0) draws the base layer under the pressed fade.
        if (stateIndex == STATE_FOCUSED) {
            drawFocused(canvas);
        } else if (stateIndex == STATE_FOCUSED_ENABLED) {
            drawFocusedEnabled(canvas);
        } else if (stateIndex == STATE_SELECTED) {
            drawSelected(canvas);
        } else if (stateIndex == STATE_ENABLED || stateIndex == STATE_PRESSED) {
            drawEnabled(canvas);
        } else {
            drawDisabled(canvas);
        }

        // The pressed layer fades in and out over the current state
        drawPressed(canvas);

        // Runs after drawing, so each frame in which update returns true requests the next one
        // through invalidateSelf; once it returns false no further redraw is requested.
        updateAnimation();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * UNKNOWN because the drawn layers and their alpha vary with state.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    private void updateAnimation() {
        if (fadeAnimator.update()) {
            invalidateSelf();
        }
    }

    /**
     * Draws nothing when no pressed drawable is set, even though draw calls this in every state.
     */
    @Override
    public void drawPressed(Canvas canvas) {
        if (pressedDrawable != null) {
            if (roundBottomLeft || roundTopLeft || roundBottomRight || roundTopRight) {
                // The layer is needed because the CLEAR paint erases whatever lies beneath it.
                // Inside the layer that is only the pressed drawable, so the state layer already
                // on the canvas stays intact and shows through the cleared corners when the layer
                // is composited.
                int saveLayer = canvas.saveLayer(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, null, Canvas.ALL_SAVE_FLAG);
                // A fade value of 0.5 gives alpha (int) 127.5 = 127; a value of 0 makes the layer
                // invisible.
                pressedDrawable.setAlpha((int) (fadeAnimator.getValue() * 255));
                pressedDrawable.setBounds(getBounds());
                pressedDrawable.draw(canvas);

                if (roundTopLeft) {
                    // Each path is offset to its corner of the bounds. Left and top edges are used
                    // as they are, while right and bottom edges are moved in by cornerRadius; with
                    // bounds 0,0,100,40 and radius 6 the bottom-right path is offset to 94,34.
                    Path topLeft = CornerPathUtils.topLeftCorner(cornerRadius);
                    topLeft.offset(getBounds().left, getBounds().top);
                    canvas.drawPath(topLeft, cornerPaint);
                }
                if (roundTopRight) {
                    Path topRight = CornerPathUtils.topRightCorner(cornerRadius);
                    topRight.offset(getBounds().right - cornerRadius, getBounds().top);
                    canvas.drawPath(topRight, cornerPaint);
                }
                if (roundBottomRight) {
                    Path bottomRight = CornerPathUtils.bottomRightCorner(cornerRadius);
                    bottomRight.offset(getBounds().right - cornerRadius, getBounds().bottom - cornerRadius);
                    canvas.drawPath(bottomRight, cornerPaint);
                }
                if (roundBottomLeft) {
                    Path bottomLeft = CornerPathUtils.bottomLeftCorner(cornerRadius);
                    bottomLeft.offset(getBounds().left, getBounds().bottom - cornerRadius);
                    canvas.drawPath(bottomLeft, cornerPaint);
                }

                // Merges the layer back onto the canvas and undoes the save, along with any saves
                // nested after it.
                canvas.restoreToCount(saveLayer);
            } else {
                // With no rounded corners no layer is needed, and the pressed drawable goes
                // straight onto the canvas.
                pressedDrawable.setAlpha((int) (fadeAnimator.getValue() * 255));
                pressedDrawable.setBounds(getBounds());
                pressedDrawable.draw(canvas);
            }
        }
    }

    /**
     * The focused, focused-enabled, disabled and selected layers each fall back to the base layer
     * when unset.
     */
    @Override
    public void drawFocused(Canvas canvas) {
        if (focusedDrawable != null) {
            focusedDrawable.setBounds(getBounds());
            focusedDrawable.draw(canvas);
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void drawFocusedEnabled(Canvas canvas) {
        if (focusedEnabledDrawable != null) {
            focusedEnabledDrawable.setBounds(getBounds());
            focusedEnabledDrawable.draw(canvas);
        } else {
            drawEnabled(canvas);
        }
    }

    /**
     * Draws nothing when no base layer is set, so every fallback then leaves only the pressed
     * layer.
     */
    @Override
    public void drawEnabled(Canvas canvas) {
        if (baseDrawable != null) {
            baseDrawable.setBounds(getBounds());
            baseDrawable.draw(canvas);
        }
    }

    @Override
    public void drawDisabled(Canvas canvas) {
        if (disabledDrawable != null) {
            disabledDrawable.setBounds(getBounds());
            disabledDrawable.draw(canvas);
        } else {
            drawEnabled(canvas);
        }
    }

    @Override
    public void drawSelected(Canvas canvas) {
        if (selectedDrawable != null) {
            selectedDrawable.setBounds(getBounds());
            selectedDrawable.draw(canvas);
        } else {
            drawEnabled(canvas);
        }
    }
}
