/*
 * Shows a fixed-height strip with one centered line of small text; the height is converted from dp
 * once in the constructor, and the text color follows the theme and is reapplied on every theme
 * change.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;

import unnamed.BaseFrameView;
import unnamed.ViewUtils;

public class FeedbackGroupView extends BaseFrameView{
    private TextView groupText;
    private static final int GROUP_HEIGHT = 40;
    private int height;
    public FeedbackGroupView(Context context) {
        super(context);
        initHeight();
        initViews();
        onThemeChanged();
    }

    private void initHeight() {
        height = ViewUtils.dpToPx(getContext(), GROUP_HEIGHT);
    }

    private void initViews() {
        groupText = new TextView(getContext());
        groupText.setGravity(Gravity.CENTER);
        groupText.setText("快速反馈QQ群:123456789");
        groupText.setTextSize(12);
        addView(groupText);
    }

    /**
     * Takes the full offered width but ignores the height spec and always measures to the 40dp
     * value. It gives the label that same size, so its centered gravity puts the text in the
     * middle of the strip.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = this.height;
        setMeasuredDimension(width, height);
        ViewUtils.measureView(groupText, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutView(groupText, 0, 0);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        groupText.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
    }
}
