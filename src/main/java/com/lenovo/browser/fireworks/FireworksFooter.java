/*
 * Load-more footer for the list, showing a spinning progress icon while loading, a tappable
 * network-error message, or an end-of-data message. The inflated content's height is measured once
 * after the first layout. show() expands the container to that height, so calling it before any
 * layout gives zero height. hide() collapses the container to 0, hides the view and returns to the
 * loading state. Colors follow the light or dark theme in the constructor and on each theme
 * change.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ThemeListener;

public class FireworksFooter extends FrameLayout implements ThemeListener {
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_END = 2;
    private static final int TEXT_COLOR_GRAY = 0xffb8b8b8;
    private static final int BG_COLOR_LIGHT = 0xFFF6F5F1;
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Starting at -1 matches no state, so the first setState call, whatever its target, is applied
     * rather than skipped.
     */
    private int state = -1;
    private FrameLayout footerContainer;
    private TextView statusText;
    private ImageView progressBar;
    private RotateAnimation spinAnimation;
    /**
     * Height of the footer content, recorded in onGlobalLayout; it is 0 until the first layout
     * pass.
     */
    private int contentHeight;

    public FireworksFooter(Context context) {
        super(context);
        initViews(context);
        initAnimation();
        onThemeChanged();
    }

    private void initViews(Context context) {
        // 初始化结尾加载
        footerContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.fireworks_listview_footer, null);
        LayoutParams layoutParams = new LayoutParams(MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(footerContainer, layoutParams);

        statusText = (TextView) footerContainer.findViewById(R.id.fireworks_listview_footer_text);
        progressBar = (ImageView) footerContainer.findViewById(R.id.fireworks_listview_footer_progressbar);
        // Children never take focus, and the footer starts out not clickable; only the error state
        // enables taps.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(false);

        // The listener removes itself after its first call, so the content height is captured
        // once. API 16 and later use the newer removal method, and older versions use the
        // deprecated name.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout rootView = (RelativeLayout) findViewById(R.id.fireworks_listview_footer_content);
                contentHeight = rootView.getHeight();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void initAnimation() {
        // 初始化旋转动画
        spinAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each turn takes 800 ms and repeats until clearAnimation stops it.
        spinAnimation.setDuration(800);
        spinAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void setState(int targetState) {
        // Repeating the current state returns early, so the spinner is not restarted. An unknown
        // value skips every case but is still stored.
        if (state == targetState) {
            return;
        }

        switch (targetState) {
            case STATE_LOADING:
                statusText.setText("正在加载中...");
                setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(spinAnimation);
                break;
            case STATE_ERROR:
                statusText.setText("网络异常，点击加载");
                // Only this state lets the footer receive taps, so the user can retry.
                setClickable(true);
                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
                break;
            case STATE_END:
                statusText.setText("没有更多数据了");
                setClickable(false);
                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
                break;
        }
        state = targetState;
    }

    public void show() {
        setVisibleHeight(contentHeight);
        setVisibility(View.VISIBLE);
        setState(STATE_LOADING);
    }

    public void hide() {
        setVisibleHeight(0);
        setVisibility(View.GONE);
        // Resetting to loading here means show's own setState call changes nothing unless the
        // state changed in between.
        setState(STATE_LOADING);
    }

    public void setVisibleHeight(int height) {
        LayoutParams layoutParams = (LayoutParams) footerContainer.getLayoutParams();

        // Skips a relayout request when the height is already set.
        if (layoutParams.height == height) {
            return;
        }

        layoutParams.height = height;
        footerContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onThemeChanged() {
        // 切换主题后相应更改加载中的颜色
        boolean isDarkTheme = LeThemeManager.getInstance().isDarkTheme();
        if (!isDarkTheme) {
            setBackgroundColor(BG_COLOR_LIGHT);
            statusText.setTextColor(TEXT_COLOR_GRAY);
        } else {
            setBackgroundColor(0xFF1F2229);
            statusText.setTextColor(LeThemeOldApi.getTextColor());
        }

    }
}
