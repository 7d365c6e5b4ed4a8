/*
 * Builds the traffic-centre screen: a top panel showing an accumulated traffic figure inside a
 * themed wave ring with a clear button, followed by a settings group holding a single
 * cloud-acceleration switch. The outer view stacks the panel and the group vertically and shifts
 * the group when the theme uses card-style settings. Callers push figures through setData or
 * updateData, which reformat the number and hand it to the wave view, and start or stop the wave's
 * sensor through resumeWave and pauseWave. Clearing goes through a confirmation dialog that calls
 * the manager given to setTrafficManager.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ClickableOverlay;
import unnamed.DialogBuilder;
import unnamed.PageTransition;
import unnamed.ThemedButton;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

/**
 * Serves as the item click listener for option rows built here, so opening such a row's detail
 * goes through onItemDetail.
 */
public class TrafficCenterView extends ClickableOverlay implements SettingItem.ItemClickListener {
    private TitleBarView2 header;
    private TotalDataView wave;
    private SettingGroupView list;
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    /**
     * Set from outside through setTrafficManager and read only when the clear dialog is confirmed.
     */
    private LeTrafficCenterManager trafficManager;

    public TrafficCenterView(Context context) {
        super(context);
        initViews();
        applyBackground();
    }

    public void initViews() {
        header = new TitleBarView2(getContext(), getResources().getString(
                R.string.traffic_center));
        // The back action leaves full-screen mode through the control centre.
        header.setBackAction(new SafeRunnable() {

            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }

        });
        
        wave = new TotalDataView(getContext());
        addView(wave);
        
        list = new SettingGroupView(getContext());
        list.setTopDivideLine(true);
        addCards();
        addView(list);
        
