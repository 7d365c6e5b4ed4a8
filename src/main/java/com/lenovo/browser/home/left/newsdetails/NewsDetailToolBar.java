/*
 * Builds and drives the bottom toolbar of a news detail page, with back, write, praise and share
 * controls laid out in four columns. The constructor sizes the bar, creates the children and
 * applies the theme, in that order, because applyTheme and the layout read the views and
 * dimensions made earlier. The write and praise controls start unclickable and hidden for a
 * missing or ad item; setNewsItem and enableButtons later switch them on. Clicks all come back to
 * onClick, which sends back, share, write and praise to the control center, the detail manager or
 * the praise dialog. A successful praise marks the praise button selected, disables it and reports
 * a statistics event.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ButtonToolbar;
import unnamed.NewsItem;
import unnamed.PraiseDialog;
import unnamed.ThemedView;
import unnamed.TintStateDrawable;
import unnamed.ToolbarButton;
import unnamed.ViewUtils;

public class NewsDetailToolBar extends ButtonToolbar implements View.OnClickListener {

    /**
     * Icon buttons placed through addButton at column positions 0, 2 and 3; the write control
     * fills the gap at column 1 as a plain child view.
     */
    protected ToolbarButton backButton;
    protected CommentCountButton commentButton;
    protected ToolbarButton shareButton;
    /**
     * Rounded write control: a themed background with writeLabel laid over it, both sized to
     * buttonWidth by buttonHeight.
     */
    private ThemedView writeButton;
    private TextView writeLabel;
    private int smallMargin;
    private int leftMargin;
    private int rightMargin;
    private int buttonWidth;
    private int buttonHeight;
    private int toolBarHeight;
    /**
     * Fallback share action, used only when no news item is set.
     */
    private View.OnClickListener shareClickListener;
    private NewsItem newsItem;

    public NewsDetailToolBar(Context context) {
        this(context, null);
    }

    public NewsDetailToolBar(Context context, NewsItem item) {
        super(context);
        newsItem = item;
        // Needed so onDraw and the badge drawing run for this group view.
        setWillNotDraw(false);
        initDimensions();
        initViews();
        applyTheme();
    }

    private void initDimensions() {
        toolBarHeight = ThemeTextSizes.getToolbarHeight();
        buttonWidth = ViewUtils.dpToPx(getContext(), 108);
        buttonHeight = ViewUtils.dpToPx(getContext(), 30);
        rightMargin = ViewUtils.dpToPx(getContext(), 20);
        leftMargin = ViewUtils.dpToPx(getContext(), 6);
        smallMargin = ViewUtils.dpToPx(getContext(), 4);
    }

    private void initViews() {
        // Four columns: onMeasure divides the width by colNum, so each icon button gets a quarter
        // of it.
        setColNum(4);
        backButton = new ToolbarButton(getContext());
        backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));
        backButton.setOnClickListener(this);
        backButton.setPos(0);
        this.addButton(backButton);

        writeButton = new ThemedView(getContext());
        writeButton.setOnClickListener(this);
        // The write and praise controls stay unclickable until enableButtons is called.
        writeButton.setClickable(false);

        writeLabel = new TextView(getContext());
        writeLabel.setText(R.string.write_button_tool);
        writeLabel.setTextSize(13f);
        writeLabel.setGravity(Gravity.CENTER_VERTICAL);
        addView(writeButton);
        addView(writeLabel);

        commentButton = new CommentCountButton(getContext());
        TintStateDrawable drawable = new TintStateDrawable();
        // The praise icon switches between the not-praised and praised images with the selected
        // state.
        drawable.setBaseDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_not_praise));
        drawable.setSelectedDrawable(getResources().getDrawable(R.drawable.tool_bar_news_detail_praised));
        commentButton.setStateIconDrawable(drawable);
        commentButton.setSelected(false);
        commentButton.setOnClickListener(this);
        commentButton.setPos(2);
        commentButton.setClickable(false);
        this.addButton(commentButton);

        shareButton = new ToolbarButton(getContext());
        shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("news_toolbar_share", "toolbar_icon"));
        shareButton.setOnClickListener(this);
        shareButton.setPos(3);
        this.addButton(shareButton);


        // hide write and comment buttons when there is no item or it is an ad
        if(newsItem == null || LeLeftScreenNewsDetailManager.getInstance().isAdModel(newsItem)){
            writeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
            writeLabel.setVisibility(GONE);
        }
    }

    private void applyTheme() {
        // Items with type code 3 get a transparent bar and skip the themed icons, the write
        // background and the label color below.
        if (newsItem != null && newsItem.typeCode() == 3) {
            this.setBackgroundColor(0);
        } else {
            this.setBackgroundDrawable(LeTheme.getToolBarBackground());
            backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));
            shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("news_toolbar_share", "toolbar_icon"));
            ViewUtils.setViewBackground(writeButton, LeTheme.getDrawable("toolbar_write"));
            writeLabel.setTextColor(LeThemeOldApi.getToolbarWrite());
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public int getShadowHeight() {
        return 0; // no shadow drawn
    }

    /**
     * Re-shows or hides the write and praise controls for the new item, clears the badge and
     * reapplies the theme, because the background depends on the item's type code.
     */
    public void setNewsItem(NewsItem item){
        newsItem = item;
        if(newsItem != null && !LeLeftScreenNewsDetailManager.getInstance().isAdModel(newsItem)){
            writeButton.setVisibility(VISIBLE);
            commentButton.setVisibility(VISIBLE);
            writeLabel.setVisibility(VISIBLE);
        }else{
            writeButton.setVisibility(GONE);
            commentButton.setVisibility(GONE);
            writeLabel.setVisibility(GONE);
        }

        commentButton.setCommentCount(0);
        onThemeChanged();
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    public void setShareButtonListener(View.OnClickListener listener) {
        shareClickListener = listener;
    }

    public CommentCountButton getCommentButton() {
        return commentButton;
    }

    /**
     * The only place the write and praise controls are made clickable; a praise disables the
     * praise button again.
     */
    public void enableButtons() {
        writeButton.setClickable(true);
        commentButton.setClickable(true);
    }

    /**
     * Praise button that draws a blue count badge over its icon in dispatchDraw, after the icon
     * itself is drawn.
     */
    class CommentCountButton extends ToolbarButton {

        protected static final int TEXT_SIZE = 11;
        protected static final int Y_OFFSET = 3;
        protected static final int SINGLE_DIGIT_X_OFFSET = 5;
        protected static final int DOUBLE_DIGIT_X_OFFSET = 17;
        protected static final String BADGE_COLOR = "#1499f7";

        private String countText;
        private int count;
        protected int singleDigitX;
        protected int doubleDigitX;
        protected int textYOffset;
        protected Paint paint;

        public CommentCountButton(Context context) {
            super(context);
            setWillNotDraw(false);
            singleDigitX = ViewUtils.dpToPx(getContext(), SINGLE_DIGIT_X_OFFSET);
            doubleDigitX = ViewUtils.dpToPx(getContext(), DOUBLE_DIGIT_X_OFFSET);
            textYOffset = ViewUtils.dpToPx(getContext(), Y_OFFSET);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ViewUtils.spToPx(getContext(), TEXT_SIZE));
            paint.setColor(Color.parseColor(BADGE_COLOR));
        }

        /**
         * Counts above 999 are shown as "999+": 1500 gives "999+", 42 gives "42". Each call also
         * clears the praised state of the toolbar's praise button.
         */
        public void setCommentCount(int count) {
            this.count = count;

            if (count > 999)
                countText = "999+";
            else
                countText = "" + count;

            commentButton.setSelected(false);
            // Same transparent rule as applyTheme, except that in the night theme the background
            // is left as is.
            if(newsItem != null && newsItem.typeCode() == 3 && !LeThemeManager.getInstance().isNightTheme())
                setBackgroundColor(0);
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            int x = 0, y = 0;

            // A count of zero or below draws no badge.
            if (count > 0) {

                // One digit is right-aligned: its right edge sits singleDigitX to the left of the
                // center plus half of getIntrinsicHeight(). Two or more digits start doubleDigitX
                // to the right of the center minus half of getIntrinsicHeight().
                if (count < 10) {
                    x = getMeasuredWidth() / 2 + getIntrinsicHeight() / 2 - singleDigitX - (int) paint.measureText(countText);
                    // Baseline: half of getIntrinsicWidth() above the center, raised by
                    // textYOffset, then lowered by one text height so the badge sits near the top
                    // of the icon.
                    y = getMeasuredHeight() / 2 - getIntrinsicWidth() / 2 - textYOffset + TextMeasureUtils.getTextHeight(paint);
                } else if (count >= 10) {
                    int x1 = getMeasuredWidth() / 2 - getIntrinsicHeight() / 2;
                    x = x1 + doubleDigitX;
                    y = getMeasuredHeight() / 2 - getIntrinsicWidth() / 2 - textYOffset + TextMeasureUtils.getTextHeight(paint);
                }

                canvas.drawText(countText, x, y, paint);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec and always uses the theme toolbar height; only the
        // width comes from the spec.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int height = ThemeTextSizes.getToolbarHeight();
        setMeasuredDimension(w, height);

        // For example, with a width of 1080 each icon button gets 1080 / 4 = 270, while the write
        // control and its label keep a fixed size.
        int everyW = w / colNum;
        ViewUtils.measureExactly(backButton, everyW, height);
        ViewUtils.measureExactly(commentButton, everyW, height);
        ViewUtils.measureExactly(shareButton, everyW, height);

        ViewUtils.measureExactly(writeButton, buttonWidth, buttonHeight);
        ViewUtils.measureExactly(writeLabel, buttonWidth, buttonHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y;

        ViewUtils.layoutAt(backButton, x, 0);
        // The write control starts leftMargin before the back button's right edge; the label
        // starts smallMargin after it. At density 3 with buttons 270 wide, that puts the write
        // control at 252 and the label at 282.
        x = Math.round(backButton.getWidth() - leftMargin);
        // Centers the write control vertically; integer division happens before Math.round, so the
        // rounding has nothing to change.
        y = Math.round(getMeasuredHeight() / 2 - buttonHeight / 2);

        ViewUtils.layoutAt(writeButton, x, y);

        x = Math.round(backButton.getWidth() + smallMargin);
        y = Math.round(getMeasuredHeight() / 2 - buttonHeight / 2);
        ViewUtils.layoutAt(writeLabel, x, y);

        // The praise button follows the write control: 270 + 324 = 594 in the example above.
        x = Math.round(backButton.getWidth() + writeButton.getWidth());
        y = Math.round(0);
        ViewUtils.layoutAt(commentButton, x, y);

        // Share is pulled left by rightMargin: 594 + 270 - 60 = 804 at density 3.
        x = Math.round(backButton.getWidth() + writeButton.getWidth() + commentButton.getWidth() - rightMargin);
        y = Math.round(0);
        ViewUtils.layoutAt(shareButton, x, y);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Identifies the source by identity against the four child views.
        if (v.equals(backButton)) {
            LeControlCenter.getInstance().backFullScreen();
            StatusBarUtil.refreshStatusBar();
        } else if (v.equals(shareButton)) {
            // Fast repeated taps are ignored. A set news item is shared through the detail manager
            // and wins over shareClickListener.
            if (!StringUtils2.isFastClick()) {
                if (newsItem != null) {
                    LeLeftScreenNewsDetailManager.getInstance().share(newsItem);
                } else if (shareClickListener != null) {
                    shareClickListener.onClick(v);
                }
            }
        } else if (v.equals(writeButton)) {
            // Image items open the comment list; others open an empty comment editor.
            if(LeLeftScreenNewsDetailManager.getInstance().isImageModel(newsItem))
                LeLeftScreenNewsDetailManager.getInstance().showCommentsView(newsItem,true);
            else
                LeLeftScreenNewsDetailManager.getInstance().showEditCommentView(null, null);
        } else if (v.equals(commentButton)) {
            onPraiseClicked();
        }
    }

    /**
     * Requires a logged-in user: an empty or null token only shows a toast.
     */
    private void onPraiseClicked() {
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        if (token == null || token.length() == 0) {
            StringUtils2.showToast(getContext(), R.string.left_screen_news_praise_loginfirs);
            return;
        }

        // Without a main activity instance, no dialog is shown and nothing happens.
        if (LeMainActivity.instance != null){
            final PraiseDialog dialog = new PraiseDialog(LeMainActivity.instance,newsItem.getSource());
            dialog.show();
            dialog.setSelectionListener(new PraiseDialog.SelectionListener() {
                @Override
                public void onSelected(String reason) {
                    dialog.dismiss();
                    commentButton.setSelected(true);
                    commentButton.setClickable(false);
                    LeRewardPointManager.getInstance().finishRewardPointTask(3);
                    reportPraise(reason);
                }
            });
        }
    }

    /**
     * Sends the item's category, id and the chosen reason as indexed parameters; nothing is
     * tracked without an item.
     */
    private void reportPraise(String reason){
        ParamMap paramMap = new ParamMap();
        if(newsItem != null){
            paramMap.put(1, "category", newsItem.getCategory());
            paramMap.put(3, "id", newsItem.getNewsId());
            paramMap.put(4, "reason", reason);

            LeStatisticsManager.trackEvent("left_screen_news_detail_praise", "click", null, 0, paramMap);
        }

    }

}
