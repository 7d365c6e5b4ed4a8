/*
 * Builds the feedback form: a category picker, a free-text box of up to 500 characters, a numeric
 * contact field and a centred submit button, stacked vertically at fixed dp heights. The submit
 * button starts disabled, and a text watcher on the content box enables it whenever that box holds
 * non-blank text. On click, the current category label, content and contact are read and passed to
 * LeFeedbackManager.submit. resetForm restores the defaults. Every size is converted from dp once
 * in the constructor, before any child is created.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.ThemedButton;
import unnamed.TextCheckBox;
import unnamed.ViewUtils;

/**
 * 意见反馈 提交问题View
 */
public class FeedbackSubmitView extends BaseFrameView {

    /**
     * Fixed dp sizes; initDimensions turns them into pixels once, so the layout uses the display
     * density at construction time.
     */
    private static final int COLOR_INPUT_BACKGROUND = 0xfffafafa;
    private static final int COLOR_DIVIDER = 0xffeaeaea;
    private static final int BUTTON_WIDTH_DP = 328;
    private static final int BUTTON_HEIGHT_DP = 44;
    private static final int GAP_DP = 25;
    private static final int CATEGORY_HEIGHT_DP = 120;
    private static final int CONTENT_HEIGHT_DP = 133;
    private static final int CATEGORY_ROW_DP = 46;
    private static final int PADDING_DP = 16;
    private static final int MAX_CONTENT_LENGTH = 500;
    private static final int SPACING_DP = 15;
    private static final int INPUT_HEIGHT_DP = 133;
    private static final int CONTACT_HEIGHT_DP = 52;
    private static final int CATEGORY_SPACING_DP = 26;

    private int categoryHeight;     //问题种类高度
    private int contentHeight;      //输入问答容器高度
    private int categoryRowHeight;  //问题种类Title高度
    private int categorySpacing;    //问题种类之间间隔
    private int contactHeight;      //联系方式容器高度
    private int contentInputHeight; //输入问题文本框高度
    private int categoryGap;        //联系方式与提交按钮间隔
    private int buttonWidth;        //提交按钮宽度
    private int buttonHeight;       //提交按钮高度
    private int padding;            //内边距
    private int spacing;            //各容器间隔

    private CategoryChooserView categoryChooser;
    private ContentInputView contentInput;
    private EditText contactInput;
    private SubmitButton submitButton;

    private SubmitEnabledListener submitListener;

    public FeedbackSubmitView(Context context) {
        super(context);
        // Order matters: the pixel sizes must exist before createViews uses padding, and the
        // children must exist before onThemeChanged styles them.
        initDimensions();
        createViews();
        onThemeChanged();
        setWillNotDraw(false);
    }

    private void initDimensions() {
        categoryHeight      = ViewUtils.dpToPx(getContext(), CATEGORY_HEIGHT_DP);
        contentHeight       = ViewUtils.dpToPx(getContext(), CONTENT_HEIGHT_DP);
        categoryRowHeight   = ViewUtils.dpToPx(getContext(), CATEGORY_ROW_DP);
        categorySpacing     = ViewUtils.dpToPx(getContext(), CATEGORY_SPACING_DP);
        contactHeight       = ViewUtils.dpToPx(getContext(), CONTACT_HEIGHT_DP);
        contentInputHeight  = ViewUtils.dpToPx(getContext(), INPUT_HEIGHT_DP);
        categoryGap         = ViewUtils.dpToPx(getContext(), GAP_DP);
        buttonWidth         = ViewUtils.dpToPx(getContext(), BUTTON_WIDTH_DP);
        buttonHeight        = ViewUtils.dpToPx(getContext(), BUTTON_HEIGHT_DP);
        spacing             = ViewUtils.dpToPx(getContext(), SPACING_DP);
        padding             = ViewUtils.dpToPx(getContext(), PADDING_DP);
    }

