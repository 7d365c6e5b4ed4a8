/*
 * Overlays a lock button, an unlock button and a top indicator bar on the video, mirroring and
 * changing the lock state that the VideoControlView holds. Taps on the buttons go straight to
 * controller.lockScreen or unlockScreen. updateVisibility shows the button matching the current
 * state, decides whether the indicator shows and can arm a 5-second timer that hides the controls
 * while playing; hideControls fades out the current button and hides the indicator. The indicator
 * bar is given this view and reaches the controller through getUrl, requestExit, isPlaying and
 * isLocked.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import com.lenovo.browser.R;

import unnamed.ViewUtils;

/**
 * 视频锁定控制覆盖层
 */
public class LockControlView extends ViewGroup {
    // 尺寸常量
    private static final int FADE_DURATION_LONG = 32;
    /**
     * Left inset of the buttons, in dp.
     */
    private static final int PADDING = 16;
    
    // 动画常量
    private static final int FADE_DURATION = 500;
    /**
     * Delay in ms before a shown control set hides itself, if the video is still playing then.
     */
    private static final int HIDE_DELAY = 5000;
    
    // 消息类型
    private static final int MSG_HIDE = 1006;
    
    /**
     * buttonSize comes from the 32 dp FADE_DURATION_LONG constant; both values are pixels after
     * dpToPx.
     */
    private int buttonSize;
    private int buttonPadding;
    
    // 组件
    private VideoTopBar lockIndicator;
    private Button lockButton;
    private Button unlockButton;
    
    // 动画
    private Animation fadeAnimation;
    
    // 处理器
    private Handler hideHandler;
    
    private VideoControlView controller;

    /**
     * 构造函数
     */
    public LockControlView(Context context, VideoControlView controller) {
        super(context);
        this.controller = controller;
        
        initConstants();
        initViews();
        initListeners();
        initHandler();
    }
    
    /**
     * 初始化常量
     */
    private void initConstants() {
        buttonSize = ViewUtils.dpToPx(getContext(), FADE_DURATION_LONG);
        buttonPadding = ViewUtils.dpToPx(getContext(), PADDING);
        
        // A 500 ms fade from opaque to transparent, shared by both buttons.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(FADE_DURATION);
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);
        
        // 锁定按钮
        lockButton = new Button(getContext());
        lockButton.setBackgroundResource(R.drawable.video_lock);
        // Initial states read controller.isLocked(), which works because the constructor assigns
        // controller before initViews runs.
        lockButton.setVisibility(isLocked() ? View.INVISIBLE : View.VISIBLE);
        addView(lockButton);
        
        // 解锁按钮
        unlockButton = new Button(getContext());
        unlockButton.setBackgroundResource(R.drawable.video_unlock);
        unlockButton.setVisibility(isLocked() ? View.VISIBLE : View.INVISIBLE);
        addView(unlockButton);
        
        // 锁定指示器
        lockIndicator = new VideoTopBar(getContext(), this);
        lockIndicator.setVisibility(isLocked() ? View.VISIBLE : View.INVISIBLE);
        addView(lockIndicator);
    }
    
    /**
     * 初始化监听器
     */
    private void initListeners() {
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.lockScreen();
            }
        });
        
        unlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.unlockScreen();
            }
        });
    }
    
    /**
     * 初始化处理器
     */
    private void initHandler() {
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The timer hides the controls only while playing; when paused they stay until the
                // next updateVisibility or hideControls call.
                if (controller.isPlaying()) {
                    hideControls();
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        // 设置按钮大小
        ViewUtils.setSize(lockButton, buttonSize, buttonSize);
        ViewUtils.setSize(unlockButton, buttonSize, buttonSize);
        
        // 设置指示器尺寸
        ViewUtils.setSize(lockIndicator, width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        
        // 左侧按钮（垂直居中）
        int buttonLeft = buttonPadding;
        // Both buttons sit at the same vertically centred spot at the left; only one is visible at
        // a time, chosen by the lock state.
        int buttonTop = (height - lockButton.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(lockButton, buttonLeft, buttonTop);
        int unlockTop = (height - unlockButton.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(unlockButton, buttonLeft, unlockTop);
        
        // 顶部指示器
        ViewUtils.setPosition(lockIndicator, 0, 0);
    }
    
    /**
     * 根据锁定状态更新可见性
     */
    public void updateVisibility(boolean forceShow, boolean animate) {
        // When locked, the animate flag alone decides whether the indicator bar shows; when
        // unlocked the bar is always hidden.
        if (controller.isLocked()) {
            lockButton.setVisibility(View.INVISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            
            if (animate) {
                lockIndicator.setVisibility(View.VISIBLE);
            } else {
                lockIndicator.setVisibility(View.INVISIBLE);
            }
        } else {
            lockButton.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.INVISIBLE);
            lockIndicator.setVisibility(View.INVISIBLE);
        }
        
        // Any pending hide is removed first, so each call restarts the 5 s countdown when
        // forceShow is true and cancels it when false.
        hideHandler.removeMessages(MSG_HIDE);
        if (forceShow) {
            Message msg = hideHandler.obtainMessage(MSG_HIDE);
            hideHandler.sendMessageDelayed(msg, HIDE_DELAY);
        }
    }
    
    /**
     * 隐藏控制覆盖层
     */
    public void hideControls() {
        if (controller.isLocked()) {
            // The button is set INVISIBLE before the fade starts; the parent still draws a child
            // with a running animation, so the fade plays out and the button then stays hidden.
            unlockButton.setVisibility(View.INVISIBLE);
            unlockButton.startAnimation(fadeAnimation);
        } else {
            lockButton.setVisibility(View.INVISIBLE);
            lockButton.startAnimation(fadeAnimation);
        }
        
        lockIndicator.hide();
        // The pending hide is dropped because the controls are already hidden.
        hideHandler.removeMessages(MSG_HIDE);
    }
    
    /**
     * 检查是否显示
     */
    @Override
    public boolean isShown() {
        // Overrides View.isShown: answers only whether the indicator bar is visible, not whether
        // this view and its ancestors are.
        return lockIndicator.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 获取URL
     */
    public String getUrl() {
        return controller.getUrl();
    }
    
    /**
     * 请求退出
     */
    public void requestExit() {
        controller.onPlaybackStarted();
    }
    
    /**
     * 检查是否正在播放
     */
    public boolean isPlaying() {
        return controller.isPlaying();
    }
    
    /**
     * 检查是否锁定
     */
    public boolean isLocked() {
        return controller.isLocked();
    }
}
