/*
 * Full-screen fireworks page built from four children: a title bar whose back action leaves full
 * screen, a ChannelListView beneath it, a floating back-to-top button, and a transparent overlay
 * frame over the list area that holds a prompt banner. Scroll callbacks from the list show or hide
 * the button, and buttonSuppressed keeps it hidden while the list is at its top. setPrompt shows a
 * message that a main-looper handler hides after PROMPT_DURATION_MS. onMeasure and onLayout put
 * the title bar at the top and fit the list and the overlay into the remaining height.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.FloatingButton;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class FireworksView3 extends BaseFrameView {

    private TitleBarView2 titleBar;
    private ChannelListView listView;
    private FloatingButton topButton;
    private FrameLayout floatView;
    private TextView promptView;

    private static final int ICON_SIZE_DP = 40;
    private static final int BUTTON_MARGIN_DP = 24;
    private static final int PROMPT_HEIGHT_DP = 32;
    private static final int PROMPT_TEXT_SIZE_DP = 13;
    private static final int PROMPT_TEXT_COLOR = 0xff4bc2ff;
    private static final int PROMPT_BG_COLOR = 0xffecf8fd;
    private static final int PROMPT_DURATION_MS = 1200;
    private static final int MSG_HIDE_PROMPT = 1000;

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread, where promptView may be
     * touched.
     */
    private PromptHandler promptHandler = new PromptHandler(Looper.getMainLooper());
    /**
     * Set while the list is at its top so that onScrollDown there does not show the button;
     * onLeaveTop clears it.
     */
    private boolean buttonSuppressed;
    /**
     * Cleared after the first layout, which is the only one that positions topButton.
     */
    private boolean firstLayout = true;

    public FireworksView3(Context context) {
        super(context);

        // initViews must run before onThemeChanged, which colors the title bar, prompt and list
        // created there.
        initViews(context);
        onThemeChanged();
    }

    private void initViews(Context context) {

        titleBar = new TitleBarView2(context, context.getString(R.string.fireworks_title));
        titleBar.setTitleSize(ViewUtils.dpToPx(getContext(), 19));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });

        addView(titleBar);

        listView = new ChannelListView(context);
        listView.setOnScrollDirectionListener(new ChannelListView.OnScrollDirectionListener() {

            @Override
            public void onScrollDown() {
                // Shows the button only when it is not already visible and not suppressed at the
                // top.
                if (topButton.getVisibility() != View.VISIBLE && !buttonSuppressed) {
                    topButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollUp() {
                if (topButton.getVisibility() != View.GONE) {
                    topButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollToTop() {
                // Suppression stays in effect until onLeaveTop clears it, so onScrollDown calls in
                // between leave the button hidden.
                buttonSuppressed = true;
                if (topButton.getVisibility() == View.VISIBLE) {
                    topButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLeaveTop() {
                buttonSuppressed = false;
            }
        });

        addView(listView);

        topButton = new FloatingButton(context, null);
        topButton.setIcon(R.drawable.fireworks_top_btn);
        topButton.setVisibility(View.GONE);
        topButton.setOnMovableClickListener(new FloatingButton.OnFloatingButtonClickListener() {

            @Override
            public void onClick(FloatingButton view) {

                // Jumps the list to its first item and hides the button at once, without waiting
                // for a scroll callback.
                listView.setSelection(0);

                topButton.setVisibility(View.GONE);
            }
        });

        addView(topButton);

        floatView = new FrameLayout(context);
        floatView.setBackgroundColor(Color.TRANSPARENT);

        // Added last, so the overlay and its prompt draw over the list and the button.
        addView(floatView);

        promptView = new TextView(context);
        promptView.setGravity(Gravity.CENTER);
        promptView.setVisibility(GONE);
        promptView.setTextSize(PROMPT_TEXT_SIZE_DP);

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(context, PROMPT_HEIGHT_DP),
                        Gravity.TOP);
        // The prompt starts hidden and is pinned PROMPT_HEIGHT_DP tall to the top of the overlay,
        // which sits just below the title bar.
        floatView.addView(promptView, layout);
    }

    @Override
    public void onThemeChanged() {
        // Colors for both themes are set here, and at the end the list is told to update its own
        // views.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(0xff1f2229);
            titleBar.setBackgroundColor(LeThemeOldApi.getTitlebarBg());
            titleBar.setTitleColor(LeThemeOldApi.getTitlebarText());
            titleBar.getBackButton().setNormalColor(0xff696b6e);
            promptView.setBackgroundColor(0xff494b4e);
            promptView.setTextColor(0xff808080);
        } else {
            setBackgroundColor(0xfffffdf7);
            titleBar.setBackgroundColor(0xff2fcaba);
            titleBar.setTitleColor(0xffffffff);
            titleBar.getBackButton().setNormalColor(0xffffffff);
            promptView.setTextColor(PROMPT_TEXT_COLOR);
            promptView.setBackgroundColor(PROMPT_BG_COLOR);
        }

        listView.onThemeChanged();
    }

    public ChannelListView getListView() {
        return listView;
    }

    public FrameLayout getFloatView() {
        return floatView;
    }

    public void setPrompt(String content) {
        // Dropping a pending hide first restarts the timer, so a second prompt within 1200 ms
        // stays up for its full time instead of vanishing on the first one's timer.
        promptHandler.removeMessages(MSG_HIDE_PROMPT);

        promptView.setText(content);
        promptView.setVisibility(View.VISIBLE);

        Message msg = promptHandler.obtainMessage(MSG_HIDE_PROMPT);
        promptHandler.sendMessageDelayed(msg, PROMPT_DURATION_MS);
    }

    private class PromptHandler extends Handler {

        public PromptHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_HIDE_PROMPT is handled; other codes are ignored.
            switch (msg.what) {
                case MSG_HIDE_PROMPT:
                    promptView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The view takes the spec sizes whatever their mode, filling the space it is given.
        setMeasuredDimension(width, height);

        // The title bar gets a fixed 54 dp height; the list and the overlay share the rest, so
        // both cover the same area.
        ViewUtils.measureView(titleBar, width, ViewUtils.dpToPx(getContext(), 54));
        ViewUtils.measureView(listView, width, height - titleBar.getMeasuredHeight());
        int iconSize = ViewUtils.dpToPx(getContext(), ICON_SIZE_DP);
        ViewUtils.measureView(topButton, iconSize, iconSize);

        ViewUtils.measureView(floatView, width, height - titleBar.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int titleBarHeight = titleBar.getMeasuredHeight();

        ViewUtils.layoutView(listView, 0, titleBarHeight);
        ViewUtils.layoutView(titleBar, 0, 0);
        // The floating button is only positioned once so a user drag is not undone by later layouts
        if (firstLayout) {
            int margin = ViewUtils.dpToPx(getContext(), BUTTON_MARGIN_DP);

            // Places the button at the bottom right of the list with BUTTON_MARGIN_DP margins: at
            // density 3 in a 1080 x 1920 view, the title bar is 162, the list 1758, the button 120
            // and the margin 72, giving x = 1080 - 120 - 72 = 888 and y = 162 + 1758 - 120 - 72 =
            // 1728.
            ViewUtils.layoutView(topButton, 0
                            + listView.getMeasuredWidth()
                            - topButton.getMeasuredWidth()
                            - margin,
                    titleBarHeight
                            + listView.getMeasuredHeight()
                            - topButton.getMeasuredHeight()
                            - margin);

            firstLayout = false;
        }

        // The overlay shares the list's top-left corner, so the prompt appears directly under the
        // title bar.
        ViewUtils.layoutView(floatView, 0, titleBarHeight);
    }
}
