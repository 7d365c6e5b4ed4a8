/*
 * Lays out a dialog with a centered title and, below it, an optional labeled check box centered
 * horizontally. showCheckBox creates the check box lazily. initDimens styles the check box only
 * once it exists, so the call from the constructor does nothing, and theme changes rerun it.
 * onMeasure and onLayout both use the check box directly, so showCheckBox must be called before
 * the dialog is measured.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 带自定义CheckBox的自定义dialog
 * 
 * 
 */
public class CheckBoxDialogContent extends FrameDialog {
    private final static int TOP_GAP_DP = 23;
    private final static int BOTTOM_GAP_DP = 21;
    private final static int CONTENT_GAP_DP = 34;
    private final static int BOTTOM_PADDING_DP=25;

    private int topGap = ViewUtils.dp(getContext(), TOP_GAP_DP);
    private int bottomGap = ViewUtils.dp(getContext(), BOTTOM_GAP_DP);
    private int padding;

    private LabeledCheckBox checkBox;

    public CheckBoxDialogContent(Context context) {
        super(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        initDimens();
    }

    private void initDimens() {
        if (checkBox != null) {
            padding = ThemeTextSizes.getGap(5);
            titleView.setPadding(padding, 0, padding, 0);
            checkBox.setTextColor(LeTheme.getColor("DownloadDeleteDialogContent_CheckBox_TextColor"));
        }
    }

    public void showCheckBox(String text, boolean checked, LabeledCheckBox.OnCheckedChangeListener listener) {
        if (checkBox == null) {
            checkBox = new LabeledCheckBox(getContext());
            addView(checkBox);
            initDimens();
        }
        checkBox.setText(text);
        checkBox.setChecked(checked);

        checkBox.setCheckBoxListener(listener);

    }

   

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initDimens();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The local bottomGap (25dp) hides the field of the same name and only bounds the check
        // box height. The field is read back as this.bottomGap below.
        int maxTitleHeight = ViewUtils.dp(getContext(), CONTENT_GAP_DP),bottomGap=ViewUtils.dp(getContext(), BOTTOM_PADDING_DP);
        ViewUtils.measure(titleView, dialogWidth, maxTitleHeight);
        ViewUtils.measure(checkBox, 0, bottomGap);

        // At density 2 this gives 68 + 46 + 42 = 156 px, plus the check box height and
        // footerHeight. The title always reserves its full 34dp band.
        int height = maxTitleHeight + topGap + this.bottomGap + checkBox.getMeasuredHeight() + footerHeight;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int curY = topGap, curX;
        ViewUtils.layout(titleView, 0, curY);
        curY += titleView.getMeasuredHeight();

        // Centers the check box on the dialog width, using the check box's own measured width.
        curX = (getMeasuredWidth() - checkBox.getCheckBoxTextWidth()) / 2;
        ViewUtils.layout(checkBox, curX, curY);

    }

}
