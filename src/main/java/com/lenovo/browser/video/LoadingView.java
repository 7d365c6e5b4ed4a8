/*
 * Shows a fixed-size box with a spinning icon and a caption under it while a video loads, and
 * turns the caption into a live download-speed readout. scheduleShow posts a message that after
 * FADE_DELAY ms calls showLoading, which starts the rotation, registers this view with the shared
 * video speed monitor and arms a low-speed check on a second handler. cancelShow and showError
 * each unregister from the monitor and drop the pending check, and cancelShow also drops a show
 * that has not fired yet. Both handlers run on the main looper.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;

import java.util.Locale;

import unnamed.ViewUtils;

/**
 * 视频加载视图
 */
public class LoadingView extends ViewGroup implements TrafficSpeedMonitor.SpeedListener {
    // 尺寸和颜色常量
    private static final int LOADING_WIDTH = 220;
    private static final int LOADING_HEIGHT = 110;
    private static final int LOADING_ICON_SIZE = 82;
    private static final int LOADING_TEXT_SIZE = 16;
    private static final int TEXT_COLOR_WHITE = 0xFFFFFFFF;
    
    // 动画常量
    private static final int ROTATION_DURATION = 1000;
    /**
     * Delay in ms between scheduleShow and the view appearing; a cancelShow within this window
     * means the view never appears.
     */
    private static final int FADE_DELAY = 500;
    private static final int SPEED_CHECK_DELAY = 10000;
    /**
     * Caps the repeating low-speed check at three runs after each showLoading, 10 s apart.
     */
    private static final int MAX_SPEED_RETRIES = 3;
    
    // 消息类型
    private static final int MSG_SPEED_CHECK = 1002;
    
    // 错误类型
    private static final int ERROR_FORMAT = 0;
    private static final int ERROR_DECODE = 1;
    private static final int ERROR_PROGRESSIVE = 2;
    private static final int ERROR_INVALID_CODE = 3;
    
    // 尺寸信息
    private int loadingWidth;
    private int loadingHeight;
    private int loadingImageSize;
    
    // 组件
    private ImageView loadingImage;
    private TextView loadingText;
    private VideoControlView controller;
    
    // 动画
    private Animation rotateAnimation;
    
    // 处理器
    private Handler showHandler;
    private Handler speedHandler;
    private int speedRetryCount;

    /**
     * 构造函数
     */
    public LoadingView(Context context, VideoControlView controller) {
        super(context);
        this.controller = controller;
        
        initDimensions();
        initViews();
        initHandlers();
    }
    
    /**
     * 初始化尺寸
     */
    private void initDimensions() {
        loadingWidth = ViewUtils.dpToPx(getContext(), LOADING_WIDTH);
        loadingHeight = ViewUtils.dpToPx(getContext(), LOADING_HEIGHT);
        loadingImageSize = ViewUtils.dpToPx(getContext(), LOADING_ICON_SIZE);
        
        // 创建旋转动画
        rotateAnimation = new RotateAnimation(
                0, 360, 
                Animation.RELATIVE_TO_SELF, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Linear, endless rotation about the icon centre, one full turn per ROTATION_DURATION ms.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setDuration(ROTATION_DURATION);
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        // Starts INVISIBLE: showLoading only starts the animation when it finds this state.
        setVisibility(View.INVISIBLE);
        
        // 加载图标
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.video_loading);
        addView(loadingImage);
        
        // 加载文本
        loadingText = new TextView(getContext());
        loadingText.setText(R.string.video_opening);
        loadingText.setTextSize(LOADING_TEXT_SIZE);
        loadingText.setTextColor(TEXT_COLOR_WHITE);
        loadingText.setGravity(Gravity.CENTER);
        addView(loadingText);
    }
    
