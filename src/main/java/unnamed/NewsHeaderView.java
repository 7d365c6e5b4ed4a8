/*
 * Draws the pull-to-refresh header, whose height follows the pull. setVisibleHeight stores that
 * height and onMeasure reports it. onLayout keeps the icon and the text centred within the bottom
 * headerHeight pixels. setState switches among a down arrow (0), an up arrow (1) and a spinning
 * refresh icon (2), and both measuring and layout size the icon from that same state.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.IntRange;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;

public class NewsHeaderView extends PullHeaderLayout implements ThemeListener {

    private TextView pullText;
    private ImageView pullIcon;

    /**
     * Height set by the pull; it starts at 0, so the header measures as empty until
     * setVisibleHeight is called.
     */
    private int visibleHeight;

    private int headerHeight;
    private int arrowWidth;
    private int arrowHeight;
    private int refreshWidth;
    private int refreshHeight;
    private int gap;
    private int textSize;
    private int textColor;

    private RotateAnimation rotateAnimation;

    /**
     * Starts at 0, matching the text and down arrow that initViews sets, so a first setState(0)
     * changes nothing.
     */
    private int state = 0;

    public NewsHeaderView(Context context) {
        super(context);
        initSizes();
        initViews();
        applyTheme();
    }

    private void initSizes() {
        headerHeight = ViewUtils.dpToPx(getContext(), 50);
        arrowWidth = ViewUtils.dpToPx(getContext(), 20);
        arrowHeight = ViewUtils.dpToPx(getContext(), 20);
        refreshWidth = ViewUtils.dpToPx(getContext(), 22);
        refreshHeight = ViewUtils.dpToPx(getContext(), 22);
        gap = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 12);

        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews() {
        pullText = new TextView(getContext());
        pullText.setText("下拉刷新");
        pullText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        pullIcon = new ImageView(getContext());
        pullIcon.setScaleType(ImageView.ScaleType.CENTER);
        pullIcon.setImageResource(R.drawable.left_screen_news_list_header_arrow_down);

        addView(pullText);
        addView(pullIcon);
    }

    private void applyTheme() {
        textColor = LeTheme.getColor("LeftScreenNewsListViewHeader_TextColor");
        pullText.setTextColor(textColor);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The refresh icon (22 dp) is larger than the arrows (20 dp), so onMeasure and onLayout
        // choose the icon size from the state.
        int imgWidth = (state == 2) ? refreshWidth : arrowWidth;
        int imgHeight = (state == 2) ? refreshHeight : arrowHeight;

        int width = gap + imgWidth + pullText.getMeasuredWidth();
        int x = (getMeasuredWidth() - width) / 2;
        // Offset from the bottom, so the icon sits centred in the last headerHeight pixels.
        // Example: headerHeight 150, visible height 300, icon 60 gives y = 300 - 60 - 45 = 195;
        // with a visible height of 60, y is -45 and the icon sits partly above the top.
        int y = getMeasuredHeight() - imgHeight - (headerHeight - imgHeight) / 2;
        ViewUtils.setPosition(pullIcon, x, y);

        x = (imgWidth + gap + x);
        // The text gets the same bottom-anchored centring, using its natural measured height.
        y = getMeasuredHeight() - pullText.getMeasuredHeight() - (headerHeight - pullText.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(pullText, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = visibleHeight;

        int imgWidth = (state == 2) ? refreshWidth : arrowWidth;
        int imgHeight = (state == 2) ? refreshHeight : arrowHeight;
        ViewUtils.setSize(pullIcon, imgWidth, imgHeight);
        // A spec of 0 is UNSPECIFIED with size 0, so the text measures to its natural size.
        pullText.measure(0, 0);

        setMeasuredDimension(w, h);
    }

    @Override
    public void setState(@IntRange(from = 0L, to = 2L) int s) {
        if (s == state) {
            return;
        }
        state = s;

        switch (state) {
            case 0:
                pullText.setText("下拉刷新");
                pullIcon.setImageResource(R.drawable.left_screen_news_list_header_arrow_down);
                pullIcon.clearAnimation();
                break;

            case 1:
                pullText.setText("释放立即更新");
                pullIcon.setImageResource(R.drawable.left_screen_news_list_header_arrow_up);
                pullIcon.clearAnimation();
                break;

            case 2:
                pullText.setText("正在刷新");
                pullIcon.setImageResource(R.drawable.left_screen_news_list_header_refresh);
                // The spinner runs only in state 2; states 0 and 1 clear it.
                pullIcon.startAnimation(rotateAnimation);
                break;

            default:
                break;
        }
    }

    @Override
    public void setVisibleHeight(int h) {
        // requestLayout is needed because onMeasure reads visibleHeight as the header's height.
        visibleHeight = h;
        requestLayout();
    }

    @Override
    public int getVisibleHeight() {
        return visibleHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        // A fixed full height, independent of how far the header is pulled.
        return headerHeight;
    }
}
