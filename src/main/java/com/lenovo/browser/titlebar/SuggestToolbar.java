/*
 * Lays out a toolbar of fixed 46dp height with two button groups: left items packed from the left
 * edge and right items packed against the right edge, each in the order they were added. After the
 * children draw, it paints a vertical divider between each pair of adjacent items in a group and a
 * line along the bottom. Left and right D-pad presses that no child consumes move focus through
 * FocusFinder. Theme changes reload both drawables and the background color.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.TextToolbarButton;

public class SuggestToolbar extends BaseFrameView {
    public static final int TOOLBAR_HEIGHT = 46;
    public static final int UNUSED_PADDING = 4;
    public static final int TOOLBAR_DIVIDER_SIZE = 12;
    private List<SuggestTitleBarView.QuickTextButton> leftItems;
    private List<SuggestTitleBarView.QuickInputButton> rightItems;
    private Drawable bottomLine;
    private Drawable dividerDrawable;

    public SuggestToolbar(Context context) {
        super(context);
        setTag("suggest_toolbar");
        leftItems = new ArrayList<SuggestTitleBarView.QuickTextButton>();
        rightItems = new ArrayList<SuggestTitleBarView.QuickInputButton>();
        setWillNotDraw(false);
        onThemeChanged();
    }

    /**
     * List order sets layout and divider order; the button is also added as a child view.
     */
    public void addLeftItem(SuggestTitleBarView.QuickTextButton button) {
        leftItems.add(button);
        addView(button);
    }

    public void addRightItem(SuggestTitleBarView.QuickInputButton button) {
        rightItems.add(button);
        addView(button);
    }

    @Override
    public void onThemeChanged() {
        // Both drawables come from the same theme key; the bottom line uses its intrinsic height
        // as thickness, and each divider uses it as width.
        bottomLine = LeTheme
                .getDrawable("suggest_toolbar_divide_line");
        dividerDrawable = LeTheme
                .getDrawable("suggest_toolbar_divide_line");
        setBackgroundColor(LeThemeOldApi.getSuggestToolbarBg());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children get the toolbar's own specs; their measured widths decide positions in onLayout
        // and dispatchDraw.
        setMeasuredDimension(width, DensityUtils.dip2px(getContext(), TOOLBAR_HEIGHT));
        for (int i = 0; i < leftItems.size(); i++) {
            leftItems.get(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        for (int i = 0; i < rightItems.size(); i++) {
            rightItems.get(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = 0;
        int startY = 0;

        // Left items from the left edge, right items aligned to the right edge
        for (TextToolbarButton item : leftItems) {
            DensityUtils.layoutChild(item, startX, startY);
            startX += item.getMeasuredWidth();
        }

        int rightMeasuredWidth = 0;
        for (SuggestTitleBarView.QuickInputButton item : rightItems) {
            rightMeasuredWidth += item.getMeasuredWidth();
        }
        // Right items start at width minus their total width; e.g. width 1080 with items 200 and
        // 300 puts them at x = 580 and 780.
        startX = getMeasuredWidth() - rightMeasuredWidth;
        for (SuggestTitleBarView.QuickInputButton item : rightItems) {
            DensityUtils.layoutChild(item, startX, startY);
            startX += item.getMeasuredWidth();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int dividerHeight = DensityUtils.dip2px(getContext(), TOOLBAR_DIVIDER_SIZE);
        // Dividers are 12dp tall and vertically centered.
        int top = (getMeasuredHeight() - dividerHeight) / 2;

        int l = 0;
        if (leftItems.size() > 1) {
            for (int i = 1; i < leftItems.size(); i++) {
                // A divider goes at the boundary after item i-1; e.g. widths 100, 150, 120 give
                // dividers at x = 100 and 250, and none for a single item.
                l += leftItems.get(i - 1).getMeasuredWidth();
                dividerDrawable.setBounds(l, top, l + dividerDrawable.getIntrinsicHeight(), top + dividerHeight);
                dividerDrawable.draw(canvas);
            }
        }

        l = 0;
        for (SuggestTitleBarView.QuickInputButton item : rightItems) {
            l += item.getMeasuredWidth();
        }
        // Same right-edge start as onLayout, so the right dividers line up with the item
        // boundaries.
        l = getMeasuredWidth() - l;
        if (rightItems.size() > 1) {
            for (int i = 1; i < rightItems.size(); i++) {
                l += rightItems.get(i - 1).getMeasuredWidth();

                dividerDrawable.setBounds(l, top, l + dividerDrawable.getIntrinsicHeight(), top + dividerHeight);
                dividerDrawable.draw(canvas);
            }
        }

        bottomLine.setBounds(0, getMeasuredHeight() - bottomLine.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
        bottomLine.draw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Own D-pad handling runs only when super did not consume the event.
        return super.dispatchKeyEvent(event) || handleDpadNavigation(event);
    }

    private boolean handleDpadNavigation(KeyEvent event) {
        boolean keyEvent = false;
        View next = null;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    next = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);
                    keyEvent = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    next = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);
                    keyEvent = true;
                    break;
                }
                default:
                    break;
            }

            // If no view lies in that direction, focus stays on the current view but the key still
            // counts as handled.
            if (next != null) {
                next.requestFocus();
            } else if (keyEvent) {
                focusView.requestFocus();
            }
        }

        return keyEvent;
    }
}