    /**
     * 初始化处理器
     */
    private void initHandlers() {
        // 显示处理器
        showHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showLoading();
            }
        };
        
        // 速度检查处理器
        speedHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Trace after showLoading sets the count to 0: the runs at 10, 20 and 30 s each
                // toast if playing, raise the count to 1, 2 and 3 and repost; the run at 40 s sees
                // 3 and stops. The count rises even when nothing is toasted.
                if (speedRetryCount < MAX_SPEED_RETRIES) {
                    if (controller.isPlaying()) {
                        String toastMsg = getResources().getString(R.string.video_low_speed);
                        LeControlCenter.getInstance().toast(toastMsg);
                    }
                    speedRetryCount++;
                    Message newMsg = speedHandler.obtainMessage(MSG_SPEED_CHECK);
                    speedHandler.sendMessageDelayed(newMsg, SPEED_CHECK_DELAY);
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always reports the fixed dp box size converted to pixels.
        setMeasuredDimension(loadingWidth, loadingHeight);
        
        // 设置图标尺寸
        ViewUtils.setSize(loadingImage, loadingImageSize, loadingImageSize);
        
        // 设置文本尺寸
        ViewUtils.setSize(loadingText, loadingWidth, loadingHeight - loadingImageSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 居中显示图标
        int imageX = (loadingWidth - loadingImageSize) / 2;
        // The icon is centred horizontally at the top; with a 220 dp box and an 82 dp icon its
        // left is (220 - 82) / 2 = 69 dp, and the caption fills the strip below it.
        ViewUtils.setPosition(loadingImage, imageX, 0);
        
        // 文本在图标下方
        ViewUtils.setPosition(loadingText, 0, loadingImageSize);
    }
    
    /**
     * 显示错误信息
     */
    public void showError(int errorCode) {
        // Every error code gets the same caption; the code only chooses the log line, and unknown
        // codes log nothing.
        String errorMsg = getResources().getString(R.string.video_error);
        
        switch (errorCode) {
            case ERROR_FORMAT:
                Log.v("VideoLog", "video player error, MEDIA_ERROR_FORMAT");
                break;
            case ERROR_DECODE:
                Log.v("VideoLog", "video player error, MEDIA_ERROR_DECODE");
                break;
            case ERROR_PROGRESSIVE:
                Log.v("VideoLog", "video player error, MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case ERROR_INVALID_CODE:
                Log.v("VideoLog", "video player error, MEDIA_ERROR_INVALID_CODE");
                break;
        }
        
        setLoadingText(errorMsg);
        // The spinner stops but the view stays visible with the error caption; unregistering from
        // the speed monitor keeps later speed updates from overwriting it, and the pending
        // low-speed check is dropped.
        loadingImage.clearAnimation();
        setVisibility(View.VISIBLE);
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
        speedHandler.removeMessages(MSG_SPEED_CHECK);
    }
    
    /**
     * 启动延迟显示
     */
    public void scheduleShow() {
        // Removing first means repeated calls restart the delay rather than queue several shows.
        showHandler.removeMessages(MSG_SPEED_CHECK);
        Message msg = showHandler.obtainMessage(MSG_SPEED_CHECK);
        showHandler.sendMessageDelayed(msg, FADE_DELAY);
    }
    
    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The animation starts only on the INVISIBLE to VISIBLE step, so a second call does not
        // restart the spin; the listener registration, the check timer and the retry count are
        // renewed on every call.
        if (getVisibility() == View.INVISIBLE) {
            loadingImage.startAnimation(rotateAnimation);
            setVisibility(View.VISIBLE);
        }
        
        LeVideoManager.getInstance().getVideoSpeedMonitor().addListener(this);
        speedHandler.removeMessages(MSG_SPEED_CHECK);
        Message msg = speedHandler.obtainMessage(MSG_SPEED_CHECK);
        speedHandler.sendMessageDelayed(msg, SPEED_CHECK_DELAY);
        speedRetryCount = 0;
    }
    
    /**
     * 取消显示
     */
    public void cancelShow() {
        // Dropping the pending show first keeps a show queued before the cancel from making the
        // view appear afterwards.
        showHandler.removeMessages(MSG_SPEED_CHECK);
        hideLoading();
    }
    
    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        // Stops the spin only if visible, but always unregisters and cancels the low-speed check.
        if (getVisibility() == View.VISIBLE) {
            loadingImage.clearAnimation();
            setVisibility(View.INVISIBLE);
        }
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
        speedHandler.removeMessages(MSG_SPEED_CHECK);
    }

    /**
     * 设置加载文本
     */
    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
    
    /**
     * 获取加载图标大小
     */
    public int getLoadingImageSize() {
        return loadingImageSize;
    }

    @Override
    public void onSpeedUpdate(int speed) {
        // Each monitor update replaces the caption with the loading string followed by the
        // formatted speed.
        String speedText = getResources().getString(R.string.video_loading) + formatSpeed(speed);
        setLoadingText(speedText);
    }
    
    /**
     * 格式化速度显示
     */
    private String formatSpeed(int speedKB) {
        // A negative speed yields an empty suffix, leaving just the loading string.
        if (speedKB < 0) {
            return "";
        }
        
        // Below 1024 the value is shown as whole KB/s, e.g. 512 gives 512KB/s; 1536 gives 1536 /
        // 1024.0 = 1.5, shown as 1.50MB/s with the default locale's decimal separator.
        if (speedKB < 1024) {
            return speedKB + "KB/s";
        }
        
        double speedMB = speedKB / 1024.0;
        return String.format(Locale.getDefault(), "%.2fMB/s", speedMB);
    }
}
