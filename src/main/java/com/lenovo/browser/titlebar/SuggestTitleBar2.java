/*
 * Builds an address and search input bar: an edit field with a search icon on its left, and on its
 * right a clear button plus one slot shared by a Go/Search button and a Cancel button. Every text
 * change swaps which of these are visible, sends the text to the suggest manager and updates the
 * hot-search header. Cursor moves and edits update whether two toolbar buttons can be clicked,
 * based on where the cursor sits. The IME Done action, the Enter key or the go button call
 * submitInput, which either records and loads the text as a URL or records it as a search. For a
 * search it may hand the text to the command handler instead, or it builds a search URL,
 * normalizes it and passes it to a SearchUrlHandler. The go/cancel slot is shifted right by
 * scrollOffset, which a handler can shrink step by step to zero.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.lang.reflect.Field;

import unnamed.BitmapDrawableWrapper;
import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.IconButton;
import unnamed.TextButton;

/**
 * Acts as its own TextWatcher and click/long-click listener; createViews registers it on the edit
 * field and on each button.
 */
public class SuggestTitleBar2 extends BaseFrameView implements TextWatcher, View.OnClickListener, View.OnLongClickListener {
    private SuggestTitleBarView controller;
    private TextButton cancelButton;
    private IconButton clearButton;
    private EditText addressEdit;
    private TextButton goButton;
    private SearchCallback urlLoader;
    private ImageView searchIcon;
    private BitmapDrawableWrapper customBackground;
    private Drawable suggestDrawable;
    private int backgroundColor;
    private Paint paint;
    private Drawable backgroundDrawable;
    /**
     * Extra horizontal shift added to the go/cancel position in onLayout; resetScrollOffset sets
     * it to buttonSpacing and MSG_ANIMATE decays it.
     */
    private int scrollOffset = 0;
    private static final int MSG_START = 0;
    private int itemGap;
    private ImageView dividerLine;
    private ImageView separatorView;
    private int rightPadding;
    public static final int ICON_PADDING = 8;
    private int iconSize;
    private int leftPadding;
    private int buttonSpacing;
    private int leftMargin;
    private static final int MSG_ANIMATE = 1;
    private static final int BUTTON_GAP = 32;
    private static final int ACTION_GAP = 20;
    private static final int SPACING_LARGE = 36;
    private static final int SPACING_SMALL = 12;
    private int unusedSpacing;
    // Shrinks the button offset step by step until it reaches zero
    private Handler animationHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A start message first restores the full offset, then begins the decay loop.
                case 0: {
                    resetScrollOffset();
                    animationHandler.sendEmptyMessage(MSG_ANIMATE);
                    break;
                }
                case MSG_ANIMATE: {
                    // Each step keeps four fifths and truncates, e.g. from 40: 32, 25, 20, 16, 12,
                    // 9, 7, 5, 4, 3, 2, 1, 0, relaying out on every step.
                    scrollOffset = (int) (scrollOffset
                            * 4 / 5f);
                    requestLayout();
                    invalidate();

                    if (scrollOffset > 0) {
                        // Re-posts itself about every 33 ms while the offset is still positive, so
                        // the loop ends on its own at zero.
                        animationHandler
                                .sendEmptyMessageDelayed(MSG_ANIMATE,
                                        33);
                    } else {
                        scrollOffset = 0;
                    }
                    break;
                }
            }
        }
    };

    public int getTitleBarBackgroundColor(){
        return backgroundColor;
    }

    /**
     * Order matters: initDimensions sets rightPadding, which createViews uses for the edit
     * padding, and applyTheme needs the views to exist before it colors them.
     */
    public SuggestTitleBar2(Context context, SuggestTitleBarView controller) {
        super(context);
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true);
        initDimensions();
        createViews();
        applyTheme();
        LeSuggestManager.getInstance().generateSuggest("");
        urlLoader = new SearchUrlHandler();
    }

    private void initDimensions() {
        // buttonSpacing is still 0 at this point because createViews sets it later, so
        // scrollOffset starts at 0.
        resetScrollOffset();
        rightPadding = DensityUtils.dip2px(getContext(), SPACING_LARGE);
        unusedSpacing = DensityUtils.dip2px(getContext(), SPACING_SMALL);
        itemGap = DensityUtils
                .dip2px(getContext(), ICON_PADDING);
        leftMargin = 0;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        backgroundColor = Color.WHITE;
    }

    private void createViews() {
        addressEdit = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext,null);
        addressEdit.setTag("suggest_titlebar_edittext");
        addressEdit.setSingleLine();
        addressEdit.setOnClickListener(this);
        addressEdit.setOnLongClickListener(this);
        addressEdit.addTextChangedListener(this);
        addressEdit.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT );
        addressEdit.setBackgroundColor(Color.TRANSPARENT);
        addressEdit.setHint(getResources().getString(R.string.suggesttitlebar_hint));
        addressEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addressEdit.setTextSize(14);
        // IME Done submits the input and consumes the action; other actions fall through to
        // default handling.
        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });
        // Children are added in this order, so later ones (icon, buttons, lines) draw above the
        // edit field.
        addView(addressEdit);

        clearButton = new IconButton(getContext());
        clearButton.setIcon(R.drawable.titlebar_clear);
        clearButton.setTag("suggest_titlbar_clear");
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(GONE);
        addView(clearButton);
        searchIcon = new ImageView(getContext());
        searchIcon.setImageResource(R.drawable.navigation_panel_search);
        searchIcon.setTag("suggest_titlebar_search");
        searchIcon.setFocusable(false);
        searchIcon.setOnClickListener(this);
        addView(searchIcon);
        goButton = new TextButton(getContext(), R.string.common_go);
        goButton.setTag("suggest_titlebar_action");
        goButton.setOnClickListener(this);
        addView(goButton);
        cancelButton = new TextButton(getContext(), R.string.common_cancel);
        cancelButton.setTag("suggest_titlebar_back");
        cancelButton.setOnClickListener(this);
        cancelButton.setTextSize((int)(this.getResources().getDimension(R.dimen.edittext_text_size)));
        addView(cancelButton);

        dividerLine = new ImageView(getContext());
        addView(dividerLine);
        separatorView = new ImageView(getContext());
        separatorView.setVisibility(GONE);
        addView(separatorView);
        iconSize = DensityUtils
                .dip2px(getContext(), 14);
        leftPadding = DensityUtils.dip2px(getContext(), 34);
        buttonSpacing = ThemeTextSizes.getScaledSize(8);
        // The 34dp left padding keeps text clear of the 14dp search icon placed at x = 14dp
        // (ending at 28dp); the 36dp right padding matches the square clear button's size.
        addressEdit.setPadding(leftPadding, 0, rightPadding, 0);
        goButton.setTextSize((int)(this.getResources().getDimension(R.dimen.edittext_text_size)));
        // Focus is requested 100 ms later via a posted task rather than directly inside the
        // constructor.
        postDelayed(new SafeRunnable() {

            @Override
            public void runSafely() {
                addressEdit.requestFocus();
            }
        }, 100);
    }

    /**
     * Reads theme drawables and colors; only customBackground among the drawables is used when
     * drawing, in onDraw.
     */
    private void applyTheme() {
        suggestDrawable = LeTheme
                .getDrawable("suggest_titlebar_address");
        customBackground = LeTheme
                .getCustomTitleBarBackground();
        backgroundDrawable = LeTheme
                .getSuggestTitleBarBackground();

        goButton.setTextColor(LeThemeOldApi
                .getSuggestTitleBarTextStateColor());
        // Dark, default and custom themes get the untinted cursor; every other theme gets a white
        // cursor.
        if ((LeThemeManager.getInstance().isDarkTheme())||(LeThemeManager.getInstance().isDefaultTheme())||(LeThemeManager.getInstance().isCustomTheme())) {
            resetCursorColor(addressEdit);
        } else {
            setCursorColor(addressEdit, Color.WHITE);
        }
        int hintTextColor = LeTheme.getColor("NavigationPanelView_HintText_TextColor");
        int textColor = LeTheme.getColor("NavigationPanelView_Text_TextColor");
        // setTextColors also sets the go button text color to the hint color, replacing the state
        // color set just above.
        setTextColors(hintTextColor, textColor);
        backgroundColor = LeTheme.getColor("NavigationPanelView_BackgroundColor");
        setBackgroundColor(backgroundColor);
        // The night theme hides the bottom divider by making it transparent.
        if (LeThemeManager.getInstance().isNightTheme()) {
            dividerLine.setBackgroundColor(Color.TRANSPARENT);
        } else {
            int dividerColor = LeTheme.getColor("HeadGraphBottom_LineColor");
            dividerLine.setBackgroundColor(dividerColor);
        }
        if (LeThemeManager.getInstance().isDefaultTheme()) {
            searchIcon.setColorFilter(null);
            clearButton.setNormalColorFilter(null);
        } else {
            // SRC_IN keeps each icon's shape and alpha but replaces its color with the hint color.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(hintTextColor, PorterDuff.Mode.SRC_IN);
            searchIcon.setColorFilter(colorFilter);
            clearButton.setNormalColorFilter(colorFilter);
        }
    }

    // Tints the cursor drawables through the hidden TextView/Editor fields
    private void setCursorColor(EditText editText, int color){
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            int mCursorDrawableResId = mCursorDrawableRes.getInt(editText);
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editor = mEditor.get(editText);
            Field mCursorDrawable = editor.getClass().getDeclaredField(("mCursorDrawable"));
            mCursorDrawable.setAccessible(true);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableResId);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableResId);

            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
        editText.setHighlightColor(Color.parseColor(""));
    }

    /**
     * Same reflection path as setCursorColor, but stores untinted copies, so switching away from a
     * tinted theme restores the plain cursor.
     */
    private void resetCursorColor(EditText editText) {
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            int mCursorDrawableResId = mCursorDrawableRes.getInt(editText);
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editor = mEditor.get(editText);
            Field mCursorDrawable = editor.getClass().getDeclaredField(("mCursorDrawable"));
            mCursorDrawable.setAccessible(true);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableResId);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableResId);

            drawables[0].clearColorFilter();
            drawables[1].clearColorFilter();
            mCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
        editText.setHighlightColor(Color.parseColor(""));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setText(String url) {
        addressEdit.setText(url);
    }

    public String getText() {
        return addressEdit.getText().toString();
    }

    public EditText getEditTextView() {
        return addressEdit;
    }

    public boolean getEditTextFocusState() {
        return addressEdit.isFocused();
    }

    /**
     * With text present, setSelection(length, 0) selects all the text with its anchor at the end
     * and enables both toolbar buttons; with empty text it just calls selectAll.
     */
    public void focusInput() {
        addressEdit.requestFocus();
        if(getText().length()!=0) {
            addressEdit.setSelection(getText().length(), 0);
            LeSuggestManager.getInstance().setToolBarButtonClickable(true, true);
            LeSuggestManager.getInstance().setToolBarButtonClickable(false, true);
        }
        else {
            addressEdit.selectAll();
        }
    }

    public void moveCursorToEnd() {
        addressEdit.requestFocus();
        addressEdit.setSelection(addressEdit.length());
    }

    /**
     * Selects the whole text, anchored at the end, without requesting focus.
     */
    public void collapseSelectionToEnd() {
        addressEdit.setSelection(addressEdit.length(), 0);
    }

    /**
     * Replaces the current selection (or inserts at the cursor) with text, puts the cursor right
     * after it and refreshes the toolbar buttons; a null text does nothing.
     */
    public void insertText(String text) {
        if (text == null) {
            return;
        }

        // A missing selection reports -1, so both ends are clamped to 0 and the text goes at the
        // start.
        int start = Math.max(addressEdit.getSelectionStart(), 0);
        int end = Math.max(addressEdit.getSelectionEnd(), 0);
        Editable name = addressEdit.getText();
        int currentStart;

        String outStr = name.toString();
        // Avoid a double dot when the character before the cursor is already a dot
        if (text.startsWith(".") && start != 0) {
            if (outStr != null) {
                String preSub = outStr.substring(start - 1);
                if (preSub.startsWith(".")) {
                    text = text.substring(1);
                }
            }
        }
        // The selection may run backwards (start > end), so it is ordered before replacing.
        currentStart = Math.min(start, end);
        end = Math.max(start, end);
        name.replace(currentStart, end, text, 0, text.length());

        // Cursor goes right after the inserted text, clamped to the text length.
        end = currentStart + text.length();
        if (end > name.length()) {
            end = name.length();
        }

        addressEdit.setSelection(end, end);
        updateButtons();
    }

    /**
     * Collapses any selection and moves one character: left from its lower end, right from its
     * upper end, clamped at 0 and at the text length; e.g. selection 2..5 becomes 1 going left, or
     * 6 going right when the text is longer than 5.
     */
    public void moveCursor(boolean left) {
        int start = addressEdit.getSelectionStart();
        int end = addressEdit.getSelectionEnd();
        if (start > end) {
            int a = start;
            start = end;
            end = a;
        }

        if (left) {
            if (start > 0) {
                addressEdit.setSelection(start - 1);
            } else {
                addressEdit.setSelection(0);
            }
        } else {
            if (end < addressEdit.getText().length()) {
                addressEdit.setSelection(end + 1);
            } else {
                addressEdit.setSelection(end);
            }
        }

    }

    // 0: empty text, 1: cursor at start, 2: cursor at end, 3: cursor in between
    private int getSelectionState() {
        String text = addressEdit.getText().toString();
        if (text.length() == 0) {
            return 0;
        }

        // Uses the lower end of the selection, so a selection starting at 0 counts as "at start"
        // even if it reaches the end.
        int pos = Math.min(addressEdit.getSelectionStart(), addressEdit.getSelectionEnd());
        if (pos == 0) {
            return 1;
        } else if (pos == text.length()) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        if(s.toString().contains("")){
            addressEdit.setText(s.toString().replace("","."));
            addressEdit.setSelection(s.toString().length());
        }else{
            // Empty text shows Cancel and hides Go, Clear and the separator; any text does the
            // reverse and labels the go button Go for URLs and Search otherwise.
            if(s.toString().length() == 0) {
                goButton.setVisibility(GONE);
                cancelButton.setVisibility(VISIBLE);
                clearButton.setVisibility(GONE);
                separatorView.setVisibility(GONE);
            } else {
                goButton.setVisibility(VISIBLE);
                cancelButton.setVisibility(GONE);
                clearButton.setVisibility(VISIBLE);
                separatorView.setVisibility(VISIBLE);
                if(StringUtils2.isUrl(s.toString())) {
                    goButton.setText(R.string.common_go);
                } else {
                    goButton.setText(R.string.common_search);
                }
            }
            String text = s.toString();
            // Every change is forwarded to the suggest manager, including the empty string.
            LeSuggestManager.getInstance().generateSuggest(text);
            if(controller != null) {
                controller.switchSuggestMode(false);
                // For empty text the hot-search header is shown only if search records or
                // typed-URL records exist.
                if(StringUtils2.isEmpty(text)){
                    if (LeSearchRecordManager.getInstance().isRecordEmpty() && InputUrlRecord.isEmpty()){
                        TitleBarController.getInstance().setHotSearchHeaderVisible(false);
                    }else {
                        TitleBarController.getInstance().setHotSearchHeaderVisible(true);
                    }

                }
                else if(!StringUtils2.isUrl(text)){
                    TitleBarController.getInstance().setButtonsClickable(true, false);
                }
                else {
                    TitleBarController.getInstance().setButtonsClickable(true, true);
                }
            }
        }

    }

    /**
     * Runs after each edit because the cursor position, and so the selection state, may have
     * changed.
     */
    public void afterTextChanged(Editable editable) {
        updateButtons();
    }

    /**
     * The call with true is enabled when the cursor is not at the start, and the call with false
     * when it is not at the end; e.g. "abc" with the cursor at 0 gives state 1, so the true one is
     * off and the false one is on.
     */
    public void updateButtons() {
        int selectState = getSelectionState();
       switch (selectState) {
           case 0:
               LeSuggestManager.getInstance().setToolBarButtonClickable(true, false);
               LeSuggestManager.getInstance().setToolBarButtonClickable(false, false);
               break;
           case 1:
               LeSuggestManager.getInstance().setToolBarButtonClickable(true, false);
               LeSuggestManager.getInstance().setToolBarButtonClickable(false, true);
               break;
           case 2:
               LeSuggestManager.getInstance().setToolBarButtonClickable(true, true);
               LeSuggestManager.getInstance().setToolBarButtonClickable(false, false);
               break;
           case 3:
               LeSuggestManager.getInstance().setToolBarButtonClickable(true, true);
               LeSuggestManager.getInstance().setToolBarButtonClickable(false, true);
               break;
           default:
               break;
       }
    }

    /**
     * Enter on key-down submits, and the event still goes on to super so children also receive it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER: {
                    submitInput();
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Clearing the text triggers onTextChanged, which swaps back to the Cancel button; any other
     * clicked view (edit field, search icon) only refreshes button state, since a tap can move the
     * cursor.
     */
    public void onClick(final View view) {
        if (view.equals(goButton)) {
            submitInput();
        } else if(view.equals(cancelButton)) {
            LeControlCenter.getInstance().backFullScreenAndHideInput();
        } else if(view.equals(clearButton)) {
            addressEdit.setText("");
            addressEdit.requestFocus();
        }else {
            updateButtons();
        }
    }

    /**
     * Returns false so the default long-click handling, such as text selection, still runs.
     */
    public boolean onLongClick(View view) {
        updateButtons();
        return false;
    }

    /**
     * The bar is 40dp tall, plus the status bar height when the status bar is translucent; the
     * edit field uses the 40dp height only and is later placed below the status bar.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int h = DensityUtils.dip2px(getContext(), 40);
        if (StatusBarUtil.isTranslucentStatusBar()) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(LeMainActivity.instance);
            setMeasuredDimension(width, h + statusBarHeight);
        } else {
            setMeasuredDimension(width, h);
        }
        int btnHeight = DensityUtils.dip2px(getContext(), 32);
        int verticalPadding = DensityUtils.dip2px(getContext(), 20);
        DensityUtils.measureExactly(goButton, buttonSpacing, btnHeight);
        DensityUtils.measureExactly(cancelButton, buttonSpacing, btnHeight);
        DensityUtils.measureExactly(this.searchIcon, iconSize, iconSize);
        DensityUtils.measureExactly(dividerLine, width, 1);
        DensityUtils.measureExactly(separatorView, 2, verticalPadding);
        // The edit field gets all the width left after the go/cancel slot, the gap and the left
        // margin, so that slot fits to its right.
        int editWidth = width - buttonSpacing - itemGap - leftMargin;
        DensityUtils.measureExactly(addressEdit, editWidth, h);
        // The clear button is a square with rightPadding (36dp) sides.
        DensityUtils.measureExactly(clearButton, rightPadding, rightPadding);
    }

    /**
     * After a detach the offset is back to buttonSpacing, so on reattach the buttons sit that much
     * further right until the animation or clearScrollOffset brings it to zero.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetScrollOffset();
    }

    private void resetScrollOffset() {
        scrollOffset = buttonSpacing;
    }

    public void clearScrollOffset() {
        scrollOffset = 0;
    }

    /**
     * Content starts below the status bar when it is translucent; every vertical centering
     * subtracts that top inset first.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (StatusBarUtil.isTranslucentStatusBar()) {
            top = DensityUtils.getStatusBarHeight(LeMainActivity.instance);
        }
        int startX = leftMargin;
        DensityUtils.layoutChild(addressEdit, startX, top);
        // Go and Cancel share one position, right of the edit field plus itemGap and scrollOffset;
        // onTextChanged keeps only one of them visible at a time.
        startX += addressEdit.getMeasuredWidth()
                + itemGap + scrollOffset;
        int y = ((getMeasuredHeight() - top - goButton.getMeasuredHeight())
                / 2)+ top;
        DensityUtils.layoutChild(goButton, startX, y);
        DensityUtils.layoutChild(cancelButton, startX, y);
        // The clear button ends where the go button's width begins, measured from the right edge.
        startX = getMeasuredWidth() - goButton.getMeasuredWidth()
                - clearButton.getMeasuredWidth();
        y = ((getMeasuredHeight() - top - clearButton.getMeasuredHeight())
                / 2)+ top;
        DensityUtils.layoutChild(clearButton, startX, y);
        y = ((getMeasuredHeight() - top - separatorView.getMeasuredHeight())
                / 2)+ top;
        // The separator sits at the left edge of the go button's width, between Clear and Go.
        startX = getMeasuredWidth() - goButton.getMeasuredWidth();
        DensityUtils.layoutChild(separatorView, startX, y);
        y = (getMeasuredHeight() - top - searchIcon.getMeasuredHeight())
                / 2 + top;
        // The search icon is placed at a fixed 14dp from the left, inside the edit field's left
        // padding.
        startX = DensityUtils.dip2px(getContext(), 14);
        DensityUtils.layoutChild(searchIcon, startX, y);
        DensityUtils.layoutChild(dividerLine, 0, getMeasuredHeight()-1);
    }

    /**
     * onDraw runs before the children draw, so the custom background lies above the view's
     * background color but below every child.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(customBackground != null){
            customBackground.setBounds(0,0,getMeasuredWidth(),getMeasuredHeight());
            customBackground.draw(canvas);
        }
    }

    /**
     * Input is hidden first; the rest runs only when a URL handler is set.
     */
    private void submitInput() {
        LeControlCenter.getInstance().backFullScreenAndHideInput();
        if (urlLoader != null) {
            String url = addressEdit.getText().toString();
            String searchString = null;
            boolean needSave = false;
            // URL input is saved as a typed-URL record unless private browsing is on; needSave
            // then marks the current page as coming from typed input.
            if (StringUtils2.isUrl(url)) {
                if (!LeExploreManager.getPrivateBrowsingEnableSafely()) {
                    InputUrlRecord.saveInput(url, "");
                    needSave = true;
                }
            } else {
                LeSearchRecordManager.getInstance().addRecord(url);
                // If the command handler accepts the text, nothing is loaded and no search
                // statistics are sent, though the search record was already added.
                if (LeCmdHandler.handlerCmd(url)) {
                    return;
                }
                searchString = url;
                url = LeSearchManager.getInstance().buildSearchUrl(url);
            }

            // Both URL input and built search URLs pass through normalizeUrl before loading.
            url = normalizeUrl(url);
            urlLoader.loadUrl(url);
            LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (needSave && wrapper != null) {
                wrapper.belongToInputUrl(true);
            }
            // The search statistics event is sent only for non-URL input that reaches loading.
            if (searchString != null) {
                ParamMap map = new ParamMap();
                map.put(1, "type", "direct");
                LeStatisticsManager.trackEvent("search_address", "search", searchString, 0, map);
            }
        }
    }

    // Rewrites Baidu home page addresses to the mobile site and appends the "from" parameter
    private String normalizeUrl(String url) {
        if (url.startsWith("baidu.com") || url.startsWith("baidu.cn")) {
            url = "" + url;
        }

        if (url.startsWith("http://baidu.com")) {
            url = url.replace("http://baidu.com", "http://m.baidu.com");
        }
        if (url.startsWith("http://baidu.cn")) {
            url = url.replace("http://baidu.cn", "http://m.baidu.cn");
        }

        // An exact host without a slash gets "/?from=…" and one with a slash gets "?from=…", so
        // both end with the same suffix; after this append the value no longer matches the next
        // check, so the suffix is never added twice.
        if (url.equals("http://m.baidu.com") || url.equals("http://www.baidu.com") || url.equals("http://wap.baidu.com") || url.equals("") || url.equals("") || url.equals("")) {
            url = url + "/?from=1001163f";
        }

        if (url.equals("http://m.baidu.com/") || url.equals("http://www.baidu.com/") || url.equals("http://wap.baidu.com/") || url.equals("") || url.equals("") || url.equals("")) {
            url = url + "?from=1001163f";
        }

        if (url.equals("http://m.baidu.cn") || url.equals("http://www.baidu.cn") || url.equals("http://wap.baidu.cn") || url.equals("m.baidu.cn") || url.equals("") || url.equals("")) {
            url = url + "/?from=1001163f";
        }

        if (url.equals("http://m.baidu.cn/") || url.equals("http://www.baidu.cn/") || url.equals("http://wap.baidu.cn/") || url.equals("m.baidu.cn/") || url.equals("") || url.equals("")) {
            url = url + "?from=1001163f";
        }
        return url;
    }

    public void onHideSuggest() {
    }

    /**
     * The hint color is reused for the cancel and go labels and for the separator.
     */
    public void setTextColors(int hintTextColor, int textColor) {
        addressEdit.setTextColor(textColor);
        addressEdit.setHintTextColor(hintTextColor);
        cancelButton.setTextColor(hintTextColor);
        goButton.setTextColor(hintTextColor);
        separatorView.setBackgroundColor(hintTextColor);
    }

}
