/*
 * Draws the second intro page with the same layout as the first but the two_content picture: one
 * image at screen width, its height scaled by 1220/1080, placed topMargin below the top. All sizes
 * come from the constructor; measuring and layout only apply them.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;

public class IntroSecondPageView extends ViewGroup implements IntroPage {

    private static final int topMarginDp = 100;
    private static final int widthDp = 133;
    private static final int designWidth = 1080;
    private static final int designHeight = 1220;

    private Context context;
    private ImageView imageView;

    private int imageWidth;
    private int topMargin;

    private int screenWidth;
    private int imageHeight;

    public IntroSecondPageView(Context context) {
        super(context);
        setFocusable(false);
        setWillNotDraw(false);
        this.context = context;
        initSizes();
        initViews();
    }

    private void initSizes() {
        imageWidth = DensityUtils.dpToPx(getContext(), 133);
        topMargin = DensityUtils.dpToPx(getContext(), 100);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // With a 1080 px wide screen this is exactly 1220 px; other widths round down.
        imageHeight = screenWidth * designHeight / designWidth;
    }

    private void initViews() {
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.two_content);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
    }

    @Override
    public void onPageShown() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The picture is sized from the display width, not from the parent spec.
        ViewUtils2.measureExactly(imageView, screenWidth, imageHeight);
        setMeasuredDimension(parentWidth, parentHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Horizontal offset that centres the screen-wide picture; it is negative if the page is
        // narrower than the screen.
        int layoutX = (getMeasuredWidth()-screenWidth)/2;
        ViewUtils2.layoutAt(imageView, layoutX, topMargin);

    }
}
