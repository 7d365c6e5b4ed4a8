/*
 * Shows a title, a list of text options of which one can be checked, and a Cancel and OK button
 * row, and passes confirm or cancel taps to an OptionDialogListener. The constructor stores the
 * title, options and initially selected text, converts row height and gap to pixels, builds the
 * child views and applies the theme. The inner OptionList reads those outer fields while it builds
 * its rows, and tracks which row is checked. onMeasure and onLayout stack title, list and buttons
 * vertically, shrinking the list when the dialog would be taller than the screen.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.ClickableOverlay;
import unnamed.MessageContainer;
import unnamed.TextButton;
import unnamed.ViewUtils;

public class OptionDialog extends BaseFrameView {
    /**
     * The callbacks are empty, so a caller overrides only the ones it needs.
     */
    public static class OptionDialogListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    /**
     * Stacks one row per option with dividers between them and keeps the checked row in
     * selectedItem; it reads the outer options, selectedOption and itemHeight.
     */
    private class OptionList extends ClickableOverlay implements OnClickListener {
        private List<OptionItem> items;
        private List<ImageView> dividers;
        /**
         * Null when no option text equalled selectedOption and no row has been tapped yet.
         */
        private OptionItem selectedItem;

        public OptionList(Context context) {
            super(context);
            setWillNotDraw(false);
            // initViews must run before onThemeChanged, which iterates the items and dividers
            // lists that initViews fills.
            initViews(context);
            onThemeChanged();
        }

        private void initViews(Context context) {
            int i;
            this.items = new ArrayList();
            this.dividers = new ArrayList();
            for (i = 0; i < options.length; i++) {
                String text = options[i];
                OptionItem optionItem = new OptionItem(context, text);
                // Each row's id is its index plus 1000, and select matches rows by this id; with
                // options {"A","B","C"}, row B gets 1001.
                optionItem.setId(i + 1000);
                optionItem.setOnClickListener(this);
                // A null selectedOption matches nothing, leaving every row unchecked; if several
                // options equal it, each is checked and the last becomes selectedItem.
                if (text.equals(selectedOption)) {
                    optionItem.setChecked(true);
                    this.selectedItem = optionItem;
                }
                addView(optionItem);
                this.items.add(optionItem);
            }
            // one divider between each pair of neighbouring items
            for (i = 0; i < options.length - 1; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
                addView(imageView);
                this.dividers.add(imageView);
            }
        }

        /**
         * An id that matches no row unchecks every row but leaves selectedItem on the previous
         * row.
         */
        public void select(int id) {
            for (OptionItem optionItem : this.items) {
                if (optionItem.getId() == id) {
                    optionItem.setChecked(true);
                    this.selectedItem = optionItem;
                } else {
                    optionItem.setChecked(false);
                }
            }
        }

        public String getSelectedText() {
            // Falls back to the first option when nothing is selected, so options needs at least
            // one entry.
            return this.selectedItem == null ? options[0] : this.selectedItem.getText();
        }

        @Override
        public void onClick(View view) {
            // Every row shares this listener; tapping B in the example calls select(1001), which
            // checks B and unchecks A and C.
            select(((OptionItem) view).getId());
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            ViewUtils.setBackground(this, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
            for (OptionItem optionItem : this.items) {
                ViewUtils.setBackground(optionItem, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
                optionItem.setTextSize(ThemeTextSizes.getTextSize(3));
                optionItem.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
                optionItem.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
                optionItem.refreshTheme();
            }
            for (ImageView divider : this.dividers) {
                divider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            // Height is one itemHeight per option whatever heightMeasureSpec says; dividers are 2
            // px tall and narrowed by the item padding.
            setMeasuredDimension(size, itemHeight * options.length);
            for (OptionItem item : this.items) {
                ViewUtils.measureExactly(item, size, itemHeight);
            }
            for (ImageView divider : this.dividers) {
                ViewUtils.measureExactly(divider, size - ThemeTextSizes.getItemPadding(), 2);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int itemTop = 0;
            for (OptionItem optionItem : this.items) {
                ViewUtils.layoutAt(optionItem, 0, itemTop);
                itemTop = itemHeight + itemTop;
            }
            // Dividers start at x equal to the item padding and at y = itemHeight, 2*itemHeight
            // and so on, so each covers the top 2 pixels of a row after the first.
            int x = ThemeTextSizes.getItemPadding();
            int dividerTop = itemHeight;
            for (ImageView imageView : this.dividers) {
                ViewUtils.layoutAt(imageView, x, dividerTop);
                dividerTop += itemHeight;
            }
        }
    }

    private static final int DEFAULT_ITEM_HEIGHT = 52;
    private static final int DEFAULT_GAP = 6;
    protected TextButton cancelButton;
    protected TextButton okButton;
    /**
     * Pixel height of the title row, each option row and the button row, from 52 dp.
     */
    private int itemHeight;
    /**
     * Extra pixels added below the option list, from 6 dp.
     */
    private int gap;
    private TextView titleTextView;
    private ImageView topSplitLine;
    private MessageContainer optionContainer;
    private OptionList optionList;
    private ImageView botSplitLine;
    private String title;
    private String[] options;
    private String selectedOption;
    private OptionDialogListener listener;

    public OptionDialog(Context context, String title, String[] options, String selectedOption) {
        super(context);
        this.title = title;
        this.options = options;
        this.selectedOption = selectedOption;
        setWillNotDraw(false);
        initSizes(context);
        // The fields above are assigned before initViews because OptionList's constructor reads
        // options and selectedOption; onThemeChanged comes last since it styles the views created
        // there.
        initViews(context);
        onThemeChanged();
    }

    private void initSizes(Context context) {
        this.itemHeight = ViewUtils.dipToPx(context, DEFAULT_ITEM_HEIGHT);
        this.gap = ViewUtils.dipToPx(context, DEFAULT_GAP);
    }

    private void initViews(Context context) {
        this.titleTextView = new TextView(context);
        this.titleTextView.setText(this.title);
        this.titleTextView.setOnClickListener(null);
        // Disabled so the title row, which shares the buttons' state background, does not react to
        // touches.
        this.titleTextView.setEnabled(false);
        this.titleTextView.setGravity(Gravity.CENTER);
        addView(this.titleTextView);
        this.topSplitLine = new ImageView(getContext());
        addView(this.topSplitLine);
        this.optionContainer = new MessageContainer(context);
        this.optionList = new OptionList(context);
        this.optionContainer.addView(this.optionList);
        addView(this.optionContainer);
        this.okButton = new TextButton(getContext(), R.string.common_ok);
        this.okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The buttons only forward to the listener; with none set a tap has no effect, and
                // nothing here closes the dialog.
                if (OptionDialog.this.listener != null) {
                    OptionDialog.this.listener.onConfirm();
                }
            }
        });
        this.okButton.setTag("dialog_ok");
        this.okButton.setFocusable(true);
        addView(this.okButton);
        this.cancelButton = new TextButton(getContext(), R.string.common_cancel);
        this.cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (OptionDialog.this.listener != null) {
                    OptionDialog.this.listener.onCancel();
                }
            }
        });
        this.cancelButton.setTag("dialog_cancel");
        this.cancelButton.setFocusable(true);
        addView(this.cancelButton);
        this.botSplitLine = new ImageView(getContext());
        addView(this.botSplitLine);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; it sets the target for OK
     * and Cancel taps, not for option rows.
     */
    public void setOnClickListener(OptionDialogListener optionDialogListener) {
        this.listener = optionDialogListener;
    }

    public String getSelectValue() {
        if (this.optionList != null) {
            return this.optionList.getSelectedText();
        }
        return this.options[0];
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        this.titleTextView.setTextSize(16.0f);
        this.titleTextView.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
        ViewUtils.setBackground(this.titleTextView, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        this.topSplitLine.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        this.botSplitLine.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        this.optionList.onThemeChanged();
        this.okButton.setTextSize(ThemeTextSizes.getTextSize(3));
        this.okButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
        this.okButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
        ViewUtils.setBackground(this.okButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        this.cancelButton.setTextSize(ThemeTextSizes.getTextSize(3));
        this.cancelButton.setTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));
        this.cancelButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor_Pressed"));
        ViewUtils.setBackground(this.cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = getScreenHeight();
        // title row + option rows + button row + gap
        int length = ((this.options.length + 2) * this.itemHeight) + this.gap;
        ViewUtils.measureExactly(this.titleTextView, size, this.itemHeight);
        ViewUtils.measureExactly(this.topSplitLine, size, 2);
        // Each button gets half the width, so with an odd width one pixel is left unused.
        ViewUtils.measureExactly(this.okButton, size / 2, this.itemHeight);
        ViewUtils.measureExactly(this.cancelButton, size / 2, this.itemHeight);
        // Two pixels wide and a full row tall, this forms a vertical separator in the button row.
        ViewUtils.measureExactly(this.botSplitLine, 2, this.itemHeight);
        // With density 2, itemHeight is 104 px and gap 12 px, so three options give length
        // 5*104+12 = 532. On a 2000 px screen the container gets 3*104 = 312 px; on a 500 px
        // screen the dialog is 500 px and the container gets 500-208-12 = 280 px.
        if (length < screenHeight) {
            setMeasuredDimension(size, length);
            ViewUtils.measureExactly(this.optionContainer, size, this.itemHeight * this.options.length);
            return;
        }
        // too tall for the screen: the option container takes whatever space is left
        setMeasuredDimension(size, screenHeight);
        ViewUtils.measureExactly(this.optionContainer, size, (screenHeight - (this.itemHeight * 2)) - this.gap);
    }

    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(this.titleTextView, 0, 0);
        // Placed on the last 2 pixels of the title row, overlapping its bottom edge.
        ViewUtils.layoutAt(this.topSplitLine, 0, this.itemHeight - 2);
        ViewUtils.layoutAt(this.optionContainer, 0, this.itemHeight + 0);
        // Buttons are anchored to the bottom, so when everything fits the gap sits between list
        // and buttons: buttonTop is 532-104 = 428 while the list ends at 104+312 = 416.
        int buttonTop = getMeasuredHeight() - this.itemHeight;
        ViewUtils.layoutAt(this.cancelButton, 0, buttonTop);
        // Cancel fills the left half and OK the right, with the separator at their shared edge.
        ViewUtils.layoutAt(this.botSplitLine, getMeasuredWidth() / 2, buttonTop);
        ViewUtils.layoutAt(this.okButton, getMeasuredWidth() / 2, buttonTop);
    }
}
