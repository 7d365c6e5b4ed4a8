/*
 * Shows the choices of one ChoiceSettingValue as a vertical group of checkable rows, with a
 * summary text underneath. bindOptions stores the value and listener, builds one OptionRowView per
 * option with the selected one checked, and fills in the summary. A row click checks only that row
 * and reports its position to the listener through onValueSet. A D-pad down press that no child
 * consumes, and that has nowhere further to move focus, goes to the focus-edge listener. A theme
 * change reapplies the text colour, the backgrounds and the group's negative top margin.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ThemedLinearLayout;
import unnamed.ViewUtils;

public class SettingDetailView extends ThemedLinearLayout implements
        View.OnClickListener {

    /**
     * Stays null until bindOptions runs, and addOptionItems dereferences it.
     */
    SettingValue.ChoiceSettingValue choiceValue;

    private SettingItemView.ItemListener itemListener;

    private SettingGroupView optionGroup;

    private TextView quoteView;

    private static final int TOP_MARGIN_DP = 6;

    private static final int TEXT_SIZE = 12;
    
    public interface OnFocusEdgeListener {
        public boolean onFocusEdge();
    }

    private OnFocusEdgeListener focusEdgeListener;

    public SettingDetailView(Context context) {
        super(context);

        setTag("setting_option_view");

        initViews();

        setOrientation(LinearLayout.VERTICAL);
        // This must come after initViews, because applyTheme uses both quoteView and optionGroup.
        applyTheme();
    }

    private void initViews() {
        int leftPadding = ThemeTextSizes.horizontalMargin();
        // Left, right and bottom margins are the theme's horizontal margin, and the top margin is
        // 6 dp. At a horizontal margin of 48 px and density 3, that gives (48, 18, 48, 48).
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        margins.setMargins(leftPadding,
                ViewUtils.dpToPx(getContext(), TOP_MARGIN_DP), leftPadding,
                leftPadding);

        optionGroup = new SettingGroupView(getContext());

        // Added with default params here; applyTheme replaces them with params that carry a
        // negative top margin.
        addView(optionGroup);

        quoteView = new TextView(getContext());
        quoteView.setGravity(Gravity.LEFT);
        quoteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        addView(quoteView, margins);

    }

    /**
     * Rows are appended after whatever the group already holds. Nothing here removes earlier rows.
     */
    private void addOptionItems() {
        int size = this.choiceValue.options.size();
        for (int index = 0; index < size; index++) {
            SettingValue.SettingOption settingOption = this.choiceValue.options
                    .get(index);

            OptionRowView item = new OptionRowView(getContext(),
                    settingOption.label, settingOption.key);

            // Every row gets the same id 0, so onClick tells rows apart by view identity and child
            // position, not by id.
            item.setId(0);
            item.setClickable(true);

            item.setOnClickListener(this);
            // This is a reference comparison, so a row is checked only if its option is the very
            // object held in selectedOption.
            if (this.choiceValue.selectedOption == settingOption) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            // Position and count reach the base row view through its getIndex and getGroupSize
            // overrides.
            item.setIndex(index);
            item.setGroupSize(size);
            // Runs the row's theme refresh once when it is created, which also reloads the check
            // mark.
            item.onThemeChanged();
            optionGroup.addView(item);
        }
        
        // When there is at least one option, the first row takes focus. With no options, nothing
        // is focused.
        if (this.choiceValue.options.size() > 0) {
            (optionGroup.getChildAt(0)).requestFocus();
        }
    }

    private void applyTheme() {
        this.quoteView.setTextColor(LeTheme
                .getColor("Settings_OptionView_QuoteView_TextColor"));

        Drawable divideLine = LeTheme.getDrawable("divide_line");
        int divideLineHeight = divideLine.getIntrinsicHeight();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the divider drawable's height, negated. A 2 px divider gives -2, so
        // the group starts 2 px above this view's content top.
        layoutParams.setMargins(0, -divideLineHeight, 0, 0);
        optionGroup.setLayoutParams(layoutParams);

        ViewUtils.setViewBackground(this, LeTheme.getFeatureWallpaper());
        ViewUtils.setViewBackground(optionGroup, LeTheme.getDrawable("unit_bg"));
    }

    /**
     * Must be called before the view is used, because choiceValue stays null until then.
     */
    public void bindOptions(SettingValue.ChoiceSettingValue value,
            SettingItemView.ItemListener listener) {
        this.choiceValue = value;
        this.itemListener = listener;

        addOptionItems();
        // When the summary is null, the quote text is left as it was.
        if (this.choiceValue.summary != null) {
            quoteView.setText(this.choiceValue.summary);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        // Every child is cast to OptionRowView, which holds as long as addOptionItems is the only
        // thing adding to optionGroup.
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            OptionRowView item = (OptionRowView) optionGroup
                    .getChildAt(i);

            if (optionGroup.getChildAt(i).equals(v)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }

        // The clicked row is checked and all others are cleared before the relayout and the
        // listener call.
        ViewUtils.relayout(this);

        if (itemListener != null) {
            // The clicked row's position becomes the value: clicking the third row calls
            // onValueSet(2), with the index boxed as an Integer.
            int index = optionGroup.indexOfChild(v);
            itemListener.onValueSet(index);
        }
    }

    public void setFocusEdgeListener(OnFocusEdgeListener focusEdgeListener) {
        this.focusEdgeListener = focusEdgeListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children see the key first. handleKeyEvent runs only when super.dispatchKeyEvent returns
        // false.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    // Notifies the listener when focus cannot move further down.
    public boolean handleKeyEvent(KeyEvent event) {
        View focused = findFocus();

        boolean ret = false;
        // Only key-down events for DPAD_DOWN are considered. The listener's result is returned
        // when FocusFinder finds no view below the focused one; in every other case the result is
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    View next = FocusFinder.getInstance().findNextFocus(this,
                            focused, View.FOCUS_DOWN);
                    if (next == null && focusEdgeListener != null) {
                        ret = focusEdgeListener.onFocusEdge();
                    }
                }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * A checkable row for one option. It shows only the option label as its title, with a check
     * mark drawn at the right when checked.
     */
    public class OptionRowView extends SettingItemBaseView {
        private int groupSize;
        private int index;
        private boolean checked = false;

        private String title;
        private Drawable checkDrawable;

        public OptionRowView(Context context,
                String title, String detail) {
            super(context);

            this.title = title;
            setFocusable(true);

            loadCheckDrawable();
        }

        private void loadCheckDrawable() {
            this.checkDrawable = LeTheme.getDrawableWithColorFilter("checkmark", "common_indicate_button");
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            loadCheckDrawable();
        }

        public void setGroupSize(int size) {
            this.groupSize = size;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public void setChecked(boolean bool) {
            this.checked = bool;
            // postInvalidate queues a redraw, so onDraw picks up the new checked state.
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (checked) {
                // The check mark sits one horizontal margin in from the right edge and is centred
                // vertically. For example, width 1080, a 48 px drawable and a 48 px margin give x
                // 984, and height 144 gives y (144-48)/2 = 48.
                int cx = getMeasuredWidth() - checkDrawable.getIntrinsicWidth()
                        - ThemeTextSizes.horizontalMargin();
                int cy = (getMeasuredHeight() - checkDrawable
                        .getIntrinsicHeight()) / 2;

                ViewUtils.drawDrawable(canvas, checkDrawable, cx, cy);
            }
        }

        @Override
        protected String getDetail() {
            return "";
        }

        @Override
        protected String getDescript() {
            return "";
        }

        @Override
        protected int getGroupSize() {
            return groupSize;
        }

        @Override
        protected int getIndex() {
            return index;
        }

        @Override
        protected boolean isTitleCentered() {
            return false;
        }

        @Override
        protected boolean hasUpdateTag() {
            return false;
        }

        @Override
        protected boolean hasArrow() {
            return false;
        }
    }
}
