package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A button that floats over a window and that the user can drag. It keeps one position for
 * portrait and one for landscape (-1 until it has been placed) and stays inside its bounds, or
 * inside its parent when it has none.
 */
public class FloatingButton extends ViewGroup implements ThemeListener {

    public interface OnMovableClickListener {
        void onMovableClick(FloatingButton button);
    }

    public interface OnFloatingButtonClickListener {
        void onClick(FloatingButton view);
    }

    protected Rect bounds;
    protected int portraitX = -1;
    protected int portraitY = -1;
    protected int landscapeX = -1;
    protected int landscapeY = -1;

    private Drawable icon;
    private Drawable pressedIcon;
    private OnMovableClickListener movableClickListener;
    private OnFloatingButtonClickListener clickListener;
    private boolean moving;
    private float downRawX;
    private float downRawY;
    private int downLeft;
    private int downTop;
    private final int touchSlop;

    public FloatingButton(Context context, Rect bounds) {
        super(context);
        this.bounds = bounds;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * The area the button may move in.
     */
    public void setActiveRect(Rect rect) {
        bounds = rect;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
        requestLayout();
        invalidate();
    }

    public void setIcon(int resId) {
        setIcon(getResources().getDrawable(resId));
    }

    public void setPressedIcon(Drawable drawable) {
        pressedIcon = drawable;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
    }

    public void setOnMovableClickListener(OnMovableClickListener listener) {
        movableClickListener = listener;
    }

    public void setOnMovableClickListener(OnFloatingButtonClickListener listener) {
        clickListener = listener;
    }

    /**
     * True while, or after, the last touch dragged the button rather than tapped it.
     */
    public boolean getMovingFlag() {
        return moving;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private Rect getMoveBounds() {
        if (bounds != null) {
            return bounds;
        }
        View parent = (View) getParent();
        return parent == null ? new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight())
                : new Rect(0, 0, parent.getWidth(), parent.getHeight());
    }

    /**
     * Places the button at its position for the current orientation, the default one when none
     * is saved.
     */
    public void layoutInParent(ViewGroup parent) {
        if ((isLandscape() ? landscapeX : portraitX) < 0) {
            resetPosition();
        }
        int x = isLandscape() ? landscapeX : portraitX;
        int y = isLandscape() ? landscapeY : portraitY;
        layout(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
        onLayout(x, y, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Moves the button, kept inside its bounds, and keeps the spot for the current orientation.
     */
    public void moveTo(int x, int y, String reason) {
        Rect area = getMoveBounds();
        x = Math.max(area.left, Math.min(x, area.right - getMeasuredWidth()));
        y = Math.max(area.top, Math.min(y, area.bottom - getMeasuredHeight()));
        if (isLandscape()) {
            landscapeX = x;
            landscapeY = y;
        } else {
            portraitX = x;
            portraitY = y;
        }
        layout(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
        onMoved(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
    }

    /**
     * The default spot: the bottom right corner of the bounds.
     */
    protected void resetPosition() {
        Rect area = getMoveBounds();
        moveTo(area.right - getMeasuredWidth(), area.bottom - getMeasuredHeight(), "reset");
    }

    /**
     * After a drag: stays where it was dropped.
     */
    protected void snapToEdge(int left, int top, int width, int height) {
        moveTo(left, top, "snap");
    }

    protected void savePosition() {
    }

    protected void onMoved(int left, int top, int right, int bottom) {
    }

    protected void onLayout(int x, int y, int width, int height) {
    }

    protected void onPositionChanged() {
    }

    protected void onPositionChanged(int portraitX, int portraitY, int landscapeX, int landscapeY) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = icon != null ? icon.getIntrinsicWidth() : 0;
        int height = icon != null ? icon.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = isPressed() && pressedIcon != null ? pressedIcon : icon;
        if (d != null) {
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            moving = false;
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downLeft = getLeft();
            downTop = getTop();
            setPressed(true);
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - downRawX;
            float dy = event.getRawY() - downRawY;
            if (moving || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                moving = true;
                moveTo(downLeft + (int) dx, downTop + (int) dy, "drag");
            }
            return true;
        case MotionEvent.ACTION_UP:
            setPressed(false);
            if (moving) {
                snapToEdge(getLeft(), getTop(), getWidth(), getHeight());
                savePosition();
                onPositionChanged();
                onPositionChanged(portraitX, portraitY, landscapeX, landscapeY);
            } else {
                performClick();
            }
            if (movableClickListener != null) {
                movableClickListener.onMovableClick(this);
            }
            if (!moving && clickListener != null) {
                clickListener.onClick(this);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            setPressed(false);
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
