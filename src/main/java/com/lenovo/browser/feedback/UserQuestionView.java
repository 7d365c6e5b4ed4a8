/*
 * Shows the list of questions this device has submitted, under a title bar that carries a message
 * icon. The map passed in is handed unchanged to FeedbackView, inside a scroll container that
 * fills the height below the title bar. The icon shows a new-message image while the stored reply
 * flag is set. Tapping it records a statistics event, switches to the plain image and asks
 * LeFeedbackManager to show the question view. refreshTitleBar re-reads the flag after it changes.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.List;
import java.util.Map;

import unnamed.BaseFrameView;
import unnamed.MessageContainer;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class UserQuestionView extends BaseFrameView {

    private FeedbackTitleBar titleBar;
    private FeedbackView questionList;
    private Map<String, List<FeedbackItem>> questionMap;
    private MessageContainer scrollContainer;

    public UserQuestionView(Context context, Map<String, List<FeedbackItem>> map) {
        super(context);
        questionMap = map;

        // Clears the will-not-draw flag so the framework calls this view's onDraw.
        enableDrawing();
        buildContent();

        onThemeChanged();


    }

    private void enableDrawing() {
        setWillNotDraw(false);
    }

    private void buildContent() {
        createTitleBar();

        questionList = new FeedbackView(getContext(), questionMap);
        scrollContainer = new MessageContainer(getContext());
        scrollContainer.setWillNotDraw(false);
        scrollContainer.addView(questionList);

        addView(scrollContainer);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (titleBar != null) {
            titleBar.onThemeChanged();
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(LeTheme.getColor("BookmarkAddView_BackgroundColor"));
        } else {
            setBackgroundColor(LeThemeOldApi.getSettingsWallpaperColor());
        }

        if (questionList != null) {
            questionList.onThemeChanged();

        }

    }

    public void refreshTitleBar() {
        titleBar.refreshIcon();
    }

    private void createTitleBar() {
        String title = getResources().getString(R.string.feedback_title);
        titleBar = new FeedbackTitleBar(getContext(), title);
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                AppUtils.hideSoftInput(UserQuestionView.this);
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        titleBar.measure(width, 0);
        // The scroll container fills what the title bar leaves; e.g. a 1920 px view minus a 150 px
        // bar gives 1770 px.
        int listHeight = height - titleBar.getMeasuredHeight();
        ViewUtils.measureExactly(scrollContainer, width, listHeight);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        int top = 0 + titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(scrollContainer, 0, top);
    }

    /**
     * Title bar with an extra icon pinned to its right edge; the icon image reflects the stored
     * reply flag.
     */
    class FeedbackTitleBar extends TitleBarView2 {
        private final int marginDp = 10;
        private final int iconSizeDp = 32;
        private ImageView iconView;
        private int rightMargin;
        private int iconSize;

        public FeedbackTitleBar(Context context, String title) {
            super(context, title);
            // Pixel sizes come first, then the icon, then theming: onThemeChanged dereferences
            // iconView, so it must follow createIcon.
            applyThemeStyle();
            createIcon();
            onThemeChanged();
        }

        public void applyThemeStyle() {
            this.rightMargin = ViewUtils.dpToPx(getContext(), marginDp);
            this.iconSize = ViewUtils.dpToPx(getContext(), iconSizeDp);
        }

        private void createIcon() {
            iconView = new ImageView(getContext());
            updateIconImage();
            addView(iconView);
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeStatisticsManager.trackEvent("feedback_user_questions", "click", null, 0);
                    // The plain image is set as soon as the icon is tapped, before the manager is
                    // asked to show the question view.
                    iconView.setImageResource(R.drawable.news_comment_message);
                    LeFeedbackManager.getInstance().showUserQuestionView();

                }
            });
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // Dark themes apply the dark filter and the default theme clears it. Custom themes
            // keep whatever filter is already set, and any other theme tints the icon solid white.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                this.iconView.setColorFilter(ColorFilterUtils.getDarkColorFilter());
            } else if (LeThemeManager.getInstance().isDefaultTheme()) {
                this.iconView.setColorFilter(null);
            } else if (LeThemeManager.getInstance().isCustomTheme()) {

            } else {
                this.iconView.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP));
            }

        }

        public void updateIconImage() {
            if (LeFeedbackManager.sReplyFlagPref.getBoolean()) {
                iconView.setImageResource(R.drawable.feedback_msg_new);
            } else {
                iconView.setImageResource(R.drawable.news_comment_message);
            }
        }

        public void refreshIcon() {
            updateIconImage();
            // Refreshes the outer view's titleBar field, which holds this bar once the outer
            // constructor has assigned it.
            ViewUtils.refreshView(titleBar);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ViewUtils.measureExactly(iconView, iconSize, iconSize);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Right-aligns the icon inside the margin and centres it in the area below the top
            // padding; e.g. width 1080, margin 30 and a 96 px icon give left 954, and height 150
            // with no top padding gives top (150 - 96) / 2 = 27.
            int left = getMeasuredWidth() - rightMargin - iconView.getMeasuredWidth();
            int top = (getPaddingTop() + getMeasuredHeight() - iconView.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(iconView, left, top);


        }
    }
}
