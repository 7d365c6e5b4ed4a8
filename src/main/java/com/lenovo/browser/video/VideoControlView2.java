/*
 * Turns touches on the video area into gestures: a vertical drag on the left half changes
 * brightness, on the right half changes volume, a horizontal drag seeks, and short, still touches
 * become single or double taps. onTouchDown snapshots the start point and the current volume,
 * brightness and position; onTouchMove picks one gesture once the finger passes SWIPE_THRESHOLD
 * and drives the matching indicator and controller call; onTouchUp finishes that gesture or
 * classifies a tap. The volume, brightness and seek indicators and the big play button are all
 * centred, and showing one generally hides the others. While locked, gestures are still classified
 * but change nothing.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.browser.R;

import unnamed.ViewUtils;

/**
 * 视频控制覆盖层
 */
public class VideoControlView2 extends ViewGroup implements VolumeController.VolumeListener {
    // 尺寸和阈值常量
    private static final int TAP_MAX_DISTANCE_SMALL = 80;
    /**
     * Compared directly with touch coordinates, so it is 50 raw pixels: the distance before a drag
     * becomes a gesture and the dead zone subtracted from a seek.
     */
    private static final int SWIPE_THRESHOLD = 50;
    
    // 消息类型
    private static final int MSG_TAP_TIMEOUT = 1031;
    
    // 点击判定常量
    private static final float TAP_DISTANCE = 30.0f;
    private static final long TAP_TIME_LIMIT = 500;
    private static final long DOUBLE_TAP_INTERVAL = 250;
    
    private int tapSize;
    
    // 组件
    private VolumeIndicator volumeBar;
    private BrightnessIndicator brightnessBar;
    private VideoSeekOverlay seekOverlay;
    private Button playButton;
    
    // 处理器
    private Handler tapHandler;
    
    // 控制器
    private VideoControlView controller;
    private VolumeController volumeController;
    
    // 触摸状态跟踪
    private float downX;
    private float downY;
    private long downTime;
    private long upTime;
    /**
     * lastTapTime and awaitingDoubleTap carry the previous tap into onTap; the flag is not cleared
     * when the single-tap timeout fires, so the 250 ms interval check alone rejects late taps.
     */
    private long lastTapTime;
    private boolean awaitingDoubleTap;
    
    // 手势状态跟踪
    private double startVolumeProgress;
    private double startBrightnessProgress;
    private int startSeekPosition;
    private boolean isVolumeGesture;
    private boolean isBrightnessGesture;
    private boolean isSeekGesture;

    /**
     * 构造函数
     */
    public VideoControlView2(Context context, VideoControlView controller) {
        super(context);
        this.controller = controller;
        
        initSize();
        initViews();
        initListeners();
        initHandler();
    }
    
    /**
     * 初始化尺寸
     */
    private void initSize() {
        tapSize = ViewUtils.dpToPx(getContext(), TAP_MAX_DISTANCE_SMALL);
    }
    
