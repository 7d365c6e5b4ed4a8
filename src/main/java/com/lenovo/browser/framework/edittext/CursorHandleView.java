/*
 * Draws a draggable text handle in a popup anchored to a SelectionEditText, in one of three roles:
 * LEFT, RIGHT or CENTER. Touches on the left and right handles go to the host first. Anything the
 * host does not consume, and every center-handle touch, is handled here, and dragging moves the
 * host cursor through dragHandle. The center handle also runs a long-press check and an auto-hide
 * timer: pressing or dragging it cancels the pending hide, and lifting the finger schedules a
 * detach five seconds later. The drawable is tinted for the dark theme at construction, on
 * onThemeChanged and on event-center notifications.
 */
package com.lenovo.browser.framework.edittext;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

@SuppressLint({"NewApi", "RtlHardcoded", "ClickableViewAccessibility"})
public class CursorHandleView
        extends AnchorPopupLayout implements ThemeListener {

    // Milliseconds after release before a center handle detaches itself through hideRunnable.
    private static final int LONG_PRESS_HIDE_DELAY = 5000;
    // Lower bound in dp that getHandleHeight enforces, so a small drawable still reports a usable
    // height.
    private static final int MIN_HANDLE_HEIGHT = 30;
    static final int LEFT = 0;
    static final int CENTER = 1;
    static final int RIGHT = 2;
    // Y of the finger inside the handle at ACTION_DOWN; dragHandle subtracts it so the handle
    // keeps its grab point instead of jumping by that amount.
    private int touchOffsetY = 0;
    private Drawable handleDrawable;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable centerDrawable;
    private SelectionEditText host;

    protected int touchDownX;
    protected int touchDownY;
    protected int touchRawDownX;
    protected int touchRawDownY;
    protected boolean hasPerformedLongPress;
    protected int touchSlop;

    private LongPressChecker longPressChecker;

    // Posted by isAnchorVisible and removed by initContainer; when it runs it detaches the handle
    // and, only for the center role, notifies the host.
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            detach();
            if (handlePosition == CENTER) {
                host.onCenterHandleHide();
            }
        }
    };

    private int handlePosition;


    // The role is fixed here, because setOrientation is only called from this constructor, so the
    // drawable chosen below never changes; the registered observer re-applies the theme tint
    // whenever the event center delivers to it.
    public CursorHandleView(int handlePosition, SelectionEditText host) {
        super(host);
        this.host = host;
        this.handlePosition = handlePosition;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOrientation(handlePosition);
        setWillNotDraw(false);
        applyThemeColor();
        LeEventCenter.getInstance().registerObserver(
                new LeEventCenter.EventObserver() {
                    @Override
                    public void onEventRecieved(int eventId, Object obj) {
                        applyThemeColor();
                    }
                }, 200);
    }

    // Each role keeps its own lazily loaded instance of the same drawable resource; marginX is
    // half the intrinsic width rounded, so a 41px wide drawable gives round(20.5) = 21.
    private void setOrientation(int position) {
        switch (position) {
            case LEFT:
                if (leftDrawable == null) {
                    leftDrawable = loadDrawable(R.drawable.edittext_select);
                }
                handleDrawable = leftDrawable;
                marginX = Math.round(handleDrawable.getIntrinsicWidth() / 2.0f);
                break;
            case RIGHT:
                if (rightDrawable == null) {
                    rightDrawable = loadDrawable(R.drawable.edittext_select);
                }
                handleDrawable = rightDrawable;
                marginX = Math.round(handleDrawable.getIntrinsicWidth() / 2.0f);
                break;
            default:
                if (centerDrawable == null) {
                    centerDrawable = loadDrawable(R.drawable.edittext_select);
                }
                handleDrawable = centerDrawable;
                marginX = Math.round(handleDrawable.getIntrinsicWidth() / 2.0f);
                break;
        }
        marginY = 0;
        invalidate();
    }

    // API 21 and later use the theme-aware getDrawable overload; older versions fall back to the
    // one-argument call.
    private Drawable loadDrawable(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return getResources().getDrawable(id, getContext().getTheme());
        } else {
            return getResources().getDrawable(id);
        }
    }

    // Tints only handleDrawable, so setOrientation must have run first or this throws on null.
    private void applyThemeColor() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            handleDrawable.setColorFilter(ColorFilterUtils.getDarkColorFilter());
        } else {
            handleDrawable.clearColorFilter();
        }
    }

    // For example a 24px drawable at density 3 returns max(24, 90) = 90px.
    public int getHandleHeight(){
        return  Math.max(handleDrawable.getIntrinsicHeight(), ViewUtils.dpToPx(getContext(),
                MIN_HANDLE_HEIGHT));
    }

    @Override
    public void onThemeChanged() {
        applyThemeColor();
    }

    // Ignores the parent's measure specs; the view is always exactly the drawable's intrinsic
    // size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = handleDrawable.getIntrinsicWidth();
        int height = handleDrawable.getIntrinsicHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        handleDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        handleDrawable.draw(canvas);
    }

    // Removes every pending copy of hideRunnable; called on press, during drag and from detach.
    public void initContainer() {
        removeCallbacks(hideRunnable);
    }

    // postDelayed does not replace an earlier pending copy, so repeated calls without
    // initContainer in between queue several hides.
    public void isAnchorVisible() {
        postDelayed(hideRunnable, LONG_PRESS_HIDE_DELAY);
    }

    @Override
    void detach() {
        initContainer();
        super.detach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;

        // Tells the host which side is being dragged before it sees the event; a center touch
        // leaves that flag unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (handlePosition == LEFT) {
                host.setCurrentTouchLeft(true);
            } else if (handlePosition == RIGHT) {
                host.setCurrentTouchLeft(false);
            }
        }

        // If the host consumes the event for a left or right handle, all of the handle's own drag
        // and long-press logic below is skipped.
        if (handlePosition == LEFT && host.onLeftTouchEvent(event) ||
                handlePosition == RIGHT && host.onRightTouchEvent(event)) {

            return handled;

        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int pos = (int) event.getY();
                touchOffsetY = pos;

                // Only the center handle tracks long press and auto-hide; for the others
                // ACTION_DOWN just stores touchOffsetY.
                if (handlePosition == CENTER) {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    touchRawDownX = (int) event.getRawX();
                    touchRawDownY = (int) event.getRawY();
                    hasPerformedLongPress = false;
                    updatePosition();
                    // no auto-hide while the handle is pressed
                    initContainer();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Every role drags on move; only the center role also checks slop and holds off
                // the hide timer.
                dragHandle(event.getRawX(), event.getRawY());
                if (handlePosition == CENTER) {
                    float tempX = event.getRawX();
                    float tempY = event.getRawY();
                    // Movement past slop from the raw down point, on either axis, cancels the
                    // pending long press.
                    if (Math.abs(tempX - touchRawDownX) > touchSlop
                            || Math.abs(tempY - touchRawDownY) > touchSlop) {
                        removeLongPressCallback();
                    }
                    initContainer();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handlePosition == CENTER) {
                    // If the long press has not fired yet, its callback is removed so it cannot
                    // fire after release.
                    if (!hasPerformedLongPress) {
                        removeLongPressCallback();
                    }
                    isAnchorVisible();
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }


    // Target y is the raw finger y minus the grab offset and half the first line's height. For
    // example rawY 800, touchOffsetY 20 and a 61px line give 800 - 20 - 30 = 750, with integer
    // halving.
    void dragHandle(float rawX, float rawY) {
        int height = host.getLayout().getLineBottom(0) - host.getLayout().getLineTop(0);
        float y = rawY - touchOffsetY - (height / 2);
        Point point = host.moveCursor(handlePosition, Math.round(rawX), Math.round(y));

        // A -1 in either coordinate means the host returned no position, so the handle stays where
        // it is.
        if (point.x != -1 && point.y != -1) {
            setOffset(point.x, point.y);
        }
    }

    // Restarts the long-press timer: clears the flag, drops any pending check, records the window
    // attach count and posts the check after the platform long-press timeout.
    protected void updatePosition() {
        hasPerformedLongPress = false;
        removeLongPressCallback();
        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker();
        }
        longPressChecker.recordAttachCount();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    protected void removeLongPressCallback() {
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    // Fires performLongClick only if the handle still has a parent and the window attach count
    // matches the recorded one, so a detach and reattach in between cancels it.
    private final class LongPressChecker implements Runnable {

        private int attachCount;

        @Override
        public void run() {
            if (CursorHandleView.this.getParent() != null
                    && this.attachCount == CursorHandleView.this.getWindowAttachCount()
                    && CursorHandleView.this.performLongClick()) {
                hasPerformedLongPress = true;
            }
        }

        public void recordAttachCount() {
            this.attachCount = CursorHandleView.this.getWindowAttachCount();
        }
    }

}
