/*
 * Serves as the top bar of the search page. From top to bottom it has a status-bar gap (on KitKat
 * and later), a row of tabs with a sliding indicator, one for each search group, and an input row
 * with a group selector, a single-line EditText, a clear icon, and search and cancel buttons that
 * share one position. Each text change swaps between the search and cancel buttons, shows or hides
 * the clear icon, hides or refreshes the SearchPanel's clear-records button, and asks
 * LeSearchManager for suggestions for the new text. Choosing a tab updates the indicator, the
 * group selected in LeSearchManager, the selector icon and SEARCH_SELECT_GROUP. Enter or the
 * search button reads the text, hides the input, records the keyword and passes it to
 * SearchKeywordHandler.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.List;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.DivideLineView;
import unnamed.IconButton;
import unnamed.TabButton;
import unnamed.TabEvents;
import unnamed.TabIndicator;

public class SearchTitleBar extends BaseFrameView implements TextWatcher,
        View.OnClickListener, TabEvents.TabListener {
    /**
     * This is the height of the input row in dp; the tab bar and the status-bar gap are added on
     * top of it in onMeasure.
     */
    public static final int BAR_HEIGHT = 70;

    private static final int ACTION_BUTTON_WIDTH = 60;
    private static final int ITEM_HEIGHT = 32;
    private static final int CLEAR_BUTTON_SIZE = 36;
    private static final int GROUP_BUTTON_SIZE = 40;

    private static final int TEXT_PADDING = 16;
    private static final int TAB_MIN_WIDTH = 40;
    private static final int INDICATOR_HEIGHT = 2;
    private static final int SLIDER_WIDTH = 50;

    private int buttonWidth;
    private int clearSize;
    private int groupButtonSize;
    private int padding;
    private DivideLineView tabBar;
    private TabIndicator sliderBar;
    private EditText searchEditText;
    private SearchSelectButton searchGroupView;
    private SearchButton searchButton;
    private SearchButton cancelButton;
    private IconButton clearButton;
    private Drawable addressBackground;
    private Drawable titleBarBackground;
    private Paint borderPaint;
    /**
     * This is created last in the constructor, after the first suggestions are generated;
     * submitSearch checks it for null before use.
     */
    private SearchKeywordHandler submitHandler;

    public SearchTitleBar(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        initResources();
        initViews();
        onThemeChanged();
        // Suggestions for empty text are generated once at construction, so the list has content
        // before anything is typed.
        LeSearchManager.getInstance().generateSuggest("");

        submitHandler = new SearchKeywordHandler();
    }

    private void initResources() {
        buttonWidth = DensityUtils.dip2px(getContext(), ACTION_BUTTON_WIDTH);
        clearSize = DensityUtils.dip2px(getContext(), CLEAR_BUTTON_SIZE);
        groupButtonSize = DensityUtils.dip2px(getContext(), GROUP_BUTTON_SIZE);
        padding = DensityUtils.dip2px(getContext(), TEXT_PADDING);
        addressBackground = LeTheme.getDrawable("titlebar_address");
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(3);
    }

    private void initViews() {
        tabBar = new DivideLineView(getContext());
        tabBar.setTag("search_tab");
        tabBar.setTabListener(this);
        tabBar.setHeight(ThemeTextSizes.getTabHeight());
        tabBar.setMinimumItemWidth(DensityUtils.dip2px(getContext(), TAB_MIN_WIDTH));
        addView(tabBar);

        sliderBar = new TabIndicator(getContext());
        sliderBar.setIndicatorHeight(DensityUtils.dip2px(getContext(), INDICATOR_HEIGHT));
        sliderBar.setSliderWidth(DensityUtils.dip2px(getContext(), SLIDER_WIDTH));
        addView(sliderBar);
        // The indicator starts at the first position before any items are added, which matches tab
        // 0 being selected at the end of initViews.
        sliderBar.moveTo(0, 0);

        List<SearchGroup> searchGroups = LeSearchManager.getInstance().getSearchGroups();
        for (int i = 0; i < searchGroups.size(); i++) {
            // Each search group gets one tab and one indicator item, so tab indexes match
            // LeSearchManager's group indexes.
            TabButton tab = new TabButton(getContext(), -1);
            tab.setBgPressColor(LeThemeOldApi.getPressBgColor());
            tab.setTitle(searchGroups.get(i).getTitle());
            tabBar.addTab(tab);
            sliderBar.addItem();
        }

        searchGroupView = new SearchSelectButton(getContext());
        searchGroupView.setOnClickListener(this);
        // When there are no groups, the selector is given no group here.
        if (searchGroups.size() > 0) {
            searchGroupView.setSearchGroup(searchGroups.get(0));
        }
        addView(searchGroupView);

        // Inflating with a null parent means any layout params in the XML root are not applied;
        // the view is added by addView below.
        searchEditText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
        searchEditText.setTag("search_titlbar_edittext");
        searchEditText.setSingleLine();
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchEditText.setBackgroundColor(Color.TRANSPARENT);
        // The right padding equals the clear icon's size because the icon overlaps the input's
        // right end. For example, with width W the input ends at W − buttonWidth − padding, and
        // onLayout puts the clear icon in the clearSize pixels just before that.
        searchEditText.setPadding(padding, 0, clearSize, 0);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEditText);

        clearButton = new IconButton(getContext());
        clearButton.setTag("search_titlbar_clear");
        clearButton.setOnClickListener(this);
        // The clear icon stays hidden until the text is non-empty; onTextChanged switches it.
        clearButton.setVisibility(View.GONE);
        addView(clearButton);

        searchButton = new SearchButton(getContext(), R.string.common_search);
        searchButton.setTag("search_titlebar_action");
        searchButton.setOnClickListener(this);
        addView(searchButton);

        cancelButton = new SearchButton(getContext(), R.string.common_cancel);
        cancelButton.setTag("search_titlebar_back");
        cancelButton.setOnClickListener(this);
        // The cancel button is laid out in the same place as the search button, and onTextChanged
        // shows one and hides the other.
        addView(cancelButton);

        // The focus request is posted to run 100 ms later instead of running inside the
        // constructor.
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                searchEditText.requestFocus();
            }
        }, 100);
        tabBar.setSelected(0);
    }

    @Override
    public void onThemeChanged() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // In the dark theme the clear icon gets the night colour filter, and in the light
            // theme the filter is removed.
            clearButton.setNormalColorFilter(ColorFilterUtils.getNightColorFilter());
        } else {
            clearButton.setNormalColorFilter(null);
        }
        clearButton.setIcon(LeTheme.getDrawableWithStateColor("title_clear", "titlebar_search"));
        addressBackground = LeTheme.getDrawable("titlebar_address");
        titleBarBackground = LeTheme.getTitleBarBackground();
        sliderBar.setSliderColor(LeThemeOldApi.getIndicatorColor());
        tabBar.setTextCommonColor(LeThemeOldApi.getSubTitleColor());
        tabBar.setTextSelectColor(LeThemeOldApi.getTitleColor());
        tabBar.setTextSize(ThemeTextSizes.getTabTextSize());
        tabBar.setSelectedTextSize(ThemeTextSizes.getTabTextSize());
        searchEditText.setTextColor(LeThemeOldApi.getTextColor());
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getInputTextSize());
        // The padding is set again after the text size changes, keeping the right-hand space for
        // the clear icon.
        searchEditText.setPadding(padding, 0, clearSize, 0);
    }

    public void setText(String text) {
        searchEditText.setText(text);
    }

    public void focusInput() {
        searchEditText.requestFocus();
        // After taking focus, the cursor moves to the end of any existing text.
        searchEditText.setSelection(searchEditText.length());
    }

    public String getText() {
        return searchEditText.getText().toString();
    }

    public EditText getEditTextView() {
        return searchEditText;
    }

    public void selectAll() {
        searchEditText.selectAll();
    }

    public void appendText(String text) {
        searchEditText.append(text);
    }

    public void setSelected(int index) {
        // These views exist only once initViews has run, and the call does nothing until then.
        if (tabBar != null && sliderBar != null && searchGroupView != null) {
            tabBar.setSelected(index);
            sliderBar.setSelectIndex(index);
            LeSearchManager.getInstance().setSelectSearchGroup(index);
            searchGroupView.setSearchGroup(LeSearchManager.getInstance().getSelectSearchGroup());
            searchGroupView.postInvalidate();
        }
    }

    public void replaceSelection(String text) {
        // getSelectionStart and getSelectionEnd return -1 when there is no cursor, so they are
        // clamped to 0. min and max handle a selection made backwards, e.g. start 7 and end 3
        // replaces characters 3 to 7.
        int selectionStart = Math.max(searchEditText.getSelectionStart(), 0);
        int selectionEnd = Math.max(searchEditText.getSelectionEnd(), 0);
        Editable editable = searchEditText.getText();
        editable.replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd),
                text, 0, text.length());
    }

    public boolean isPopupShowing() {
        View popup = LeControlCenter.getInstance().getShowingPopup();
        // Only the search-group menu counts as this bar's popup; instanceof is also false when
        // popup is null.
        return popup != null && popup instanceof SearchGroupView;
    }

    public void dismissPopup() {
        LeControlCenter.getInstance().dismissPopup();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTabSelected(int index) {
        sliderBar.setSelectIndex(index);
        LeSearchManager.getInstance().setSelectSearchGroup(index);
        searchGroupView.setSearchGroup(LeSearchManager.getInstance().getSelectSearchGroup());
        searchGroupView.postInvalidate();
        dismissPopup();

        // The index is stored after the UI is updated. onTabReselected repeats the same steps, so
        // tapping the current tab also re-applies the group and closes the menu.
        LeSearchManager.SEARCH_SELECT_GROUP.setValue(index);
    }

    @Override
    public void onTabReselected(int index) {
        sliderBar.setSelectIndex(index);
        LeSearchManager.getInstance().setSelectSearchGroup(index);
        searchGroupView.setSearchGroup(LeSearchManager.getInstance().getSelectSearchGroup());
        searchGroupView.postInvalidate();
        dismissPopup();

        LeSearchManager.SEARCH_SELECT_GROUP.setValue(index);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing a first character hides the panel's clear-records button. Deleting back to empty
        // calls refreshClearButton, which lets the record state decide whether the button shows.
        if (s.toString().length() > 0) {
            LeSearchManager.getInstance().getSearchView().hideClearButton();
        } else {
            LeSearchManager.getInstance().getSearchView().refreshClearButton();
        }
        if (s.toString().length() == 0) {
            searchButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        }
        // Suggestions are regenerated on every change, including the change back to empty text.
        LeSearchManager.getInstance().generateSuggest(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only the key-down half of Enter submits, so one press searches once, and the event still
        // passes to super so the EditText receives it too.
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    submitSearch();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(searchButton)) {
            submitSearch();
        } else if (v.equals(cancelButton)) {
            // Cancel leaves full screen and hides the input without searching or recording
            // anything.
            LeControlCenter.getInstance().backFullScreenAndHideInput();
        } else if (v.equals(clearButton)) {
            searchEditText.requestFocus();
            // Setting empty text fires onTextChanged, which brings back the cancel button and
            // hides the clear icon.
            searchEditText.setText("");
        } else if (v.equals(searchGroupView)) {
            SearchGroup group = LeSearchManager.getInstance().getSelectSearchGroup();
            // The menu opens only when the selected group has more than one item, and it is
            // anchored at the left padding just below the search button.
            if (group.getItems().size() > 1) {
                SearchGroupView listMenu = new SearchGroupView(getContext(), group);
                Point pos = new Point(padding, searchButton.getBottom());
                LeControlCenter.getInstance().showPopMenu(listMenu, pos);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int tabHeight = ThemeTextSizes.getTabHeight();
        final int itemHeight = DensityUtils.dip2px(getContext(), BAR_HEIGHT);
        int totalHeight;
        if (StatusBarUtil.isKitKatOrLater()) {
            // For example, a 100 px tab bar, a 70 dp row at density 3 (210 px) and a 72 px status
            // bar give a total height of 382 px.
            totalHeight = tabHeight + itemHeight + DensityUtils.getStatusBarHeight(LeMainActivity.instance);
        } else {
            totalHeight = tabHeight + itemHeight;
        }
        setMeasuredDimension(widthSize, totalHeight);
        DensityUtils.measureView(tabBar, widthSize, tabHeight);
        DensityUtils.measureView(sliderBar, widthSize, 0);

        final int buttonHeight = DensityUtils.dip2px(getContext(), ITEM_HEIGHT);
        DensityUtils.measureView(searchButton, buttonWidth, buttonHeight);
        DensityUtils.measureView(cancelButton, buttonWidth, buttonHeight);
        // The input gets the width left after the button slot, both side paddings and the group
        // selector; for example 1080 − 180 − 2 × 48 − 120 = 684 px.
        int editTextWidth = widthSize - buttonWidth - 2 * padding - groupButtonSize;
        DensityUtils.measureView(searchEditText, editTextWidth, itemHeight);
        DensityUtils.measureView(clearButton, clearSize, clearSize);
        DensityUtils.measureView(searchGroupView, groupButtonSize, groupButtonSize);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int tabHeight = ThemeTextSizes.getTabHeight();
        final int titleHeight = DensityUtils.dip2px(getContext(), BAR_HEIGHT);
        DensityUtils.dip2px(getContext(), INDICATOR_HEIGHT);
        int yOffSet = 0;
        if (StatusBarUtil.isKitKatOrLater()) {
            // On KitKat and later, every child is moved down by the status-bar height, because the
            // bar is drawn under the status bar.
            yOffSet = DensityUtils.getStatusBarHeight(LeMainActivity.instance);
        }
        DensityUtils.layoutView(tabBar, 0, yOffSet);
        // the indicator sits on the bottom edge of the tab bar
        DensityUtils.layoutView(sliderBar, 0, yOffSet + tabHeight - sliderBar.getMeasuredHeight());

        // The group selector sits 8 dp further in than the padding and is centred vertically in
        // the input row.
        int x = padding + DensityUtils.dip2px(getContext(), 8);
        int y = tabHeight + (titleHeight - searchGroupView.getMeasuredHeight()) / 2
                + yOffSet;
        DensityUtils.layoutView(searchGroupView, x, y);

        x = padding + groupButtonSize;
        y = tabHeight + yOffSet;
        DensityUtils.layoutView(searchEditText, x, y);

        x = getMeasuredWidth() - padding - searchButton.getMeasuredWidth();
        y = tabHeight + (titleHeight - searchButton.getMeasuredHeight()) / 2 + yOffSet;
        DensityUtils.layoutView(searchButton, x, y);
        DensityUtils.layoutView(cancelButton, x, y);
        // The clear icon is placed immediately left of the shared search/cancel position and
        // centred on its own height.
        x -= clearButton.getMeasuredWidth();
        y = tabHeight + (titleHeight - clearButton.getMeasuredHeight()) / 2 + yOffSet;
        DensityUtils.layoutView(clearButton, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int topHeight = ThemeTextSizes.getTabHeight();
        final int left = padding;
        final int right = getMeasuredWidth() - padding;
        // The address background is inset by half the gap between the row height and the
        // address-bar height, e.g. (210 − 120) / 2 = 45 px above and below.
        final int addressPadding = (DensityUtils.dip2px(getContext(), BAR_HEIGHT)
                - ThemeTextSizes.getAddressBarHeight()) / 2;
        final int barHeight = StatusBarUtil.isKitKatOrLater() ?
                DensityUtils.getStatusBarHeight(LeMainActivity.instance) : 0;
        // The title background covers only the status-bar gap and the tab bar; the input row shows
        // the address background. Both are drawn in onDraw, so they appear behind the children.
        titleBarBackground.setBounds(0, 0, getMeasuredWidth(),
                tabBar.getMeasuredHeight() + barHeight);
        addressBackground.setBounds(left,
                topHeight + addressPadding + barHeight,
                right,
                getMeasuredHeight() - addressPadding);

        titleBarBackground.draw(canvas);
        addressBackground.draw(canvas);
    }

    /**
     * The keyword is read before the input is hidden (hiding the panel clears the field), then
     * recorded and searched. Empty text is not filtered here.
     */
    private void submitSearch() {
        String searchKey = searchEditText.getText().toString();
        LeControlCenter.getInstance().backFullScreenAndHideInput();
        if (submitHandler != null) {
            if (searchKey != null) {
                LeSearchRecordManager.getInstance().addRecord(searchKey);
            }
            submitHandler.search(searchKey);
        }

    }
}
