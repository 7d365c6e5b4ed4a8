/*
 * Builds a full-screen address-input page: a suggest title bar at the top and, below it, either a
 * dark clickable mask or the suggest list drawn over the theme wallpaper, as switchSuggestMode
 * picks. It also builds a quick-input toolbar, kept outside its own children and handed out by
 * getToolbar, whose text buttons insert fixed strings into the title bar and whose arrow buttons
 * move the cursor, repeating while held. Every quick-input action is logged as a statistics event.
 * Up and down keys that the children leave unused move focus inside the page.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.BaseFrameView;
import unnamed.ClickableOverlay;
import unnamed.DensityUtils;
import unnamed.ListModel;
import unnamed.PageTransition;
import unnamed.TextButton;
import unnamed.TextToolbarButton;
import unnamed.ToolbarItem;

public class SuggestTitleBarView extends BaseFrameView implements View.OnClickListener {

    /**
     * View ids for the seven toolbar buttons; onClick handles 0 to 4 and
     * QuickInputButton.performClick handles 5 and 6, so each must stay distinct.
     */
    public final static int WWW_ID = 0;
    public final static int SLASH_ID = 1;
    public final static int DOT_ID = 2;
    public final static int DOT_COM_ID = 3;
    public final static int DOT_CN_ID = 4;
    public final static int LEFT_ARROW_ID = 5;
    public final static int RIGHT_ARROW_ID = 6;

    /**
     * ARGB colour: alpha 0x99 (153 of 255, about 60 percent) over black, used as the mask's shade.
     */
    private static final int SHADE_COLOR = 0x99000000;

    private SearchCallback suggestListener;
    private SuggestListView suggestListView;
    /**
     * True only while switchSuggestMode has shown the list; onDraw paints the wallpaper only then.
     */
    private boolean suggestListShown = false;
    private SuggestToolbar toolbar;
    private QuickInputButton leftIconButton;
    private QuickInputButton rightIconButton;
    private Drawable wallpaper;
    private ClickableOverlay fullScreenMask;
    private SuggestTitleBar2 suggestTitlebar;
    /**
     * Key passed to AppUtils.getString in setUrlText; a non-null value replaces the given URL on
     * the home window.
     */
    private final static String PASTED_URL_KEY = "pasted_url_titlebar";

    private ListModel<SuggestItemModel> suggestDataSource;

    public SuggestTitleBarView(Context context, ListModel<SuggestItemModel> dataSource) {
        super(context);
        suggestDataSource = dataSource;
        initViews();

        // Lets this view's own onDraw run so it can paint the wallpaper; a ViewGroup skips its own
        // drawing by default.
        setWillNotDraw(false);

        onThemeChanged();
    }

    public int getSuggestTitleBarColor() {
        return suggestTitlebar.getTitleBarBackgroundColor();
    }

    private void initViews() {
        // The title bar is built first because the arrow buttons created below read its edit text
        // in their constructor.
        suggestTitlebar = new SuggestTitleBar2(getContext(), this);
        addView(suggestTitlebar);

        suggestListView = new SuggestListView(getContext(), suggestDataSource);
        suggestListView.populateInitialItems();
        // The same SearchUrlHandler instance is given to the list and returned by getListener.
        suggestListener = new SearchUrlHandler();
        suggestListView.setSuggestListener(suggestListener);
        addView(suggestListView);

        // The toolbar is never added as a child here; getToolbar hands it out, and
        // BaseSuggestController passes it to showFullScreen.
        toolbar = new SuggestToolbar(getContext());
        QuickTextButton wwwText = new QuickTextButton(getContext());
        wwwText.setId(WWW_ID);
        wwwText.setText("www.");
        wwwText.setOnClickListener(this);
        toolbar.addLeftItem(wwwText);

        QuickTextButton slashText = new QuickTextButton(getContext());
        slashText.setId(SLASH_ID);
        slashText.setText("/");
        slashText.setOnClickListener(this);
        toolbar.addLeftItem(slashText);

        QuickTextButton dotText = new QuickTextButton(getContext());
        dotText.setId(DOT_ID);
        dotText.setText(".");
        dotText.setOnClickListener(this);
        toolbar.addLeftItem(dotText);

        QuickTextButton dotComText = new QuickTextButton(getContext());
        dotComText.setId(DOT_COM_ID);
        dotComText.setText(".com");
        dotComText.setOnClickListener(this);
        toolbar.addLeftItem(dotComText);

        QuickTextButton dotCnText = new QuickTextButton(getContext());
        dotCnText.setId(DOT_CN_ID);
        dotCnText.setText(".cn");
        dotCnText.setOnClickListener(this);
        toolbar.addLeftItem(dotCnText);

        // Arrow buttons get no click listener; their work lives in QuickInputButton.performClick,
        // so onClick below never sees ids 5 and 6.
        leftIconButton = new QuickInputButton(getContext());
        leftIconButton.setId(LEFT_ARROW_ID);
        leftIconButton.setIcon(LeTheme.getDrawable("toolbar_left_arrow"));
        toolbar.addRightItem(leftIconButton);

        rightIconButton = new QuickInputButton(getContext());
        rightIconButton.setId(RIGHT_ARROW_ID);
        rightIconButton.setIcon(LeTheme.getDrawable("toolbar_right_arrow"));
        toolbar.addRightItem(rightIconButton);

        fullScreenMask = new ClickableOverlay(getContext());
        fullScreenMask.setBackgroundColor(SHADE_COLOR);
        fullScreenMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        // Added last, the mask is drawn over the list; both sit at the same spot under the title
        // bar, and switchSuggestMode keeps only one visible.
        addView(fullScreenMask);
    }

    public QuickInputButton getLeftIconButton() {
        return leftIconButton;
    }

    public QuickInputButton getRightIconButton() {
        return rightIconButton;
    }

    public SuggestToolbar getToolbar() {
        return toolbar;
    }

    /**
     * true shows the dim mask, hides the list with INVISIBLE (it keeps its layout) and stops the
     * wallpaper; false shows the list with the wallpaper and removes the mask with GONE.
     */
    public void switchSuggestMode(boolean inSuggest) {
        if (inSuggest) {
            suggestListShown = false;

            fullScreenMask.setVisibility(View.VISIBLE);
            suggestListView.setVisibility(View.INVISIBLE);
        } else {
            suggestListShown = true;

            suggestListView.setVisibility(View.VISIBLE);
            fullScreenMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged() {
        wallpaper = LeTheme.getWallpaper();
    }

    public SearchCallback getListener() {
        return suggestListener;
    }

    public SuggestTitleBar2 getSuggestTitlebar() {
        return suggestTitlebar;
    }

    public void setUrlText(String url) {
        // Skipped while the edit box has focus, so text being typed is not overwritten.
        if (!getSuggestTitlebar().getEditTextFocusState()) {
            String pasteUrl = AppUtils.getString(getContext(), PASTED_URL_KEY);
            // On the home window a stored pasted URL wins over the passed url and the cursor goes
            // to its end; otherwise the url is shown and focusInput is called.
            if (LeControlCenter.getInstance().isCurrentHomeWindow() && pasteUrl != null) {
                suggestTitlebar.setText(pasteUrl);
                suggestTitlebar.collapseSelectionToEnd();
            } else {
                suggestTitlebar.setText(url);
                suggestTitlebar.focusInput();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size from both specs, whatever their mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        DensityUtils.measureChild(suggestTitlebar, width, 0);
        // Mask and list share the height left below the title bar: a 1000 px view with a 120 px
        // bar gives each 880 px.
        int excepted = height - suggestTitlebar.getMeasuredHeight();

        DensityUtils.measureChild(fullScreenMask, width, excepted);
        DensityUtils.measureChild(suggestListView, width, excepted);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Title bar at the top; list and mask both start at its bottom edge and overlap.
        int titleHeight = 0;
        DensityUtils.layoutChild(suggestTitlebar, 0, titleHeight);

        titleHeight += suggestTitlebar.getMeasuredHeight();

        DensityUtils.layoutChild(suggestListView, 0, titleHeight);
        DensityUtils.layoutChild(fullScreenMask, 0, titleHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wallpaper != null && suggestListShown) {
            DensityUtils.isScreenPortrait(LeMainActivity.instance);
            // The wallpaper follows this view's drawable state and is stretched over the whole
            // view, beneath the children, which draw after onDraw.
            wallpaper.setState(getDrawableState());
            wallpaper.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            wallpaper.draw(canvas);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id inserts nothing but still logs the event, with an empty label.
        String stat = "";
        switch (v.getId()) {
            case WWW_ID:
                stat = "www.";
                suggestTitlebar.insertText("www.");
                break;

            case SLASH_ID:
                stat = "/";
                suggestTitlebar.insertText("/");
                break;

            case DOT_ID:
                stat = ".";
                suggestTitlebar.insertText(".");
                break;

            case DOT_COM_ID:
                stat = ".com";
                suggestTitlebar.insertText(".com");
                break;

            case DOT_CN_ID:
                stat = ".cn";
                suggestTitlebar.insertText(".cn");
                break;

            default:
                break;
        }

        // Every quick-text click is reported with the inserted text under the quick_input key.
        ParamMap map = new ParamMap();
        map.put(1, "quick_input", stat);
        LeStatisticsManager.trackEvent("address_quick_input", "click", null, 0, map);
    }

    /**
     * A themed list row with the clear-history text: background below a top divider, centred text,
     * and a second divider at the bottom edge.
     */
    private class ClearHistoryItem extends TextButton {

        private Drawable divider;
        private Drawable bg;

        public ClearHistoryItem(Context context) {
            super(context, R.string.sug_clear_input_history);
            this.setTag("suggest_listview_clear");
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            divider = LeTheme.getDrawable("divide_line");
            bg = LeTheme.getDrawable("common_item_bg");
            // Registers this row as the drawable's callback, so bg invalidations reach
            // invalidateDrawable and redraw the row.
            bg.setCallback(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width as offered by the parent, height fixed to the theme's list item height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ThemeTextSizes.listItemHeight());
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            bg.setState(getDrawableState());
        }

        @Override
        public void invalidateDrawable(Drawable drawable) {
            super.invalidateDrawable(drawable);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int dividerHeight = divider.getIntrinsicHeight();
            // The background starts below the divider's intrinsic height, so the two do not
            // overlap.
            bg.setBounds(0, dividerHeight, getMeasuredWidth(), getMeasuredHeight());
            bg.draw(canvas);

            divider.setBounds(0, 0, getMeasuredWidth(), dividerHeight);
            divider.draw(canvas);

            Paint textPaint;
            // Pressed wins over focused; otherwise the normal paint is used.
            if (isPressed()) {
                textPaint = LeThemeOldApi.getTextPressPaint();
            } else if (isFocused()) {
                textPaint = LeThemeOldApi.getTextFocusPaint();
            } else {
                textPaint = LeThemeOldApi.getTextPaint();
            }
            int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), textPaint, text);
            int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
            canvas.drawText(text, x, y, textPaint);

            int end = getMeasuredHeight();
            divider.setBounds(0, end, getMeasuredWidth(), end + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }

    }

    /**
     * A toolbar button that draws its text in the themed normal or pressed colour, sized to fit
     * the text.
     */
    public class QuickTextButton extends TextToolbarButton {

        private Paint textPaint;
        private int textColor;
        private int pressedColor;

        public QuickTextButton(Context context) {
            super(context);
            initPaint();
            onThemeChanged();
        }

        private void initPaint() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
        }

        @Override
        public void onThemeChanged() {
            // Guards the case where onThemeChanged runs before initPaint has created the paint.
            if (textPaint != null) {
                textPaint.setTextSize(ThemeTextSizes.toolbarTextSize());
            }
            textColor = LeThemeOldApi.getSuggestToolbarText();//设置颜色
            pressedColor = LeThemeOldApi.getSuggestToolbarTextPressed();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is the text width plus scaledSize(3) on each side; height is fixed at 46 dp.
            setMeasuredDimension((int) textPaint.measureText(getText()) + ThemeTextSizes.scaledSize(3) * 2, DensityUtils.dipToPx(getContext(), 46));//宽度=文字宽度  +  两边间距
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), textPaint, getText());
            // shadowOffsetY from the base class shifts the text down from the centred baseline.
            int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint) + shadowOffsetY;
            // The colour follows the press state at the moment of drawing.
            if (isPressed()){
                textPaint.setColor(pressedColor);
            }
            else{
                textPaint.setColor(textColor);
            }
            canvas.drawText(getText(), x, y, textPaint);
        }
    }

    /**
     * Called each time the page shows: refreshes the status bar on KitKat and later, then clears
     * the title bar's scroll offset.
     */
    public void onShown() {
        applyThemeIfNeeded();
        suggestTitlebar.clearScrollOffset();
    }

    private void applyThemeIfNeeded() {
        if (StatusBarUtil.isKitKatOrLater()) {
            StatusBarUtil.refreshStatusBar();
        }
    }

    /**
     * Callback for the full-screen page: the status bar refreshes on show, the page reports itself
     * as full screen, and on dismiss, only when the current wrapper is an LeExploreManager, an
     * existing feature view is set to state -1.
     */
    public PageTransition.FeatureViewCallback createFullScreenCallback() {
        return new PageTransition.TransitionCallback() {
            @Override
            public void onShow(View view) {
                StatusBarUtil.refreshStatusBar();
            }

            @Override
            public boolean isFullScreen() {
                return true;
            }

            @Override
            public void onDismiss() {
                if (LeControlCenter.getInstance().getCurrentWrapper() instanceof LeExploreManager) {
                    PageTransition featureView = LeControlCenter.getInstance().getFeatureView();
                    if (featureView != null) {
                        featureView.setState(-1);
                    }
                }
            }
        };
    }

    /**
     * Both slops are pixel distances from the ACTION_DOWN point, checked per axis.
     */
    private static final int CLICK_SLOP = 20;

    private static final int MOVE_SLOP = 20;

    /**
     * Cursor arrow button: a short tap moves the cursor once; holding it repeats the move every
     * REPEAT_DELAY_MS until release, cancel or leaving the slop.
     */
    public class QuickInputButton extends ToolbarItem {
        private int downX;

        private int downY;
        /**
         * Set by the first repeat; stops ACTION_UP from adding one more move after a long press.
         */
        private boolean repeatTriggered = false;

        public static final int BUTTON_WIDTH_DP = 40;

        private Handler repeatHandler;

        private static final int REPEAT_DELAY_MS = 150;

        /**
         * Icon edge length, 20 dp converted to pixels once per button.
         */
        private int iconSizePx = DensityUtils.dipToPx(getContext(), 20);

        private static final int MSG_LEFT_REPEAT = 0;

        private static final int MSG_RIGHT_REPEAT = 1;

        public QuickInputButton(Context context) {
            super(context);
            onThemeChanged();
            // With an empty edit box the button starts in the pressed colour and not clickable.
            updateEnabledState();
            // Keeps moving the cursor while the arrow stays pressed
            repeatHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // repeatTriggered is set before moving so the release skips its own click,
                    // then the same message kind is queued again 150 ms later. Holding for 500 ms
                    // gives moves at 150, 300 and 450 ms and none on release.
                    repeatTriggered = true;
                    performClick();
                    if(getId() == LEFT_ARROW_ID){
                        Message message = repeatHandler.obtainMessage(MSG_LEFT_REPEAT);
                        sendMessageDelayed(message, REPEAT_DELAY_MS);
                    }else{
                        Message message = repeatHandler.obtainMessage(MSG_RIGHT_REPEAT);
                        sendMessageDelayed(message, REPEAT_DELAY_MS);
                    }
                }
            };
        }

        private void updateEnabledState() {
            if (suggestTitlebar.getEditTextView().getText().length() == 0) {
                this.setNormalColor(LeThemeOldApi.getSuggestToolbarTextPressed());
                this.setClickable(false);
            }
        }

        @Override
        public void onThemeChanged() {
            setNormalColor(LeThemeOldApi.getSuggestToolbarText());
            setPressedColor(LeThemeOldApi.getSuggestToolbarTextPressed());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(DensityUtils.dipToPx(getContext(), BUTTON_WIDTH_DP),
                    DensityUtils.dipToPx(getContext(), 46));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centres the icon: with a 40 dp button and a 20 dp icon the left edge is 10 dp in; at
            // 2 px per dp that is (80 - 40) / 2 = 20 px.
            int iconLeft = (getMeasuredWidth() - iconSizePx) / 2;
            int iconTop = (getMeasuredHeight() - iconSizePx) / 2;
            icon.setBounds(iconLeft, iconTop, iconLeft + iconSizePx, iconTop + iconSizePx);
            icon.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            // Returning true below consumes every event, so this method alone decides on clicks.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Clears messages left from an earlier press before queuing the first repeat
                    // 150 ms out.
                    cancelRepeat();
                    repeatTriggered = false;
                    setPressed(true);
                    downX = eventX;
                    downY = eventY;
                    if(getId() == LEFT_ARROW_ID){
                        Message message = repeatHandler.obtainMessage(MSG_LEFT_REPEAT);
                        repeatHandler.sendMessageDelayed(message, REPEAT_DELAY_MS);
                    }else{
                        Message message = repeatHandler.obtainMessage(MSG_RIGHT_REPEAT);
                        repeatHandler.sendMessageDelayed(message, REPEAT_DELAY_MS);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moving past 20 px on either axis stops repeats and the pressed look; the
                    // gesture is not ended, so a release back near the start still clicks.
                    if (Math.abs(downX - eventX) > MOVE_SLOP || Math.abs(downY - eventY) > MOVE_SLOP) {
                        cancelRepeat();
                        setPressed(false);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    cancelRepeat();
                    setPressed(false);
                    // A click fires only if no repeat ran and the release is under 20 px from the
                    // down point on both axes: down at (10, 10), up at (25, 12) gives 15 and 2, so
                    // it clicks.
                    if (!repeatTriggered) {
                        if (Math.abs(downX - eventX) < CLICK_SLOP && Math.abs(downY - eventY) < CLICK_SLOP) {
                            performClick();
                        }
                    }
                    break;

                default:
                    break;
            }

            return true;
        }

        public void cancelRepeat() {
            repeatHandler.removeMessages(MSG_LEFT_REPEAT);
            repeatHandler.removeMessages(MSG_RIGHT_REPEAT);
        }

        /**
         * Shared by taps and repeats: moves the cursor (the left arrow passes true), refreshes the
         * buttons and logs one event per move, so a long press logs several. It returns true
         * without calling super, so no OnClickListener runs.
         */
        @Override
        public boolean performClick() {
            String stat = "";
            switch (getId()) {
                case LEFT_ARROW_ID:
                    stat="left";
                    suggestTitlebar.moveCursor(true);
                    suggestTitlebar.updateButtons();
                    break;

                case RIGHT_ARROW_ID:
                    stat="right";
                    suggestTitlebar.moveCursor(false);
                    suggestTitlebar.updateButtons();
                    break;

                default:
                    break;
            }
            ParamMap map = new ParamMap();
            map.put(1, "quick_input", stat);
            LeStatisticsManager.trackEvent("address_quick_input", "click", null, 0, map);
            return true;
        }
    }

    /**
     * Disabled buttons stop being clickable and take the pressed colour; invalidate redraws with
     * the new colour.
     */
    public void setButtonEnabled(QuickInputButton button, boolean enabled) {
        if (enabled) {
            button.setClickable(true);
            button.setNormalColor(LeThemeOldApi.getSuggestToolbarText());
        } else {
            button.setClickable(false);
            button.setNormalColor(LeThemeOldApi.getSuggestToolbarTextPressed());
        }
        button.invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first; handleKeyFocus runs only when none of them consumed it.
        return super.dispatchKeyEvent(event) || handleKeyFocus(event);
    }

    /**
     * Only key-down UP and DOWN are handled, and both are reported as consumed even when focus
     * stays put; other keys return false.
     */
    public boolean handleKeyFocus(KeyEvent event) {
        boolean isHandled = false;
        View nextFocus = null;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View oldFocus = findFocus();
            // Focus on this view itself counts as no focus, so FocusFinder searches from the edge
            // of this view.
            if (oldFocus == this) {
                oldFocus = null;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextFocus = FocusFinder.getInstance().findNextFocus(this, oldFocus, View.FOCUS_UP);
                    isHandled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextFocus = FocusFinder.getInstance().findNextFocus(this, oldFocus, View.FOCUS_DOWN);
                    isHandled = true;
                    break;
                default:
                    isHandled = false;
                    break;
            }
            if (nextFocus != null) {
                nextFocus.requestFocus();
            } else if (isHandled) {
                if ((oldFocus instanceof SuggestItemView) && oldFocus.isShown()) {
                    suggestTitlebar.requestFocus();
                } else if (oldFocus != null) {
                    oldFocus.requestFocus();
                }
            }
        }
        return isHandled;
    }

}