    private void createViews() {
        categoryChooser = new CategoryChooserView(getContext());
        addView(categoryChooser);

        contentInput = new ContentInputView(getContext());
        addView(contentInput);

        // Contact field: single line, numeric input type, capped at 15 characters by the filter,
        // with a Done action on the keyboard.
        contactInput = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
        contactInput.setHint(getResources().getString(R.string.feedback_prompt_qq));
        contactInput.setBackgroundColor(COLOR_INPUT_BACKGROUND);
        contactInput.setGravity(Gravity.CENTER_VERTICAL);
        contactInput.setPadding(padding, 0, padding, 0);
        contactInput.setSingleLine();
        contactInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(15);
        contactInput.setFilters(filters);
        contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(contactInput);

        // The button is disabled before it is added, so an empty form cannot be submitted until
        // the content watcher enables it.
        submitButton = new SubmitButton(getContext(), "提交");
        setSubmitEnabled(false);
        addView(submitButton);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent only after the inputs have been passed on for
                // submission.
                if (submitButton.isEnabled()) {
                    submit2();
                    LeStatisticsManager.trackEvent("submit", "feedback", null, 0);
                }
            }
        });
    }

    /**
     * Values read on the last submit; they are written and read only in submit2.
     */
    private String selectedCategory;
    private String contentText;
    private String contactText;

    /**
     * Reads all three inputs at click time; no check here requires a contact, so it may be an
     * empty string.
     */
    private void submit2() {
        selectedCategory = categoryChooser.getSelectedCategory();
        contentText = contentInput.getText();
        contactText = contactInput.getText().toString();
        LeFeedbackManager.getInstance().submit(selectedCategory, contentText, contactText);
    }

    /**
     * Returns the form to its initial state. Clearing the content text fires its text watcher,
     * which disables the submit button again.
     */
    public void resetForm() {
        categoryChooser.selectCategory(CATEGORY_ID_NEWS);
        contentInput.clearText();
        contactInput.setText("");
    }

    /**
     * These ids double as the check boxes' view ids; selectCategory matches on them, so they must
     * stay distinct.
     */
    private static final int CATEGORY_ID_NEWS = 0;
    private static final int CATEGORY_ID_VIDEO = 1;
    private static final int CATEGORY_ID_NOVEL = 2;
    private static final int CATEGORY_ID_FUNCTION = 3;
    private static final int CATEGORY_ID_DOWNLOAD = 4;
    private static final int CATEGORY_ID_OTHER = 6;


    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        // Requests a redraw so the colours for the new enabled state show at once.
        submitButton.invalidate();
    }

    public void setSingleChoiceListener(SubmitEnabledListener listener) {
        submitListener = listener;
    }

    @Override
    public void onThemeChanged() {
        // Contact text is sized in pixels from theme text size level 2, the same level the content
        // box uses.
        categoryChooser.onThemeChanged();
        contentInput.onThemeChanged();
        contactInput.setBackgroundColor(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
        contactInput.setTextColor(LeThemeOldApi.getTextColor());
        contactInput.setHintTextColor(LeThemeOldApi.getTextHintColor());
        contactInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(2));
        submitButton.onThemeChanged();
        submitButton.setTextSize(ThemeTextSizes.getButtonTextSize());
    }

    /**
     * Single-choice category picker: a title row plus six check boxes, where clicking any box
     * checks it and unchecks the rest.
     */
    private class CategoryChooserView extends BaseFrameView implements OnClickListener {

        private TextView titleLabel;
        private List<TextCheckBox> categoryItems;
        private TextCheckBox selectedItem;

        public CategoryChooserView(Context context) {
            super(context);
            createItems();
            onThemeChanged();
        }

        private void createItems() {
            categoryItems = new ArrayList<TextCheckBox>();
            titleLabel = new TextView(getContext());
            titleLabel.setTextColor(getResources().getColor(R.color.common_text));
            titleLabel.setTextSize(15.0f);
            titleLabel.setText("遇到了哪类问题？");
            titleLabel.setGravity(Gravity.CENTER_VERTICAL);
            addView(titleLabel);
            // News starts checked, but selectedItem stays null until selectCategory runs;
            // getSelectedCategory covers that case by returning the same news label.
            addCategory(CATEGORY_ID_NEWS, true, "新闻");
            addCategory(CATEGORY_ID_VIDEO, false, "视频");
            addCategory(CATEGORY_ID_NOVEL, false, "小说");
            addCategory(CATEGORY_ID_FUNCTION, false, "功能");
            addCategory(CATEGORY_ID_DOWNLOAD, false, "下载");
            addCategory(CATEGORY_ID_OTHER, false, "其他");
        }

        private void addCategory(int id, boolean checked, String data) {
            if (categoryItems == null) {
                categoryItems = new ArrayList<TextCheckBox>();
            }
            TextCheckBox item = new TextCheckBox(getContext());
            item.setId(id);
            item.setText(data);
            item.setChecked(checked);
            item.setOnClickListener(this);
            addView(item);
            categoryItems.add(item);
        }

        /**
         * Visits every item, so at most one box ends up checked. An unknown id unchecks all boxes
         * and leaves selectedItem unchanged.
         */
        public void selectCategory(int categoryId) {
            for (TextCheckBox item : categoryItems) {
                if (item.getId() == categoryId) {
                    item.setChecked(true);
                    selectedItem = item;
                } else {
                    item.setChecked(false);
                }
            }
        }

        public String getSelectedCategory() {
            return selectedItem == null ? "新闻" : selectedItem.getText();
        }

        @Override
        public void onClick(View v) {
            // Only TextCheckBox items register this listener, so the cast holds for every click
            // that reaches here.
            TextCheckBox checkBox = (TextCheckBox) v;
            int id = checkBox.getId();
            selectCategory(id);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, categoryHeight);

            /*****测量标签Label长宽****/
            ViewUtils.measureExactly(titleLabel, width - padding * 2, categoryRowHeight);

            /*****测量两个排列item的长宽****/
            int checkBoxWidth = (width - padding * 2) / 5;
            int checkBoxHeight = categorySpacing;
            for (TextCheckBox item : categoryItems) {
                ViewUtils.measureExactly(item, checkBoxWidth, checkBoxHeight);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int left = padding;
            ViewUtils.layoutAt(titleLabel, left, 0);
            int top = 0 + categoryRowHeight;
            // The first five boxes fill one row, left to right, below the title. The loop stops
            // before the last item, which gets a row of its own.
            for (int i = 0; i < categoryItems.size() - 1; i++) {
                TextCheckBox item =  categoryItems.get(i);
                ViewUtils.layoutAt(item, left, top);
                left += item.getMeasuredWidth();
            }

            /****Layout 最后一项 即其他 ****/
            left = padding;
            // The second row starts one box height plus 9 dp below the first row, because each
            // box's height equals categorySpacing.
            top = categoryRowHeight + categorySpacing + ViewUtils.dpToPx(getContext(), 9);
            ViewUtils.layoutAt(categoryItems.get(categoryItems.size() - 1), left, top);

        }

        @Override
        public void onThemeChanged() {
            setBackgroundColor(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
            titleLabel.setTextColor(LeTheme.getColor("HistoryListItem_Title_TextColor"));
            for (TextCheckBox item : categoryItems) {
                item.onThemeChanged();
            }
        }
    }

    /**
     * Wraps the multi-line content EditText; its watcher drives whether the submit button is
     * enabled.
     */
    private class ContentInputView extends BaseFrameView {

        private EditText input;

        public ContentInputView(Context context) {
            super(context);
            createInput();
            onThemeChanged();
        }

        private void createInput() {
            input = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            // The hint is formatted with the same limit as the length filter below, so the number
            // shown matches what the field accepts.
            input.setHint(getResources().getString(R.string.feedback_input_hint,
                            String.valueOf(MAX_CONTENT_LENGTH)));
            input.setGravity(Gravity.TOP | Gravity.LEFT);
            input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            input.setPadding(padding, padding, padding, padding);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(MAX_CONTENT_LENGTH);
            input.setFilters(filters);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checks the whole field rather than the changed span; text that
                    // StringUtils2.isBlank reports as blank keeps submit disabled.
                    if (StringUtils2.isBlank(input.getText().toString())) {
                        setSubmitEnabled(false);
                    } else {
                        setSubmitEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            addView(input);

        }

        public String getText() {
            return input.getText().toString();
        }

        public void clearText() {
            input.setText("");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, contentHeight);
            // Both height constants are 133 dp, so the input fills its container's full height.
            ViewUtils.measureExactly(input, width, contentInputHeight); //针对padding

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layoutAt(input, 0, 0);

        }

        @Override
        public void onThemeChanged() {
            setBackgroundColor(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
            input.setBackgroundColor(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
            input.setTextColor(LeThemeOldApi.getTextColor());
            input.setHintTextColor(LeThemeOldApi.getTextHintColor());
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(2));
        }
    }

    /**
     * Gives the button theme colours for normal, pressed and disabled text, so a disabled button
     * looks different.
     */
    private class SubmitButton extends ThemedButton {
        public SubmitButton(Context context, String text) {
            super(context, text);
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            ViewUtils.setBackgroundDrawable(this, LeTheme.getDrawable("special_button_bg"));
            setTextSize(ThemeTextSizes.getButtonTextSize());
            setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
            setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
            setTextDisabledColor(LeThemeOldApi.getTextDisableColor());
        }
    }

    private interface SubmitEnabledListener {
        void onEnabledChanged(boolean isEnabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Extra room added below the button in the total height.
        final int ACTIONBAR_HEIGHT_DP = 40;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureExactly(categoryChooser, width, categoryHeight);
        ViewUtils.measureExactly(contentInput, width, contentHeight);
        ViewUtils.measureExactly(contactInput, width, contactHeight);
        ViewUtils.measureExactly(submitButton, buttonWidth, buttonHeight);

        // Stacks every section with its gaps plus the extra room; in dp: 120 + 15 + 133 + 15 + 52
        // + 25 + 44 + 40 = 444.
        int height = categoryHeight + spacing + contentHeight
                    + spacing + contactHeight + categoryGap
                    + buttonHeight
                    + ViewUtils.dpToPx(getContext(), ACTIONBAR_HEIGHT_DP);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(categoryChooser, 0, 0);
        int top = categoryHeight + spacing;
        ViewUtils.layoutAt(contentInput, 0, top);
        // Each top is the sum of the sections above it and the gaps between them, matching the sum
        // in onMeasure.
        top = categoryHeight + contentHeight + spacing * 2;
        ViewUtils.layoutAt(contactInput, 0, top);
        // Centres the fixed-width button; e.g. a 360 dp wide view gives (360 - 328) / 2 = 16 dp on
        // each side.
        int left = (getMeasuredWidth() - submitButton.getMeasuredWidth()) / 2;
        top = categoryHeight + contentHeight + spacing * 2 + contactHeight + categoryGap;
        ViewUtils.layoutAt(submitButton, left, top);

    }
}
