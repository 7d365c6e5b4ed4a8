/*
 * Pull-to-refresh header. Its inflated container is anchored to the bottom and starts at zero
 * height; the owner grows it with setVisibleHeight as the user pulls. setState switches between
 * pull, release and loading, which changes the prompt text and shows the spinning icon only while
 * loading. Background and text colors follow the light or dark theme at construction and on every
 * theme change.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ThemeListener;

/**
 * 下拉刷新的头部视图.
 */
public class FireworksHeader extends FrameLayout implements ThemeListener {
    public static final int STATE_PULL = 0;      // 用户可以继续下拉
    public static final int STATE_RELEASE = 1;   // 用户释放后，界面会刷新
    public static final int STATE_LOADING = 2;   // 刷新中

    private static final int TEXT_COLOR_GRAY = 0xffb8b8b8;
    private static final int BG_COLOR_LIGHT = 0xFFF6F5F1;

    /**
     * Starts at 0, which is STATE_PULL, so an initial setState(STATE_PULL) is skipped and the
     * layout's default text remains.
     */
    private int state;
    private LinearLayout headerContainer;
    private TextView statusText;
    private ImageView progressBar;
    private RotateAnimation spinAnimation;

    public FireworksHeader(Context context) {
        super(context);
        initViews(context);
        initAnimation();
        onThemeChanged();
    }

    private void initViews(Context context) {
        // 初始化正在提拉的View（其实是一个LinearLayout），
        headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fireworks_listview_header, null);
        // Zero height with bottom gravity keeps the content hidden until pulled, then reveals it
        // from the bottom edge.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM);
        addView(headerContainer, layoutParams);

        // 把下拉刷新进度条之类的东西找出来
        statusText = (TextView) findViewById(R.id.fireworks_listview_header_text);
        progressBar = (ImageView) findViewById(R.id.fireworks_listview_header_progressbar);
    }

    private void initAnimation() {
        // 初始化旋转动画
        spinAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(800);
        spinAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void setState(final int targetState) {
        if (targetState == state) {
            return;
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift between
        // states.
        if (targetState == STATE_LOADING) {
            // 如果刷新中，旋转动画
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(spinAnimation);
        } else {
            // 否则进度条不可见，关闭旋转动画
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.clearAnimation();
        }

        switch (targetState) {
            case STATE_PULL:
                statusText.setText("下拉推荐新内容");
                break;
            case STATE_RELEASE:
                statusText.setText("释放后推荐新内容");
                break;
            case STATE_LOADING:
                statusText.setText("正在努力加载中");
                break;
        }
        state = targetState;
    }

    public void setVisibleHeight(int height) {
        // A negative pull distance is clamped to 0.
        if (height < 0) {
            height = 0;
        }

        LayoutParams layoutParams = (LayoutParams) headerContainer.getLayoutParams();

        if (layoutParams.height == height) {
            return;
        }

        layoutParams.height = height;
        headerContainer.setLayoutParams(layoutParams);
    }

    public int getVisibleHeight() {
        // Returns the last laid-out height, which can lag behind setVisibleHeight until the next
        // layout pass.
        return headerContainer.getHeight();
    }

    @Override
    public void onThemeChanged() {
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
