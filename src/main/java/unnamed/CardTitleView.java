/*
 * Shows a single-line title with a small filled dot painted to its left. The constructor computes
 * the sizes, adds one TextView and then applies colors, and onDraw paints the dot beside the text.
 * onThemeChanged re-runs only the color step.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;

public class CardTitleView extends RelativeLayout implements ThemeAware {

    private TextView titleView;
    private Paint dotPaint;
    private int paddingLeft;
    private int paddingTop;
    private int dotRadius;
    private int textIndent;

    public CardTitleView(Context context) {
        super(context);
        // A RelativeLayout skips onDraw unless this flag is cleared, and the dot is drawn only
        // there.
        setWillNotDraw(false);

        initSize();
        initViews();
        applyTheme();
    }

    private void initSize() {
        paddingLeft = DensityUtils.dpToPx(getContext(), 20);
        paddingTop = DensityUtils.dpToPx(getContext(), 5);
        textIndent = DensityUtils.dpToPx(getContext(), 11);
        dotRadius = DensityUtils.dpToPx(getContext(), 3);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        // The left padding reserves the margin, the dot diameter and a gap, so the text starts
        // just past the dot. At 2 px per dp this is 40 + 12 + 22 = 74 px.
        titleView.setPadding(paddingLeft + dotRadius * 2 + textIndent, paddingTop, paddingLeft, paddingTop);
        titleView.setSingleLine();
        titleView.setTextSize(14);
        titleView.setGravity(Gravity.START);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, titleLp);
    }

    private void applyTheme() {
        titleView.setTextColor(LeTheme.getColor("StandardCard_TitleTextView_TextColor"));
        dotPaint.setColor(Color.parseColor("#ff5dadfd"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot's center sits one radius past paddingLeft, so its left edge lines up with that
        // margin. It is centered vertically on the measured height.
        canvas.drawCircle(paddingLeft + dotRadius, getMeasuredHeight() / 2, dotRadius, dotPaint);
    }

    public void bindItem(NewsItem item) {
        // A null item leaves the previous title showing.
        if(item != null) {
            titleView.setText(item.getTitle());
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
