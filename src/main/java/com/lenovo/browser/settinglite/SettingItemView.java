/*
 * Row views for setting items, one nested subclass per behaviour: check box, confirm dialog,
 * option picker, two self-handled kinds, and toggle. The getters feed SettingItemBaseView the
 * title, detail, description, position and flag values. Each subclass overrides onItemClick. Those
 * that change a value report it through ItemListener.onValueSet, which SettingItem implements by
 * storing the value and posting a redraw. The check, option and toggle rows read itemData.value
 * again in onDraw, so that redraw brings their controls and labels up to date.
 */
package com.lenovo.browser.settinglite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.DialogBuilder;
import unnamed.LabeledCheckBox;
import unnamed.ToggleListenerHolder;
import unnamed.ViewUtils;

@SuppressLint("NewApi")
public class SettingItemView extends SettingItemBaseView {
    private static final int TOGGLE_MARGIN_DP = 3;
    private static final int RIGHT_MARGIN_DP = 40;

    protected SettingItem.ItemData itemData;

    /**
     * 40 dp converted to pixels, for example 120 px at density 3. OptionItemView uses it to place
     * the selected label.
     */
    protected int rightMargin;

    protected int spacing;

    protected ItemListener itemListener;

    private boolean showTag;

    private boolean showArrow;

    private boolean titleCentered;

    public SettingItemView(Context context, SettingItem.ItemData itemData) {
        // Rows built with this constructor show an arrow.
        this(context, itemData, true);
    }

    public SettingItemView(Context context, SettingItem.ItemData itemData, boolean showArrow) {
        super(context);

        this.showArrow = showArrow;
        this.itemData = itemData;

        initMargins();

        // Subclasses add child views, and setWillNotDraw(false) keeps the ViewGroup's own onDraw
        // running.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
    }