    /**
     * 初始化组件
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);
        
        // 音量条
        volumeBar = new VolumeIndicator(getContext(), this);
        addView(volumeBar);
        
        // 亮度条
        brightnessBar = new BrightnessIndicator(getContext(), this);
        addView(brightnessBar);
        
        // 进度覆盖层
        seekOverlay = new VideoSeekOverlay(getContext(), this);
        addView(seekOverlay);
        
        // 播放按钮
        playButton = new Button(getContext());
        playButton.setBackgroundResource(R.drawable.video_play_big);
        playButton.setVisibility(View.VISIBLE);
        addView(playButton);
    }
    
    /**
     * 初始化监听器
     */
    private void initListeners() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onPlaybackPaused();
            }
        });
        
        // 注册音量变化监听器
        volumeController = LeVideoManager.getInstance().getVideoVolume();
        volumeController.addListener(this);
    }
    
    /**
     * 初始化处理器
     */
    private void initHandler() {
        tapHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs DOUBLE_TAP_INTERVAL ms after a tap that no second tap followed, reporting
                // it as a single tap.
                controller.onTap();
            }
        };
    }

    /**
     * The volume listener, dropped on detach, is added again when the view comes back; addListener
     * ignores one already present.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        volumeController.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        volumeController.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        // 测量各个组件
        ViewUtils.setSize(volumeBar, 0, 0);
        ViewUtils.setSize(brightnessBar, 0, 0);
        ViewUtils.setSize(seekOverlay, 0, 0);
        ViewUtils.setSize(playButton, tapSize, tapSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is centred the same way: a 1920 x 1080 view and a 160 px play button put the
        // button at (880, 460).
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        // 居中音量条
        int volumeLeft = (width - volumeBar.getMeasuredWidth()) / 2;
        int volumeTop = (height - volumeBar.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(volumeBar, volumeLeft, volumeTop);
        
        // 居中亮度条
        int brightnessLeft = (width - brightnessBar.getMeasuredWidth()) / 2;
        int brightnessTop = (height - brightnessBar.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(brightnessBar, brightnessLeft, brightnessTop);
        
        // 居中进度覆盖层
        int seekLeft = (width - seekOverlay.getMeasuredWidth()) / 2;
        int seekTop = (height - seekOverlay.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(seekOverlay, seekLeft, seekTop);
        
        // 居中播放按钮
        int playLeft = (width - playButton.getMeasuredWidth()) / 2;
        int playTop = (height - playButton.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(playButton, playLeft, playTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch pointer down and up actions match no case, and getX and getY read the first
        // pointer.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isVolumeGesture || isBrightnessGesture || isSeekGesture) {
                    onTouchUp(event);
                }
                break;
        }
        // Consumes every event so MOVE and UP keep coming after DOWN. A CANCEL ends a gesture in
        // progress like an UP; other actions are ignored, and the gesture flags keep their values
        // until the next DOWN.
        return true;
    }
    
    /**
     * 处理触摸按下
     */
    private void onTouchDown(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        // Wall-clock time in ms; onTouchUp compares it with the up time for the 500 ms tap limit.
        downTime = System.currentTimeMillis();
        
        // Clearing all three flags lets the next move classify afresh.
        isBrightnessGesture = false;
        isVolumeGesture = false;
        isSeekGesture = false;
        
        // 记录初始状态
        startVolumeProgress = volumeBar.getProgress();
        startBrightnessProgress = brightnessBar.getProgress();
        startSeekPosition = controller.getPosition();
    }
    
    /**
     * 处理触摸移动
     */
    private void onTouchMove(MotionEvent e) {
        float currentX = e.getX();
        float currentY = e.getY();
        
        // 检测手势类型
        if (!isBrightnessGesture && !isVolumeGesture && !isSeekGesture) {
            // E.g. down at (100, 100): a move to (170, 120) has dx 70 > 50 and dx > dy, so it
            // seeks; a move to (110, 180) has dy 80, so it is vertical and, with downX 100 in the
            // left half, adjusts brightness.
            if (Math.abs(downX - currentX) > SWIPE_THRESHOLD || Math.abs(downY - currentY) > SWIPE_THRESHOLD) {
                if (Math.abs(downX - currentX) > Math.abs(downY - currentY)) {
                    isSeekGesture = true;
                    // The flag is set even when locked, so a locked drag is swallowed instead of
                    // later counting as a tap.
                    if (!isLocked()) {
                        controller.onSeekStart(computeSeekPosition(currentX, currentY));
                    }
                } else {
                    // 左侧屏幕 = 亮度，右侧屏幕 = 音量
                    if (0.0f <= downX && downX <= getMeasuredWidth() / 2) {
                        isBrightnessGesture = true;
                    } else {
                        isVolumeGesture = true;
                    }
                }
            }
        }
        
        // 处理音量手势
        if (isVolumeGesture) {
            // Every move re-hides the other overlays and the play button before updating, so the
            // active bar stays alone on screen.
            if (!isLocked()) {
                brightnessBar.hide(false);
                seekOverlay.hide();
                hidePlayButton();
                volumeBar.show(false);
                adjustVolume(currentY);
            }
        } 
        // 处理亮度手势
        else if (isBrightnessGesture) {
            if (!isLocked()) {
                volumeBar.hide(false);
                seekOverlay.hide();
                hidePlayButton();
                brightnessBar.show(false);
                adjustBrightness(currentY);
            }
        } 
        // 处理进度手势
        else if (isSeekGesture) {
            if (!isLocked()) {
                volumeBar.hide(false);
                brightnessBar.hide(false);
                hidePlayButton();
                controller.onSeekUpdate(computeSeekPosition(currentX, currentY));
            }
        }
    }
    
    /**
     * 处理触摸抬起
     */
    private void onTouchUp(MotionEvent e) {
        float currentX = e.getX();
        float currentY = e.getY();
        
        if (isVolumeGesture) {
            // 结束音量手势
            if (!isLocked()) {
                // On release while paused, the bar is hidden and the play button returned; while
                // playing the bar is shown again through show(true).
                if (isPlaying()) {
                    volumeBar.show(true);
                } else {
                    volumeBar.hide(false);
                    showPlayButton();
                }
            }
        } else if (isBrightnessGesture) {
            // 结束亮度手势
            if (!isLocked()) {
                if (isPlaying()) {
                    brightnessBar.show(true);
                } else {
                    brightnessBar.hide(false);
                    showPlayButton();
                }
            }
        } else if (isSeekGesture) {
            // 结束进度手势
            if (!isLocked()) {
                // The seek end uses the same mapping as the moves, so the final position matches
                // the last preview.
                controller.onSeekEnd(computeSeekPosition(currentX, currentY));
            }
        } else {
            // 处理点击
            upTime = System.currentTimeMillis();
            if (Math.abs(downX - currentX) < TAP_DISTANCE && Math.abs(downY - currentY) < TAP_DISTANCE) {
                if (Math.abs(upTime - downTime) < TAP_TIME_LIMIT) {
                    onTap();
                    // Stored after onTap, so onTap compares this tap with the previous tap's time.
                    lastTapTime = upTime;
                }
            }
        }
    }
    
    /**
     * 处理点击和双击
     */
    private void onTap() {
        // E.g. a first tap up at 1000 ms posts the timeout for 1250 and sets the flag; a second up
        // at 1200 is 200 < 250 apart, so the timeout is removed and the controls toggle. A second
        // up at 1300 finds the timeout already fired and starts a new single tap.
        if (awaitingDoubleTap && Math.abs(upTime - lastTapTime) < DOUBLE_TAP_INTERVAL) {
            // 双击
            tapHandler.removeMessages(MSG_TAP_TIMEOUT);
            controller.toggleControls();
            awaitingDoubleTap = false;
        } else {
            // 单击
            tapHandler.removeMessages(MSG_TAP_TIMEOUT);
            Message msg = tapHandler.obtainMessage(MSG_TAP_TIMEOUT);
            tapHandler.sendMessageDelayed(msg, DOUBLE_TAP_INTERVAL);
            awaitingDoubleTap = true;
        }
    }
    
    /**
     * 计算新的进度位置
     */
    private int computeSeekPosition(float currentX, float currentY) {
        // Horizontal distance past the 50 px dead zone, 100 position units per pixel: start 10000,
        // downX 200 and currentX 400 give 200 - 50 = 150 and 10000 + 15000 = 25000; a 30 px drag
        // gives 0.
        int deltaX = (int) (currentX - downX);
        int seekDistance = Math.abs(deltaX) <= SWIPE_THRESHOLD ? 0 : deltaX + (deltaX > 0 ? -SWIPE_THRESHOLD : SWIPE_THRESHOLD);
        
        int newPosition = startSeekPosition + seekDistance * 100;
        
        // 限制在有效范围内
        if (newPosition < 0 || newPosition >= controller.getDuration()) {
            downX = currentX + (seekDistance <= 0 ? -SWIPE_THRESHOLD : SWIPE_THRESHOLD);
            downY = currentY;
            newPosition = Math.min(Math.max(newPosition, 0), controller.getDuration());
            startSeekPosition = newPosition;
        }
        
        return newPosition;
    }
    
    /**
     * 设置跳转目标位置
     */
    public void setSeekTargetPosition(int position) {
        seekOverlay.setTargetPosition(position);
    }
    
    /**
     * 显示进度覆盖层并隐藏播放按钮
     */
    public void onPlaybackStarted() {
        seekOverlay.show();
        hidePlayButton();
    }
    
    /**
     * 隐藏进度覆盖层，未播放时显示播放按钮
     */
    public void onPlaybackChecked() {
        seekOverlay.hide();
        if (!controller.isPlaying()) {
            showPlayButton();
        }
    }
    
    /**
     * 显示播放按钮
     */
    public void showPlayButton() {
        // The play button appears only when the seek overlay and both bars are not visible and the
        // controller has no seek pending; otherwise the call does nothing.
        if (seekOverlay.getVisibility() != View.VISIBLE && 
                volumeBar.getVisibility() != View.VISIBLE && 
                brightnessBar.getVisibility() != View.VISIBLE && 
                !controller.isSeekPending()) {
            playButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 隐藏播放按钮
     */
    public void hidePlayButton() {
        playButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 调整音量
     */
    public void adjustVolume(float currentY) {
        // Upward drag raises the value: 3 * 360 = 1080 px spans the full 0..1 range, so a start of
        // 0.5 dragged up 540 px reaches 1.0, and any further drag is clamped.
        double progress = Math.min(Math.max(startVolumeProgress 
                + (downY - currentY) / 3.0f / 360.0f, 0.0), 1.0);
        volumeBar.setProgress(progress);
        
        // The 0..1 progress maps to the nearest volume step, e.g. 0.5 of a 15-step maximum is 7.5,
        // rounded to 8.
        int volume = (int) Math.round(progress * LeVideoManager.getInstance().getVideoVolume().getMaxVolume());
        LeVideoManager.getInstance().getVideoVolume().setVolume(volume);
    }
    
    /**
     * 调整亮度
     */
    public void adjustBrightness(float currentY) {
        double progress = Math.min(Math.max(startBrightnessProgress 
                + (downY - currentY) / 3.0f / 360.0f, 0.0), 1.0);
        brightnessBar.setProgress(progress);
        // Brightness takes the progress itself as a 0..1 float.
        LeVideoManager.getInstance().getVideoBrightness().setBrightness((float) progress);
    }
    
    /**
     * 音量变化回调
     */
    @Override
    public void onVolumeChanged() {
        int currentVolume = LeVideoManager.getInstance().getVideoVolume().getVolume();
        int maxVolume = LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
        // Any reported volume change moves the bar to current / max, e.g. 6 of 15 gives 0.4, and
        // brings the bar up in place of the play button.
        volumeBar.setProgress((double) currentVolume / maxVolume);
        hidePlayButton();
        volumeBar.show(true);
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
    private boolean isLocked() {
        return controller.isLocked();
    }
}
