package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Top container of a screen. It may be drawn below a translucent status bar, and it tells
 * subclasses when the soft keyboard opens, changes height or closes.
 */
public class BaseView extends FrameLayout {
    private final boolean belowStatusBar;
    private int keyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public BaseView(Context context) {
        this(context, false);
    }

    public BaseView(Context context, boolean belowStatusBar) {
        super(context);
        this.belowStatusBar = belowStatusBar;
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        View root = getRootView();
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        // Anything under a fifth of the screen is a navigation bar, not a keyboard.
        int height = covered > root.getHeight() / 5 ? covered : 0;
        if (height != keyboardHeight) {
            keyboardHeight = height;
            onKeyboardChanged(height);
        }
    }

    /**
     * @param keyboardHeight the height the keyboard covers, 0 when it is closed
     */
    protected void onKeyboardChanged(int keyboardHeight) {
    }

    /**
     * Moves the view up by the offset, or back down with 0.
     */
    protected void offsetForKeyboard(View view, int offset) {
        view.setTranslationY(-offset);
    }

    /**
     * The top of this view's parent on the screen area, where the keyboard pushes it.
     */
    protected int getRootParentTop() {
        ViewParent parent = getParent();
        return parent instanceof View ? ((View) parent).getTop() : getTop();
    }

    /**
     * The top of the parent when nothing pushes it: below the status bar when drawn under it.
     */
    protected int getNormalTop() {
        if (!belowStatusBar) {
            return 0;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
