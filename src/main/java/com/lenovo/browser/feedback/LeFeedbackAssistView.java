/*
 * Builds a fixed-height card that asks whether the answer helped: a question label between two
 * divider lines, and below it a tappable icon with a status caption. Sizes are converted from dp
 * in initDimensions before initViews creates the children, and onThemeChanged then colors them, so
 * the three steps must run in that order. Tapping the icon records a statistics event and switches
 * the icon and caption to the resolved state. onMeasure sizes the dividers from the label's text
 * width, and onLayout places every child at fixed dp offsets.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.BaseCardLayout;
import unnamed.ViewUtils;

public class LeFeedbackAssistView extends BaseCardLayout implements View.OnClickListener {
    private static final int ASSIST_PADDING = 16;
    private static final int ASSIST_MARGIN = 20;
    private static final int ASSIST_HEIGHT = 130;
    private ImageView leftDivider;
    private ImageView rightDivider;
    private TextView questionLabel;
    private ImageView assistIcon;
    private TextView resultLabel;
    /**
     * Kept in a field because onMeasure measures this exact string with the label's paint to size
     * both the label and the dividers.
     */
    private String questionText = "是否解决了你的问题";
    private int horizontalMargin;
    private int verticalMargin;
    private int viewHeight;

    public LeFeedbackAssistView(Context context) {
        super(context);
        initDimensions();
        initViews();
        // Runs after initViews because it sets colors and filters on the child views. The other
        // two constructors call it as well.
        onThemeChanged();
    }

    public LeFeedbackAssistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
        initViews();
        onThemeChanged();
    }

    public LeFeedbackAssistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions();
        initViews();
        onThemeChanged();
    }


    private void initDimensions() {
        // Lets the card's own drawing run, since a ViewGroup skips onDraw by default.
        setWillNotDraw(false);
        viewHeight = ViewUtils.dpToPx(getContext(), ASSIST_HEIGHT);
        verticalMargin = ViewUtils.dpToPx(getContext(), ASSIST_MARGIN);
        horizontalMargin = ViewUtils.dpToPx(getContext(), ASSIST_PADDING);
    }

    private void initViews() {
        leftDivider = new ImageView(getContext());
        leftDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        addView(leftDivider);

        rightDivider = new ImageView(getContext());
        rightDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        addView(rightDivider);

        questionLabel = new TextView(getContext());
        questionLabel.setTextSize(10);
        questionLabel.setText(questionText);
        addView(questionLabel);

        assistIcon = new ImageView(getContext());
        assistIcon.setOnClickListener(this);
        assistIcon.setImageResource(R.drawable.feedback_not_assist);
        addView(assistIcon);

        resultLabel = new TextView(getContext());
        resultLabel.setTextSize(12);
        resultLabel.setGravity(Gravity.CENTER);
        resultLabel.setText("未解决");
        addView(resultLabel);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        leftDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        rightDivider.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        questionLabel.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
        resultLabel.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
        // The dark theme tints the icon with a filter. Setting the filter to null in the light
        // theme removes a tint left over from an earlier switch to dark.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            assistIcon.setColorFilter(ColorFilterUtils.getDarkFilter());
        } else {
            assistIcon.setColorFilter(null);
        }
    }

    /**
     * A tap cannot be undone: each further tap logs the event again and sets the same resolved
     * icon and caption.
     */
    @Override
    public void onClick(View v) {
        LeStatisticsManager.trackEvent("feedback_user_click_assist", "click", null, 0);
        assistIcon.setImageResource(R.drawable.feedback_assist);
        resultLabel.setText("已解决");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, viewHeight);
        Paint paint = questionLabel.getPaint();
        int questionTextWidth = (int) paint.measureText(questionText);
        ViewUtils.measureView(questionLabel, questionTextWidth, ViewUtils.dpToPx(getContext(), 12));
        // The width left after both side margins, the label and two 9dp gaps is split evenly
        // between the dividers. For example, at a width of 1080px, density 3 and a 270px label,
        // (1080 - 96 - 270 - 54) / 2 gives 330px per divider.
        int dividerWidth = (width - horizontalMargin * 2 - questionTextWidth - ViewUtils.dpToPx(getContext(), 18)) / 2;
        ViewUtils.measureView(leftDivider, dividerWidth, 2);
        ViewUtils.measureView(rightDivider, dividerWidth, 2);

        ViewUtils.measureView(assistIcon, ViewUtils.dpToPx(getContext(), 48), ViewUtils.dpToPx(getContext(), 48));
        ViewUtils.measureView(resultLabel, ViewUtils.dpToPx(getContext(), 48), ViewUtils.dpToPx(getContext(), 14));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = horizontalMargin;
        int y = verticalMargin;
        // The 6dp drop lines the 2px dividers up with the middle of the 12dp-high label row.
        ViewUtils.layoutView(leftDivider, x, y + ViewUtils.dpToPx(getContext(), 6));
        x += leftDivider.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 9);
        ViewUtils.layoutView(questionLabel, x, y);
        // Aligned against the right margin; with the width formula above, this leaves the divider
        // 9dp past the end of the label.
        x = getMeasuredWidth() - horizontalMargin - rightDivider.getMeasuredWidth();
        ViewUtils.layoutView(rightDivider, x, y + ViewUtils.dpToPx(getContext(), 6));
        // The icon and caption share this x and the same 48dp width, so the caption's centered
        // text sits under the middle of the icon.
        x = (getMeasuredWidth() - assistIcon.getMeasuredWidth()) / 2;
        y += ViewUtils.dpToPx(getContext(), 33);
        ViewUtils.layoutView(assistIcon, x, y);
        // 53dp is the 48dp icon plus a 5dp gap. With the 20dp top margin and the 33dp offset, the
        // 14dp caption ends at 120dp, inside the 130dp height.
        y += ViewUtils.dpToPx(getContext(), 53);
        ViewUtils.layoutView(resultLabel, x, y);
    }
}
