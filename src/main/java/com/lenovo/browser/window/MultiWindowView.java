/*
 * Builds the multi-window panel that appears over the page: the scrollable bar list at the top and
 * a "create new window" button centred below it, on a themed background. Measuring works out how
 * much height is left for the bars once the gaps, the button, the toolbar and the title bar are
 * subtracted, and measures the bar list within that height. The button is placed below the bar
 * list. Switching to a bar or creating a window first takes the control center out of multi-window
 * mode. Up and down D-pad keys move focus inside the panel, and pressing up at the top moves focus
 * to the title bar.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ContentView;
import unnamed.RootView;
import unnamed.ThemedButton;
import unnamed.ToolbarView;
import unnamed.ViewUtils;

public class MultiWindowView extends ContentView {
    /**
     * These two dp gaps have different roles in different places: computeAvailableHeight reserves
     * 12 above and 16 for the button gap, while measureContentHeight and onLayout use 12 between
     * bars and button and 16 below the button.
     */
    private static final int TOP_GAP_DP = 12;
    private static final int BUTTON_GAP_DP = 16;

    private static final int FLAG_NONE = 0;
    /**
     * DEFAULT_MODE is 0, so every offset it is multiplied into is 0 at any density.
     */
    public static final int DEFAULT_MODE = FLAG_NONE;
    /**
     * Used in pixels as the bottom margin when the toolbar is hidden.
     */
    private static final int TOOLBAR_HIDDEN_MARGIN = 2;
    private MultiWindowBarsView barsView;
    private CreateWindowButton createButton;
    private int contentHeight;
    private LeWindowManager windowManager;
    private Point pivotPoint;
    private int availableHeight;

    public MultiWindowView(Context context, LeWindowManager wm) {
        super(context);

        setTag("multiwin_view");

        windowManager = wm;

        initBarsView();
        createButton = new CreateWindowButton(context);
        createButton.setTag("multiwin_create_view");
        createButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onCreateWindowClicked();
            }
        });
        addView(createButton);

        setWillNotDraw(false);
        // The pivot is taken from the root view and toolbar sizes measured at construction time
        // and not recomputed later.
        updatePivotPoint();
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        ViewUtils.setBackground(MultiWindowView.this, LeTheme.getMultiWindowBackground());
    }

    public void selectBar(int index) {
        barsView.selectBar(index);
    }

    public void switchToBar(MultiWinItem bar) {
        // Multi-window mode is exited before the switch, using the bar's stored index as the
        // window index.
        restoreControlCenter();
        windowManager.switchWindow(bar.getIndex(), null, false);
    }

    void restoreControlCenter() {
        LeControlCenter.getInstance().getControlView().exitMultiWindow();
        LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
    }

    public void scrollToCurrentBar() {
        barsView.scrollToCurrentBar();
    }

    private void updatePivotPoint() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        int titlebarHeight = ThemeTextSizes.getBarHeight();

        ToolbarView toolbarView = LeControlCenter.getInstance().getToolbarView();
        RootView rootView = LeControlCenter.getInstance().getRootView();
        int toolbarHeight = rootView.getMeasuredHeight();

        // Pivot x is the root width minus half the multi button width: root 1080 and button 120
        // give 1020.
        int pivotX = rootView.getMeasuredWidth() - toolbarView.getMultiButton().getMeasuredWidth() / 2;
        // Pivot y is the root view's measured height minus the themed bar height plus 2 dp: 1920 -
        // 144 + 6 at density 3 gives 1782.
        int pivotY = (int)(toolbarHeight - titlebarHeight + 2 * dm.density);

        pivotPoint = new Point(pivotX, pivotY);
    }
    
    private void onCreateWindowClicked() {
        // Only a successful new window, a non-null result, closes the multi-window panel.
        if (windowManager.openNewHomeWindow() != null) {
            restoreControlCenter();
        }
    }

    private void initBarsView() {
        barsView = new MultiWindowBarsView(this, windowManager);
        addView(barsView);
    }

    @Override
    public int getContentWidth() {
        RootView rootView = LeControlCenter.getInstance().getRootView();
        return rootView.getMeasuredWidth();
    }

    @Override
    public int getContentHeight() {
        // Keeps the first nonzero measured height; later measures don't change the returned value.
        if (contentHeight == 0) {
            contentHeight = getMeasuredHeight();
        }
        return contentHeight;
    }

    public int computeAvailableHeight(int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int top = (int) (TOP_GAP_DP * dm.density);
        int gap = (int) (BUTTON_GAP_DP * dm.density);
        // applyTheme returns the button's fixed height in pixels, so it can be subtracted before
        // the button is measured.
        int buttonHeight = createButton.applyTheme();

        // With density 3 and height 1920: 1920 - 0 - 36 - 48 - 108 - 150 (toolbar) - 144 (title
        // bar) = 1434 px for the bars.
        availableHeight = height - (int)(DEFAULT_MODE * dm.density) - top - gap 
             - buttonHeight - getBottomMargin() - getTitleBarHeight();
        return availableHeight;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same width rule as the bars view: the shorter screen side, or the parent's width in API
        // 24+ multi-window mode.
        int width = getMinScreenDimension();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.instance != null
                && LeMainActivity.instance.isInMultiWindowMode()) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int measuredHeight = measureContentHeight(width, height);
        setMeasuredDimension(width, measuredHeight);
    }

    private int getMinScreenDimension() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    private int measureContentHeight(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int h = computeAvailableHeight(height);
        int barsHeightHint = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        // The width goes in as a raw number, which MeasureSpec reads as UNSPECIFIED with that
        // size; the bars view only reads the size, and caps its height to h.
        barsView.measure(width, barsHeightHint);

        // The button ignores specs and always measures to its fixed dp size.
        createButton.measure(0, 0);
        int top = (int) (DEFAULT_MODE * dm.density);
        int gap = (int) (TOP_GAP_DP * dm.density);
        int bottom = (int) (BUTTON_GAP_DP * dm.density);
        // Total height is bars + 12 dp + button + 16 dp, since top is 0.
        return top + barsView.getMeasuredHeight() + gap + createButton.getMeasuredHeight() + bottom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int default_mode = (int) (DEFAULT_MODE * dm.density);
        int x = 0;
        int y = default_mode;
        ViewUtils.layoutAt(barsView, x, y);

        // The button is centred horizontally and placed 12 dp below the bars.
        int button_x = (getMeasuredWidth() - createButton.getMeasuredWidth()) / 2;
        int button_y = (int) (TOP_GAP_DP * dm.density) 
            + barsView.getMeasuredHeight() + default_mode;

        ViewUtils.layoutAt(createButton, button_x, button_y);
    }

    public Point getPivotePoint() {
        return pivotPoint;
    }
    
    public int getTopMargin() {
        return getTitleBarHeight();
    }
    
    public int getBottomMargin() {
        int bottomMargin = TOOLBAR_HIDDEN_MARGIN;
        LeControlCenter control = LeControlCenter.getInstance();
        View toolbarview = control.getControlView().getToolbarView();
        if(toolbarview.getVisibility() == View.VISIBLE){
            // A visible toolbar reserves its measured height; a hidden one reserves 2 px.
            bottomMargin = toolbarview.getMeasuredHeight();
        }
        return bottomMargin;
    }
    
    public int getLeftMargin() {
        // The root width beyond the shorter screen side: a 1920 px wide landscape root on a
        // 1920x1080 screen gives 840, and a portrait root gives 0.
        return LeControlCenter.getInstance().getRootView().getMeasuredWidth() - getMinScreenDimension();
    }
    
    private int getTitleBarHeight() {
        return LeControlCenter.getInstance().getControlView().getTitlebarView().getMeasuredHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first; arrow handling runs only when they didn't consume it.
        return super.dispatchKeyEvent(event) || handleArrowKey(event);
    }

    /**
     * Only key-down events for up and down are handled; other keys and actions return false. Up
     * with no target inside moves focus to the title bar, and down with no target returns false.
     */
    public boolean handleArrowKey(KeyEvent event) {
        boolean visited = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View src = findFocus();
            View found = null;
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                found = FocusFinder.getInstance().findNextFocus(MultiWindowView.this, src, View.FOCUS_UP);
                if (found == null) {
                    found = LeControlCenter.getInstance().getTitlebarView();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                found = FocusFinder.getInstance().findNextFocus(MultiWindowView.this, src, View.FOCUS_DOWN);
                if (found == null) {
                    return visited;
                }
                break;

            default:
                return visited;
            }

            if (found != null) {
                found.requestFocus();
            } else {
                src.requestFocus();
            }
            visited = true;
        }

        return visited;
    }

    /**
     * A button with a fixed 126x36 dp size, labelled with the create-new-window string and styled
     * from the theme.
     */
    class CreateWindowButton extends ThemedButton {
        private static final int WIDTH_DP = 126;
        private static final int HEIGHT_DP = 36;

        public CreateWindowButton(Context context) {
            super(context, context.getResources().getString(R.string.create_new_window));
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            ViewUtils.setBackground(CreateWindowButton.this, 
                    LeTheme.getDrawable("special_button_bg"));
            setTextSize(ThemeTextSizes.getButtonTextSize());
            setTextColor(LeThemeOldApi.getMultiWinButtonTextColor());
            setTextPressedColor(LeThemeOldApi.getMultiWinButtonTextColor());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            setMeasuredDimension((int)(WIDTH_DP * dm.density), (int)(HEIGHT_DP * dm.density));
        }

        public int applyTheme() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Must stay equal to the height in onMeasure, since computeAvailableHeight reserves
            // this value for the button.
            return (int)(HEIGHT_DP * dm.density);
        }
    }
}