        // The -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the zero margins feed the width sum in
        // onMeasure, so the list is measured at the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, 0);
        list.setLastDivideLine(true);
        list.setLayoutParams(params);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is measured at the spec width with its own height, and this view's height is
        // the sum of the header, wave and list heights.
        ViewUtils.measureChild(header, width, 0);
        ViewUtils.measureChild(wave, width, 0);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) list.getLayoutParams();
        // With width 1080 and both margins 0, the list is measured at 1080.
        int cardWidth = width - lp.leftMargin - lp.rightMargin;
        ViewUtils.measureChild(list, cardWidth, 0);

        setMeasuredDimension(
                width, header.getMeasuredHeight() 
                + wave.getMeasuredHeight()
                + list.getMeasuredHeight()
                );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // The wave panel goes at the top and the list directly below it.
        int offsetY = 0;
        ViewUtils.layoutChild(wave, 0, offsetY);
        offsetY += wave.getMeasuredHeight();
        // Card themes inset the list by half a card margin and push it down a full margin; with a
        // margin of 24 the list lands at x 12, y wave height plus 24.
        if(LeThemeManager.getInstance().isSettingCardView()){
            ViewUtils.layoutChild(list, ThemeTextSizes.getCardMargin()/2, offsetY + ThemeTextSizes.getCardMargin());
        }else{
            ViewUtils.layoutChild(list, 0, offsetY);
        }
    }

    
    private void applyBackground() {
        // The themed unit background is set on the list container and set again on each theme
        // change.
        ViewUtils.setBackgroundToContainer(list, LeTheme.getDrawable("unit_bg"));
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }

    private void addCards() {
        // Each row gets its own copy of the layout params, so rows never share one params object.
        SettingItem.ItemLayoutParams lp = new SettingItem.ItemLayoutParams(-1,
                -1);
        list.addView(createAccelerateItem(lp.copy()).createView(getContext()));
        
        // Each row learns its position and the group size, then reapplies its theme so any styling
        // that reads those values sees the final numbers.
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            SettingItemView v = (SettingItemView) list.getChildAt(i);
            v.itemData.index = i;
            v.itemData.groupSize = count;
            v.onThemeChanged();
        }
        // Focus goes to the first row only when the group is not empty.
        if (list.getChildCount() > 0) {
            list.getChildAt(0).requestFocus();
        }
        
        
    }

    private SettingItem createAccelerateItem(SettingItem.ItemLayoutParams layoutParams) {
        String title = getContext().getString(R.string.setting_cloud_accelerate);
        SettingItem.ItemType itemType = SettingItem.ItemType.SWITCH;
        // The switch state is bound to the manager's acceleration key.
        SettingValue.SwitchSettingValue value = new SettingValue.SwitchSettingValue(
                LeTrafficCenterManager.TRAFFIC_CLOUD_ACCELEARATE_USER);
        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onAttach(SettingValue value) {
            }

            @Override
            public void onSelfHandle() {
                // Only a click event is tracked here; the value change is handled in
                // onValueChanged.
                trackEvent("setting_cloud_accelerate", "click", null, 0);
            }

            @Override
            public void onPendingValue(SettingValue value) {
            }

            @Override
            public void onValueChanged(SettingValue value) {
                // Switching on asks the manager to recompute its status from the network;
                // switching off passes 0 to changeSpdyStatus.
                if (((SettingValue.SwitchSettingValue) value).isChecked()) {
                    LeTrafficCenterManager.getInstance().updateStatusByNetwork();
                } else {
                    LeTrafficCenterManager.getInstance().changeSpdyStatus(0);
                }
                ParamMap params = new ParamMap();
                // The new state is sent as "open" or "close" under the "status" parameter.
                params.put(1, "status", ((SettingValue.SwitchSettingValue) value).isChecked() ? "open" : "close");
                LeStatisticsManager.trackEvent("accelerate", "cloud", null, 0, params);
            }

        };
        // The row is built as TYPE_HEADER, with the tag string used by the statistics calls above.
        SettingItem item = new SettingItem(TYPE_HEADER, title, null, null,
                itemType, value, layoutParams, listener,
                "setting_cloud_accelerate");
        return item;
    }
    
    /**
     * Forwards the raw total to the top panel, which formats it and redraws.
     */
    public void setData(long total) {
        wave.setData(total);
    }

    public void setTrafficManager(LeTrafficCenterManager manager) {
        trafficManager = manager;
    }
    
    /**
     * Builds a three-way choice with values 0, 1 and 2 for low, standard and high quality, stored
     * under the manager's image-quality key; passing this as the listener routes the row's detail
     * opening to onItemDetail.
     */
    private OptionSettingItem createImageQualityItem(SettingItem.ItemLayoutParams layoutParams) {
        String title = getContext().getString(R.string.traffic_image_quality);
        SettingItem.ItemType itemType = SettingItem.ItemType.OPTION;
        SettingValue.SettingOption[] options = new SettingValue.SettingOption[3];
        options[0] = new SettingValue.SettingOption(getContext().getString(R.string.traffic_image_quality_low), 0);
        options[1] = new SettingValue.SettingOption(getContext().getString(R.string.traffic_image_quality_standard), 1);
        options[2] = new SettingValue.SettingOption(getContext().getString(R.string.traffic_image_quality_high), 2);
        String detailTitle = getContext().getString(R.string.traffic_image_quality);
        SettingValue.ChoiceSettingValue value = new SettingValue.ChoiceSettingValue(LeTrafficCenterManager.IMAGE_QUALITY_SP,
                options, detailTitle, null);
        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onAttach(SettingValue value) {
            }
            
            @Override
            public void onSelfHandle() {
                trackEvent("setting_image_quality", "click", null, 0);
            }

            @Override
            public void onPendingValue(SettingValue value) {
            }

            @Override
            public void onValueChanged(SettingValue value) {
            }
        };
        OptionSettingItem item = new OptionSettingItem(TYPE_ITEM, title, null, null, itemType,
                value, layoutParams, listener,
                "setting_image_quality", this);
        return item;
    }

    /**
     * Thin wrapper that sends the event to the statistics manager without extra parameters.
     */
    private void trackEvent(String category, String action, String label,
            int count) {
        LeStatisticsManager.trackEvent(category, action, label, count);
    }

    @Override
    public void onItemDetail(SettingItem item, SettingDetailView detailView) {
        // The row's detail view is handed to the new page, and canTransition returns true, so the
        // full-screen transition is never blocked.
        ImageQualityPage page = new ImageQualityPage(getContext(), R.string.traffic_image_quality, detailView);
        LeControlCenter.getInstance().showFullScreen(page,
                new PageTransition.Callback() {
                    @Override
                    public boolean canTransition() {
                        return true;
                    }
                });
    }
    
    @Override
    public void onItemEvent(SettingItem item, SettingEvent event) {
    }
    
    
    /**
     * Panel with a title strip topOffset high, then three labelled figures in equal columns
     * separated by divider lines.
     */
    public class MonthDataView extends ClickableOverlay {

        private Paint paint;
        private String title;

        private TrafficItemView saveView;
        private TrafficItemView ratioView;
        private TrafficItemView costView;
        private String value;
        private String ratio;

        /**
         * itemHeight and topOffset hold pixel sizes converted once from the dp constants;
         * columnWidth is recomputed on every measure.
         */
        int itemHeight;
        int topOffset;
        int columnWidth;
        int textStart;
        
        private static final int TOP_OFFSET = 32;
        private static final int ITEM_HEIGHT = 96;
        
        private Drawable background;
        private Drawable divider;

        public MonthDataView(Context context) {
            super(context);
            setWillNotDraw(false);
            addItems();
            initValues();
            applyTheme();
        }

        public void initValues() {
            // The 96 dp item height includes the 32 dp title strip, so each column is measured 64
            // dp high.
            itemHeight = ViewUtils.dpToPx(getContext(), ITEM_HEIGHT);
            topOffset = ViewUtils.dpToPx(getContext(), TOP_OFFSET);
            title = getContext().getString(R.string.traffic_month_title);
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        public void addItems() {
            saveView = new TrafficItemView(getContext(), R.string.traffic_month_save);
            ratioView = new TrafficItemView(getContext(), R.string.traffic_month_ratio);
            costView = new TrafficItemView(getContext(), R.string.traffic_month_cost);
            addView(saveView);
            addView(ratioView);
            addView(costView);
        }
        
        private void applyTheme() {
            background = LeTheme.getDrawable("unit_bg");
            divider = LeTheme.getDrawable("divide_line");
            textStart = ThemeTextSizes.getPadding(2);
            paint.setTextSize(ThemeTextSizes.getSubTitleTextSize());
            paint.setColor(LeTheme.getColor("Settings_TrafficCenterContentView_MonthDataContentView_TextColor"));
            // Each item's icon is tinted with the sub-title state colour and refreshed on theme
            // changes.
            saveView.setStateIconDrawable(LeTheme.getDrawableWithStateColor("traffic_month_save","common_sub_title"));
            ratioView.setStateIconDrawable(LeTheme.getDrawableWithStateColor("traffic_month_ratio","common_sub_title"));
            costView.setStateIconDrawable(LeTheme.getDrawableWithStateColor("traffic_month_cost","common_sub_title"));
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }

        public void setData(long save, long total) {
            // Values over 1,000,000 are shown in GB and over 1,000 in MB; save 2,500 gives 2.50
            // MB.
            if (save > 1000000L) {
                value = String.format("%.2f GB",
                        (int) save / 1E06F);
            } else if (save > 1000L) {
                value = String.format("%.2f MB",
                        (int) save / 1000.0F);
            } else {
                value = String.format("%.2f KB", (float) save);
            }

            // The ratio uses integer division, so save 250 of total 1,000 gives 25%; a total of
            // zero or less shows "0 %" and never divides.
            if (total > 0) {
                ratio = String.format("%d", (int) (save * 100 / total)) + "%";
            } else {
                ratio = "0 %";
            }

            saveView.setData(value);
            ratioView.setData(ratio);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is fixed at itemHeight whatever the spec asks for.
            setMeasuredDimension(width, itemHeight);

            int childCount = getChildCount();
            // addItems always adds three children, so the divisor is never zero; width 1080 gives
            // columns of 360, with any remainder dropped.
            columnWidth = width / childCount;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(columnWidth, itemHeight - topOffset);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                int bottom) {
            // Children are placed side by side below the title strip, each one column to the right
            // of the last.
            int offsetY = topOffset;
            int offsetX = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewUtils.layoutChild(child, offsetX, offsetY);
                offsetX += columnWidth;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background is painted in onDraw, so it sits behind the children drawn later in
            // dispatchDraw.
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            background.draw(canvas);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // The title baseline is centred vertically within the top strip.
            int baseline = TextMeasureUtils.getCenteredY(topOffset, paint);

            canvas.drawText(title, textStart, baseline, paint);

            // One horizontal divider runs under the title strip and another along the bottom edge.
            divider.setBounds(0, topOffset, getMeasuredWidth(), topOffset
                    + divider.getIntrinsicHeight());
            divider.draw(canvas);
            
            divider.setBounds(0, getMeasuredHeight() - divider.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
            divider.draw(canvas);

            int left = 0;
            // There is one vertical divider fewer than there are columns; with three columns lines
            // fall at columnWidth and twice columnWidth.
            int childCount = getChildCount() - 1;
            for (int index = 0; index < childCount; index++) {
                left += columnWidth;
                divider.setBounds(left, topOffset,
                        left + divider.getIntrinsicWidth(), getMeasuredHeight());
                divider.draw(canvas);
            }
        }
    }
    
    
    /**
     * Top panel: a label at the left, the formatted total centred with its unit, a themed ring
     * around the wave view, and a clear button at the top right.
     */
    public class TotalDataView extends ClickableOverlay {
        /**
         * These constants are dp values, converted to pixels where they are used.
         */
        public final static int WAVE_Y = 56;
        public final static int CLEAR_Y = 30;
        public final static int PADDING = 12;
        public final static int VALUE_Y = 46;
        public final static int LABEL_Y = 32;
        public final static int HEIGHT = 309;
        public final static int VALUE_TEXT_Y = 140;

        private TrafficWaveView waveView;
        private ThemedButton clearButton;
        /**
         * Before the first setData, the panel shows "0" with unit "KB".
         */
        private String valueText = "0";
        private String unitText = "KB";
        private Paint paint;
        private String accumulateLabel;
        int clearWidth;
        int clearHeight;
        int padding;
        int labelY;
        int totalHeight;
        private Drawable waveDrawable;

        public TotalDataView(Context context) {
            super(context);
            setWillNotDraw(false);
            initViews();
            addChildViews();
            applyTheme();
        }
        
        private void applyTheme() {
            paint.setColor(LeTheme.getColor("Settings_TrafficCenterContentView_TotalDataContentView_TextColor"));
            // The themed padding sets the label's x, the clear button's right inset and the value
            // text offset.
            padding = ThemeTextSizes.getPadding(3);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }

        public void initViews() {
            totalHeight = ViewUtils.dpToPx(getContext(), HEIGHT);
            // The clear button's width comes from WAVE_Y, 56 dp, and its height from CLEAR_Y, 30
            // dp.
            clearWidth = ViewUtils.dpToPx(getContext(), WAVE_Y);
            clearHeight = ViewUtils.dpToPx(getContext(), CLEAR_Y);
            labelY = ViewUtils.dpToPx(getContext(), LABEL_Y);
            paint = new Paint();
            paint.setAntiAlias(true);
            accumulateLabel = getContext().getString(R.string.traffic_accumlate);
            waveDrawable = LeTheme.getDrawableWithStateColor("traffic_wave_view", "traffic_wave_circle");
        }

        public void setData(long total) {
            // Totals of 1,500 give "1.50", trimmed to "1.5" MB; 2,000 gives "2.00", trimmed to "2"
            // MB; 0 gives "0.00", trimmed to "0" KB.
            if (total > 1000000L) {
                valueText = String.format("%.2f", (int) total / 1E06F);
                unitText = "GB";
            } else if (total > 1000L) {
                valueText = String.format("%.2f", (int) total / 1000.0F);
                unitText = "MB";
            } else {
                valueText = String.format("%.2f", (float) total);
                unitText = "KB";
            }
            
            // strip trailing zeros and a dangling decimal point
            while (valueText.endsWith("0")) {
                valueText = valueText.subSequence(0, valueText.length() -1).toString();
            }
            
            // The zero loop stops at the dot, so zeros before it are kept: "1000.00" becomes
            // "1000".
            if (valueText.endsWith(".")) {
                valueText = valueText.subSequence(0, valueText.length() - 1).toString();
            }

            // The wave view gets the raw total rather than the formatted text; invalidate redraws
            // the new figure.
            waveView.setTrafficData(total);
            invalidate();
        }

        public void addChildViews() {
            waveView = new TrafficWaveView(getContext());
            addView(waveView);

            clearButton = new ThemedButton(getContext(), R.string.common_clear);
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog opens first and the clear event is tracked straight after, before
                    // the user confirms.
                    showClearDialog();
                    LeStatisticsManager.trackEvent("clear", "cloud",
                            null, 0);
                }
            });
            addView(clearButton);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The wave view is measured square, its side being the ring drawable's intrinsic width
            // minus one themed padding step.
            ViewUtils.measureChild(waveView, waveDrawable.getIntrinsicWidth() - ThemeTextSizes.getPadding(1), waveDrawable.getIntrinsicWidth()- ThemeTextSizes.getPadding(1));
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewUtils.measureExactly(clearButton, clearWidth, clearHeight);
            // The height is fixed at 309 dp whatever the spec asks for.
            setMeasuredDimension(width, totalHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                int bottom) {
            // The wave view's origin matches the ring drawn in dispatchDraw: horizontally centred
            // and VALUE_Y dp from the top.
            int waveX = (getMeasuredWidth() - waveDrawable.getIntrinsicWidth()) / 2;
            int waveY = ViewUtils.dpToPx(getContext(), VALUE_Y);
            ViewUtils.layoutChild(waveView, waveX, waveY);

            int clearY = ViewUtils.dpToPx(getContext(), PADDING);
            // The clear button is right-aligned with the themed padding as inset, PADDING dp from
            // the top.
            ViewUtils.layoutChild(clearButton, getMeasuredWidth() - clearButton.getMeasuredWidth() - padding
                    , clearY);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The children are drawn first, so the label, the figures and the ring are painted
            // over them.
            super.dispatchDraw(canvas);
            paint.setTextSize(ThemeTextSizes.getLabelTextSize());
            canvas.drawText(accumulateLabel, padding, labelY, paint);
            if (valueText != null) {
                paint.setTextSize(ThemeTextSizes.getTextSize(9));
                // The value is centred, then moved left by half the padding; the unit starts right
                // after the value's measured width plus that half padding, so with padding 24 the
                // gap is 12.
                int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), paint, valueText) - padding/2;
                int y = ViewUtils.dpToPx(getContext(), VALUE_TEXT_Y);
                canvas.drawText(valueText, x, y, paint);
                x += padding/2;
                
                x += paint.measureText(valueText);
                
                paint.setTextSize(ThemeTextSizes.getTextSize(2));
                // The smaller unit text sits on a baseline 2 dp higher than the value's, 138 dp
                // against 140 dp.
                y = ViewUtils.dpToPx(getContext(), VALUE_TEXT_Y - 2);
                canvas.drawText(unitText, x, y, paint);
            }
            // The ring is drawn at its intrinsic size from the same origin used to lay out the
            // wave view.
            int left = (getMeasuredWidth() - waveDrawable.getIntrinsicWidth()) / 2;
            int top = ViewUtils.dpToPx(getContext(), VALUE_Y);
            waveDrawable.setBounds(left, top,
                    waveDrawable.getIntrinsicWidth() + left,
                    waveDrawable.getIntrinsicHeight() + top);
            waveDrawable.draw(canvas);
        }
        
        public void showClearDialog() {
            String title = getContext().getString(R.string.settings_clear_traffic_or_not);
            DialogBuilder dialog = new DialogBuilder(getContext(), title);
            dialog.setPositiveText(getContext().getString(R.string.common_clear));
            dialog.setCallback(new DialogBuilder.DialogCallback() {

                @Override
                public void onOkClicked() {
                    // setTrafficManager must have been called before the user confirms, since the
                    // field is read at that moment.
                    trafficManager.clearData();
                }
            });
            dialog.showWithAnim();
        }
        
        public TrafficWaveView getWaveView() {
            return waveView;
        }
    }


    /**
     * Only save is passed on, as the figure shown in the top panel.
     */
    public void updateData(long save, long total, long costTotal) {
        wave.setData(save);
    }
    
    public void pauseWave() {
        // Stops the wave view's sensor; resumeWave registers it again.
        wave.getWaveView().unregisterSensor();
    }

    public void resumeWave() {
        wave.getWaveView().registerSensor();
    }

}
