/*
 * Draws the last intro page: a picture scaled to the screen width and a start button centred near
 * the bottom. Sizes are worked out once in the constructor from the display width and dp
 * constants; onMeasure and onLayout only apply them. Tapping the button shows the main view, hides
 * this page, reapplies the orientation, records a version string and tells the main activity the
 * intro is done.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.menu.OrientationHelper;
import com.lenovo.browser.core.DataType;

public class IntroFinalPageView extends ViewGroup implements IntroPage {
    private static final int buttonWidthDp = 230;
    private static final int buttonHeightDp = 47;
    private static final int buttonBottomMarginDp = 64;
    private static final int imageTopMarginDp = 100;
    private static final int sideMarginDp = 133;
    private static final int designWidth = 1080;
    private static final int designHeight = 1220;

    private Context context;
    private ImageView imageView;
    private ImageButton startButton;

    private int imageWidth;
    private int topMargin;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonBottomMargin;

    private int screenWidth;
    private int imageHeight;




    public IntroFinalPageView(Context context) {
        super(context);
        setFocusable(false);
        // Without this, a ViewGroup skips onDraw.
        setWillNotDraw(false);
        this.context = context;
        initSizes();
        initViews();
    }

    private void initSizes() {
        imageWidth = DensityUtils.dpToPx(getContext(), 133);
        topMargin = DensityUtils.dpToPx(getContext(), 100);
        buttonWidth = DensityUtils.dpToPx(getContext(), buttonWidthDp);
        buttonHeight = DensityUtils.dpToPx(getContext(), buttonHeightDp);
        buttonBottomMargin = DensityUtils.dpToPx(getContext(), buttonBottomMarginDp);

        // Uses the display width, not the parent's width, so the picture spans the screen even if
        // this view is laid out narrower.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Keeps the 1080 by 1220 proportions at screen width, using integer division: a 720 px
        // wide screen gives 720 * 1220 / 1080 = 813 px.
        imageHeight = screenWidth * designHeight / designWidth;
    }

    private void initViews() {
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.two_content);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);

        startButton = new ImageButton(getContext());
        startButton.setBackgroundResource(R.drawable.intro_state_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        addView(startButton);
    }

    @Override
    public void onPageShown() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the page fills exactly what the parent
        // offers.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils2.measureExactly(imageView, screenWidth, imageHeight);
        ViewUtils2.measureExactly(startButton, buttonWidth,buttonHeight);
        setMeasuredDimension(parentWidth, parentHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the screen-wide picture. This is 0 when the page spans the screen and goes
        // negative if the page is narrower.
        int layoutX = (getMeasuredWidth()-screenWidth)/2;
        ViewUtils2.layoutAt(imageView, layoutX, topMargin);
        int buttonLayoutX =(getMeasuredWidth()-startButton.getMeasuredWidth())/2;
        // Puts the button's bottom edge buttonBottomMargin above the page bottom.
        int buttonLayoutY= getMeasuredHeight()-startButton.getMeasuredHeight()-buttonBottomMargin;
        ViewUtils2.layoutAt(startButton,buttonLayoutX,buttonLayoutY );
    }
    private void onStartClicked() {
        LeMainActivity.instance.showMainView();
        // The home page's scroll listener is told the scroll finished, unless LeCustomManager
        // reports the custom build.
        if (!LeCustomManager.getInstance().isZukCustom()) {
            PageScrollContract.PageScrollListener listener =
                    LeHomeManager.getInstance().getMainPageControlInterface();
            if (listener != null) {
                listener.onPageScrollFinished();
            }
        }
        // The page is hidden before the orientation is reapplied and before the activity is told
        // the intro is over.
        this.setVisibility(View.GONE);
        if (null != LeMainActivity.instance) {
            OrientationHelper.applyOrientation(LeMainActivity.instance);
        }
        BooleanSetting setting = new BooleanSetting(DataType.STRING,
                "version_name", "");
        setting.set("7.0.0");

        if (LeMainActivity.instance != null) {
            LeMainActivity.instance.onIntroFinished();
        }
    }
}
