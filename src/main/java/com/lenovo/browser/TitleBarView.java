/*
 * Lays out the home title bar: a search icon at the left, a scan icon at the right and an address
 * field spanning the width. When the status bar is translucent, all of this is pushed down by the
 * status bar height. Dimensions are converted from dp once in the constructor and reused by
 * onMeasure and onLayout. The inner address view draws only a hint string and places it after the
 * search icon using the outer bar's leftInset and inputGap, so both views share those values.
 */
package com.lenovo.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseCardLayout;
import unnamed.DensityUtils;
import unnamed.IconButton;
import unnamed.ThemedView;

public class TitleBarView extends BaseCardLayout {
    private static final int EDGE_MARGIN_DP = 8;
    private static final int ICON_MARGIN_DP = 20;

    private static final int ICON_GAP_DP = 12;
    private static final int INPUT_GAP_DP = 10;

    private int sideMargin;
    private int edgeMargin;
    private int iconGap;
    private int inputGap;

    private TitleBarAddressView addressView;

    private IconButton inputArea;
    private IconButton qrcodeButton;

    public TitleBarView(Context context) {
        super(context);

        setTag("titlebar");
        setWillNotDraw(false);

        initDimensions();
        initViews();
    }

    /**
     * Extra top space so content sits below a translucent status bar; 0 otherwise.
     */
    private int statusBarHeight;
    /**
     * Width of the search icon, also used by the address view so its hint text starts after that
     * icon.
     */
    private int leftInset;

    private void initDimensions() {
        if(StatusBarUtil.isStatusBarTranslucent()){
        	statusBarHeight = DensityUtils.getStatusBarHeight(LeMainActivity.instance);
        }else{
        	statusBarHeight = 0;
        }
        leftInset = ThemeTextSizes.getTitleBarIconWidth(0);
        sideMargin = DensityUtils.dipToPx(getContext(), ICON_MARGIN_DP);
        edgeMargin = DensityUtils.dipToPx(getContext(), EDGE_MARGIN_DP);
        iconGap = DensityUtils.dipToPx(getContext(), ICON_GAP_DP);
        inputGap = DensityUtils.dipToPx(getContext(), INPUT_GAP_DP);
    }

    private void initViews() {
    	DensityUtils.setBackground(this, LeTheme.getTitleBarBackground());

        addressView = new TitleBarAddressView(getContext());

        inputArea = new IconButton(getContext());
        inputArea.setTag("titlebar_input_area");
        inputArea.setIcon(LeTheme.getDrawableWithStateColor("titlebar_search", 
        		"titlebar_search"));

        qrcodeButton = new IconButton(getContext());
        qrcodeButton.setIcon(LeTheme.getDrawableWithStateColor("titlebar_scan", "titlebar_scan"));
        qrcodeButton.setTag("titlebar_qrcode");

        addView(addressView);
        addView(qrcodeButton);
        addView(inputArea);
    }

    /**
     * Height is the status bar share plus the fixed title bar height. Both icons take the full
     * title bar height, and the address field is inset by edgeMargin on both sides.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int fixHeight = ThemeTextSizes.getTitleBarHeight();
        setMeasuredDimension(width, statusBarHeight + fixHeight);

        DensityUtils.measureExactly(inputArea, leftInset, fixHeight);
        DensityUtils.measureExactly(qrcodeButton, sideMargin, fixHeight);

        int inputAreaMaxWidth = width - edgeMargin - qrcodeButton.getMeasuredWidth() - 2 * iconGap;
        int addressWidth = width - 2 * edgeMargin;
        DensityUtils.measureExactly(addressView, addressWidth, ThemeTextSizes.getAddressBarHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The search icon sits inputGap inside the address field's left edge; the scan icon
        // mirrors it on the right, iconGap inside the right margin.
        int inputLeft = edgeMargin + inputGap;
        int inputTop = statusBarHeight;
        DensityUtils.layoutAt(inputArea, inputLeft, inputTop);

        int iconLeft = getMeasuredWidth() - edgeMargin - qrcodeButton.getMeasuredWidth() - iconGap;
        DensityUtils.layoutAt(qrcodeButton, iconLeft, inputTop);

        int addressLeft = edgeMargin;
        // Centers the address field in the area below the status bar; e.g. a 144 px title bar and
        // a 96 px address bar put it 24 px below the status bar.
        int addressTop = statusBarHeight + (getMeasuredHeight() - statusBarHeight - ThemeTextSizes.getAddressBarHeight()) /2;
        DensityUtils.layoutAt(addressView, addressLeft, addressTop);
    }
    
    /**
     * Excludes the status bar padding, unlike the measured height.
     */
    public int getFixedHeight(){
    	return ThemeTextSizes.getTitleBarHeight();
    }

    public class TitleBarAddressView extends ThemedView {
        private static final int TEXT_PADDING_DP = 6;

        private Paint dividerPaint;
        private int textPadding;

        private Paint greenFilterPaint;
        private Paint redFilterPaint;
        private Paint darkFilterPaint;
        private String hintText;

        /**
         * initPaints must run before onThemeChanged, because onThemeChanged sets filters and
         * colors on the paints it creates.
         */
        public TitleBarAddressView(Context context) {
            super(context);
            DensityUtils.setBackground(this, LeTheme.getDrawable("titlebar_address"));

            initPaints();
            onThemeChanged();
        }

        private void initPaints() {
            textPadding = DensityUtils.dipToPx(getContext(), TEXT_PADDING_DP);

            darkFilterPaint = new Paint();
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(2L);
            dividerPaint.setColor(LeTheme.getColor("titlebar_vertical_split_line"));

            greenFilterPaint = new Paint();
            greenFilterPaint.setColorFilter(ColorFilterUtils.createColorFilter(0xff00ff00));

            redFilterPaint = new Paint();
            redFilterPaint.setColorFilter(ColorFilterUtils.createColorFilter(0xffff0000));
        }

        /**
         * In the dark theme the dark filter paint is tinted with the title bar icon color;
         * otherwise its filter is removed. The divider color follows the theme in both cases.
         */
        @Override
        public void onThemeChanged() {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                darkFilterPaint.setColorFilter(ColorFilterUtils.createIconColorFilter(LeThemeOldApi.getTitlebarIcon()));
            } else {
                darkFilterPaint.setColorFilter(null);
            }
            dividerPaint.setColor(LeThemeOldApi.getTitlebarDivideLine());
        }

        /**
         * Takes whatever size the parent gives; TitleBarView measures it exactly.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(final Canvas canvas) {

            Paint addressPaint = LeThemeOldApi.getTitlePaint();
            addressPaint.setColor(LeThemeOldApi.getTitlebarText());
            addressPaint.setTextSize(ThemeTextSizes.getTitleTextSize());

            // Text starts after the search icon width, the gap and the inner padding, which
            // matches where the outer bar placed that icon.
            int inputTextLeft = leftInset + inputGap;
            int textLeft = inputTextLeft + textPadding+0;
            int textTop = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
                    addressPaint);

            int maxWidth = getMeasuredWidth() - textLeft - textPadding;

            // On phones the limit also loses one more icon width plus gap on the right.
            if (!DeviceInfo.isTablet()) {
                maxWidth -= leftInset + iconGap;
            }

            hintText = getHintText(maxWidth);

            canvas.drawText(hintText, textLeft, textTop, addressPaint);
        }

        private String getHintText(int maxWidth) {
            return getResources().getString(R.string.suggesttitlebar_hint);
        }
    }

}