    public SettingItemView(Context context, SettingItem.ItemData itemData, boolean showArrow, boolean titleCentered) {
        // Rows built with this constructor have no arrow, whatever showArrow is passed.
        // titleCentered is set after the delegated constructor returns.
        this(context, itemData, false);

        this.titleCentered = titleCentered;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
        invalidate();
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Base rows ignore clicks; every subclass below overrides this.
     */
    public void onItemClick() {
    }

    public Object getValue() {
        return null;
    }

    private void initMargins() {
        rightMargin = ViewUtils.dpToPx(getContext(), RIGHT_MARGIN_DP);
    }

    @Override
    protected int getGroupSize() {
        // When itemData is null, the getters fall back to 0 or an empty string.
        return itemData == null ? 0 : itemData.groupSize;
    }

    @Override
    protected int getIndex() {
        return itemData == null ? 0 : itemData.index;
    }

    @Override
    protected String getTitle() {
        return itemData == null ? "" : itemData.title;
    }

    @Override
    protected String getDetail() {
        return itemData == null ? "" : itemData.detail;
    }

    @Override
    protected String getDescript() {
        return itemData == null ? "" : itemData.descript;
    }

    @Override
    protected boolean isTitleCentered() {
        return titleCentered;
    }

    @Override
    protected boolean hasUpdateTag() {
        return showTag;
    }

    @Override
    protected boolean hasArrow() {
        return showArrow;
    }

    /**
     * Implemented by SettingItem. onValueSet receives a Boolean from check and toggle rows, and an
     * Integer option position from SettingDetailView.
     */
    public interface ItemListener {
        void showDetail(SettingDetailView detailView);

        void onEvent(SettingEvent event);

        void onValueSet(Object value);
    }

    /**
     * A row with a check box on the left and the title and detail drawn to its right.
     */
    public static class CheckItemView extends SettingItemView implements
            LabeledCheckBox.OnCheckedChangeListener {
        private static final int CHECK_SIZE_DP = 32;

        private static final int CHECK_GAP_DP = 12;
        private int checkGap;

        private LabeledCheckBox checkBox;

        private Paint pressedTitlePaint;
        private Paint pressedDetailPaint;

        public CheckItemView(Context context,
                             SettingItem.ItemData itemData) {
            super(context, itemData, false);

            checkGap = ViewUtils.dpToPx(getContext(),
                    CHECK_GAP_DP);

            initCheckBox();
            applyPressedColors();
        }

        private void initCheckBox() {
            this.checkBox = new LabeledCheckBox(getContext());

            addView(checkBox);
            checkBox.setCheckBoxListener(this);
            
            // Separate paints for the pressed state, at the theme's title and detail sizes. Their
            // colours come from applyPressedColors, which has to run after this.
            this.pressedTitlePaint = new Paint();
            this.pressedDetailPaint = new Paint();
            this.pressedTitlePaint.setTextSize(ThemeTextSizes.titleTextSize());
            this.pressedDetailPaint.setTextSize(ThemeTextSizes.detailTextSize());
        }

        private void applyPressedColors() {
            this.pressedTitlePaint.setColor(LeTheme.getColor("Settings_CheckItemView_PressedTextColor"));
            this.pressedDetailPaint.setColor(LeTheme.getColor("Settings_CheckItemView_PressedSubTextColor"));
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            applyPressedColors();
        }

        @Override
        public Object getValue() {
            return ((SettingValue.BooleanSettingValue) itemData.value).isChecked();
        }

        @Override
        public void onItemClick() {
            // Reports the inverse of the box's current state without flipping the box. Unchecked
            // gives onValueSet(true); SettingItem stores it and posts a redraw, and onDraw then
            // checks the box from the stored value.
            boolean isChecked = !checkBox.isChecked();
            if (itemListener != null) {
                itemListener.onValueSet(isChecked);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,
                                 int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The box is a fixed 32 dp square, for example 64 px at density 2.
            int goodSize = ViewUtils.dpToPx(getContext(),
                    CHECK_SIZE_DP);
            ViewUtils.setViewSize(checkBox, goodSize,
                    goodSize);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r,
                                int b) {
            // The box sits one horizontal margin from the left edge and is centred vertically.
            int startX = ThemeTextSizes
                    .horizontalMargin();
            int startY = (getMeasuredHeight() - checkBox
                    .getMeasuredHeight()) / 2;
            ViewUtils.setViewPosition(checkBox, startX, startY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Only the background comes from the base view; the title and detail are drawn here
            // instead.
            drawBackground(canvas);

            if (itemData != null && itemData.title != null) {
                int leftPadding = ThemeTextSizes
                        .horizontalMargin();
                // Title width is the row width minus two margins, the gap and the box. For
                // example, 1080 - 96 - 24 - 64 = 896 px. Longer titles are cut with an ellipsis at
                // the end.
                int titleWidth = getMeasuredWidth()
                        - leftPadding * 2 - checkGap - checkBox.getWidth();

                final String title = TextMeasureUtils
                        .ellipsizeEnd(itemData.title, titlePaint, titleWidth);

                int gap = ThemeTextSizes.verticalGap();
                // The height of the two-line block: title text height, detail text height and the
                // gap between them.
                int trueHeight = TextMeasureUtils
                        .getTextHeight(titlePaint)
                        + TextMeasureUtils
                        .getTextHeight(detailPaint)
                        + gap;

                int start = leftPadding
                        + checkGap + checkBox.getWidth();
                int startY;
                if (!StringUtils2.isEmpty(itemData.detail)) {
                    // With a detail, the block is centred, and subtracting the negative
                    // fontMetrics.top moves the baseline down by the ascent. For example, height
                    // 160 and block 100 put the block top at 30; with top -40, the baseline is 70.
                    startY = (int) ((getMeasuredHeight() - trueHeight)
                            / 2f - titlePaint.getFontMetrics().top);
                } else {
                    startY = TextMeasureUtils.getCenteredY(
                            getMeasuredHeight(), titlePaint);
                }
                if (this.isPressed()) {
                    canvas.drawText(title, start, startY, pressedTitlePaint);
                } else {
                    canvas.drawText(title, start, startY, titlePaint);
                }
                
                if (!StringUtils2.isEmpty(itemData.detail)) {
                    // The detail baseline is one title text size plus the gap below the title
                    // baseline.
                    int detailY = (int) (startY + (titlePaint.getTextSize() + gap));
                    if (this.isPressed()) {
                        canvas.drawText(itemData.detail, start,
                                detailY, pressedDetailPaint);
                    } else {
                        canvas.drawText(itemData.detail, start, detailY,
                                detailPaint);
                    }
                }
            }
            // Brings the box in line with the stored value on every draw. The value must be a
            // BooleanSettingValue.
            checkBox.setChecked(((SettingValue.BooleanSettingValue) itemData.value).isChecked());
        }

        /**
         * A direct tap on the box reports the box's new state as the value.
         */
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (itemListener != null) {
                itemListener.onValueSet(isChecked);
            }
        }
    }

    public static class ConfirmItemView extends SettingItemView {

        public ConfirmItemView(Context context,
                               SettingItem.ItemData itemData) {
            // No arrow, and a centred title.
            super(context, itemData, false, true);
        }

        @Override
        public void onItemClick() {
            showConfirmDialog();
        }

        private void showConfirmDialog() {
            // The dialog message is the summary of the value, which must be a TextSettingValue.
            // Only the OK callback is wired, and it calls onConfirm when a listener exists.
            DialogBuilder dialog = new DialogBuilder(getContext(), ((SettingValue.TextSettingValue) itemData.value).summary);
            dialog.setCallback(new DialogBuilder.DialogCallback() {
                
                @Override
                public void onOkClicked() {
                    if (itemData.listener != null) {
                        itemData.listener.onConfirm();
                    }
                }

            });
            dialog.showWithAnim();
        }
    }

    /**
     * A row showing an arrow and the current choice's label. A click opens a detail list of the
     * choices.
     */
    public static class OptionItemView extends SettingItemView {

        public OptionItemView(Context context,
                              SettingItem.ItemData itemData) {
            super(context, itemData);

        }

        @Override
        public void onItemClick() {
            showOptionView();
        }

        @Override
        public Object getValue() {
            return ((SettingValue.ChoiceSettingValue) itemData.value).selectedOption.label;
        }

        private void showOptionView() {
            // A new detail view is built on every click. Binding it with itemListener sends the
            // picked position back to SettingItem.onValueSet.
            SettingDetailView detailView = new SettingDetailView(getContext());
            detailView.bindOptions(((SettingValue.ChoiceSettingValue) itemData.value),
                    itemListener);
            // showDetail on SettingItem hands the view to the shared ItemClickListener. With no
            // item listener, the bound view is never shown.
            if (itemListener != null) {
                itemListener.showDetail(detailView);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int leftPadding = ThemeTextSizes.horizontalMargin();

            String valueString = ((SettingValue.ChoiceSettingValue) itemData.value).selectedOption.label;
            int y = TextMeasureUtils.getCenteredY(
                    getMeasuredHeight(), descriptPaint);
            // The label is right-aligned to end rightMargin from the right edge. For example,
            // width 1080, margin 120 and text width 200 give x 760.
            int x = (int) (getMeasuredWidth() - rightMargin
                    - descriptPaint.measureText(valueString));
            canvas.drawText(valueString, x, y, descriptPaint);
        }
    }

    /**
     * A row without an arrow that leaves click handling to its listener.
     */
    public static class SingleShowItemView extends SettingItemView {

        public SingleShowItemView(Context context,
                                  SettingItem.ItemData itemData) {
            super(context, itemData, false);

        }

        @Override
        public void onItemClick() {
            // Only when a listener exists: the setting manager's view gets this row's ItemListener
            // first, then onSelfHandle runs.
            if (itemData.listener != null) {
                LeSettingManager.getInstance().mSettingView
                        .setItemListener(itemListener);
                itemData.listener.onSelfHandle();
            }
        }
    }

    /**
     * A row with an arrow, handled the same way as SingleShowItemView but reaching the setting
     * view through getSettingView.
     */
    public static class SelfHandleItemView extends SettingItemView {

        public SelfHandleItemView(Context context,
                                  SettingItem.ItemData itemData) {
            super(context, itemData);
        }

        @Override
        public void onItemClick() {
            if (itemData.listener != null) {
                LeSettingManager.getInstance().getSettingView()
                        .setItemListener(itemListener);
                itemData.listener.onSelfHandle();
            }
        }
    }

    /**
     * A row with a toggle switch at the right, kept in line with the stored SwitchSettingValue.
     */
    public static class ToggleItemView extends SettingItemView implements
            ToggleListenerHolder.ToggleButtonListener {
        private ToggleListenerHolder toggle;

        public ToggleItemView(Context context, SettingItem.ItemData itemData) {
            super(context, itemData, false);

            initToggle();
            // Runs after initToggle. applyToggleDrawables skips all four drawables while toggle is
            // still null.
            applyToggleDrawables();
        }

        private void initToggle() {
            this.toggle = new ToggleListenerHolder(getContext());

            addView(toggle);
            toggle.setToggleButtonListener(this);
        }

        @Override
        public Object getValue() {
            return ((SettingValue.SwitchSettingValue) itemData.value).isChecked();
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            applyToggleDrawables();
        }

        private void applyToggleDrawables() {
            if (toggle != null) {
                toggle.setOffBg(LeTheme.getDrawable("togglebutton_off_bg"));
                toggle.setOffThumb(LeTheme.getDrawable("togglebutton_off_thumb"));
                toggle.setOnBg(LeTheme.getDrawable("togglebutton_on_bg"));
                toggle.setOnThumb(LeTheme.getDrawable("togglebutton_on_thumb"));
            }
        }

        @Override
        public void onItemClick() {
            // A row click flips the toggle itself instead of calling onValueSet; the new state is
            // reported from onToggled.
            toggle.setChecked(!toggle.isChecked());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,
                                 int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // A measure spec of 0 means UNSPECIFIED with size 0, so the toggle takes its own
            // preferred size.
            toggle.measure(0, 0);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The toggle's right edge lands 3 dp past the row's right edge. For example, width
            // 1080, toggle 150 and 3 dp = 9 px give x 939, with the right edge at 1089.
            int startX = getMeasuredWidth()
                    - toggle.getMeasuredWidth() + ViewUtils.dpToPx(getContext(),
                    TOGGLE_MARGIN_DP);
            int startY = (getMeasuredHeight() - toggle.getMeasuredHeight())
                    / 2;

            ViewUtils.setViewPosition(toggle, startX, startY);
        }

        @Override
        public void onToggled(boolean checked) {
            if (itemListener != null) {
                itemListener.onValueSet(checked);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Resets the toggle from the stored value on every draw.
            toggle.setDefault(((SettingValue.SwitchSettingValue) itemData.value).isChecked());
        }

    }
}
