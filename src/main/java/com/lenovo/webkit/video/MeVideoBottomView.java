/*
 * Builds the bottom control bar of a video player: a play/pause button pair sharing one spot, an
 * optional floating-window button, a fullscreen button, a seek view along the top edge, and a
 * drawn "position / duration" text. Button clicks, seek callbacks and the Wi-Fi-loss handler all
 * delegate to the parent MeVideoControlView. While shown, the bar registers with the shared
 * MeVideoClock and refreshes its time text on each tick; hide() unregisters it. show(true) arms a
 * delayed message that hides the bar after AUTO_HIDE_TIMEOUT if the video is still playing.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.webkit.utils.MeUI;

import unnamed.NetworkUtils;

public class MeVideoBottomView extends ViewGroup implements MeVideoClock.OnClockTickListener {
    private final String TAG = "MeVideoBottomView";

    private static final int HANDLER_MSG_WHAT = 1003;

    /**
     * Milliseconds that show(true) waits before the auto-hide check in initHandler runs.
     */
    private static final int AUTO_HIDE_TIMEOUT = 5000;

    /**
     * initResources scales these through MeUI.getDensityDimen, but onLayout uses UI_BUTTON_MARGIN
     * unscaled, and UI_BUTTON_SIZE also sizes the buttons' layout params directly.
     */
    private static final int UI_BUTTON_SIZE        = 20;
    private static final int UI_BUTTON_MARGIN      = 48;
    private static final int UI_BUTTON_MARGIN_LEFT = 12;
    private static final int UI_BUTTON_MARGIN_RIGHT = 8;
    private static final int UI_VIEW_HEIGHT        = 58;
    private static final int UI_BACKGROUND_COLOR   = 0xCC000000 + 0x191919;
    private static final int UI_TIME_TEXT_COLOR    = 0xCC000000 + 0x9DA2A5;
    private static final int UI_TIME_TEXT_SIZE     = 10;

    /**
     * Shown in place of real times whenever the player is not prepared or is playing a stream.
     */
    private static final String UNKNOWN_TIME_TEXT = "--:-- / --:--";

    private Button mPlayButton;
    private Button mPauseButton;
    private Button mFloatVideoViewButton;
    private Button mFullscreenButton;
    private Button mDownloadButton;

    private int mButtonSize;
        private int mButtonMarginLeft;
        private int mButtonMarginRight;
    private int mViewHeight;
    private Paint mBackgroundPaint;
    private Paint mTimePaint;
    private String mTimeText;
    private MeVideoSeekView mSeekView;
    private MeVideoControlView mParent;
    private int mPosition;
    private int mDuration;
    private Handler mAutoHideHandler;
    /**
     * Captured once at construction; after that only the Wi-Fi listener changes it, so the traffic
     * warning fires once per loss of Wi-Fi.
     */
    private boolean mHasWifi = NetworkUtils.isWifiConnected();
    private MeWifiBroadcastReceiver.WifiListener mWifiListener;

    public MeVideoBottomView(Context context, MeVideoControlView parent) {
        super(context);

        // mParent must be set before the init calls, because initViews already calls getUrl(),
        // which reads from the parent.
        mParent = parent;
        initResources();
        initViews();
        initListeners();
        initHandler();
    }

    private void initResources(){
        mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
        mButtonSize = MeUI.getDensityDimen(getContext(), UI_BUTTON_SIZE);
        mButtonMarginLeft = MeUI.getDensityDimen(getContext(), UI_BUTTON_MARGIN_LEFT);
        mButtonMarginRight = MeUI.getDensityDimen(getContext(), UI_BUTTON_MARGIN_RIGHT);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(UI_BACKGROUND_COLOR);

        mTimePaint = new Paint();
        mTimePaint.setTextSize(MeUI.getDensityDimen(getContext(), UI_TIME_TEXT_SIZE));
        mTimePaint.setColor(UI_TIME_TEXT_COLOR);
        mTimePaint.setAntiAlias(true);

        mTimeText = UNKNOWN_TIME_TEXT;
    }

    private void initViews(){
        String url = getUrl();

        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // Starting invisible makes isHidden() true, so the first show() takes its
        // make-visible-and-tick branch.
        setVisibility(View.INVISIBLE);
        // A ViewGroup skips onDraw by default; this turns it on so the background band and the
        // time text get drawn.
        setWillNotDraw(false);

        mPlayButton = new Button(getContext());
        mPlayButton.setBackgroundResource(R.drawable.video_web_play);
        // The play and pause buttons share one position; the parent toggles which one is visible
        // through showPlayButton, hidePlayButton, showPauseButton and hidePauseButton.
        mPlayButton.setVisibility(View.VISIBLE);
        addView(mPlayButton);

        mPauseButton = new Button(getContext());
        mPauseButton.setBackgroundResource(R.drawable.video_web_pause);
        mPauseButton.setVisibility(View.INVISIBLE);
        addView(mPauseButton);

        if (getFloatVideoViewFlag()) {
            // The regex drops everything from the first '?', so the extension check ignores query
            // strings: "clip.m3u8?token=1" becomes "clip.m3u8", and the floating button is created
            // but hidden.
            String output = url.replaceAll("\\?.*", "");
            mFloatVideoViewButton = new Button(getContext());
            mFloatVideoViewButton.setBackgroundResource(R.drawable.float_view_small_window);
            if (output.endsWith(".m3u8")) {
                mFloatVideoViewButton.setVisibility(View.INVISIBLE);
            } else {
                mFloatVideoViewButton.setVisibility(View.VISIBLE);
            }
            mFloatVideoViewButton.setLayoutParams(new LinearLayout.LayoutParams(UI_BUTTON_SIZE, UI_BUTTON_SIZE));
            addView(mFloatVideoViewButton);
        }

        mFullscreenButton = new Button(getContext());
        mFullscreenButton.setBackgroundResource(R.drawable.float_view_fullscreen);
        mFullscreenButton.setVisibility(View.VISIBLE);
        mFullscreenButton.setLayoutParams(new LinearLayout.LayoutParams(UI_BUTTON_SIZE, UI_BUTTON_SIZE));
        addView(mFullscreenButton);

        mSeekView = new MeVideoSeekView(getContext(), this);
        addView(mSeekView);
    }

    private void initListeners(){
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        if (getFloatVideoViewFlag()) {
            mFloatVideoViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFloatVideoView();
                }
            });
        }

        // onWifiChanged only marks Wi-Fi as present, while onWifiNoConnection warns and pauses
        // once and then clears mHasWifi. Later no-connection events therefore stay silent until
        // Wi-Fi returns.
        mWifiListener = new MeWifiBroadcastReceiver.WifiListener() {
            @Override
            public void onWifiChanged(String ssid, int status) {
                mHasWifi = true;
            }

            @Override
            public void onWifiNoConnection() {
                // The work is posted to the main looper because it touches views and shows a
                // dialog; URLs for which MeVideoUtil.isFileScheme is true are skipped.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!MeVideoUtil.isFileScheme(getUrl()) && mHasWifi) {
                            mHasWifi = false;
                            MeVideoTrafficWarningDialog trafficWarningDialog = new MeVideoTrafficWarningDialog(getContext());
                            trafficWarningDialog.showWithAnim();
                            pause();
                        }
                    }
                });
            }
        };
        MeVideoManager.getInstance().setWifiListener(mWifiListener);

        mFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullscreen();
            }
        });
    }

    private void initHandler(){
        mAutoHideHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // The bar hides only while the video is playing, so a paused video keeps its
                // controls on screen after the timeout.
                if(isPlaying()){
                    hide();
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at mViewHeight whatever the parent's spec says; width takes the size
        // from the spec.
        setMeasuredDimension(width, mViewHeight);

        MeUI.measureExactly(mSeekView, width, 0);
        MeUI.measureExactly(mPlayButton, mButtonSize, mButtonSize);
        MeUI.measureExactly(mPauseButton, mButtonSize, mButtonSize);
        if (getFloatVideoViewFlag()) {
            MeUI.measureExactly(mFloatVideoViewButton, mButtonSize, mButtonSize);
        }
        MeUI.measureExactly(mFullscreenButton, mButtonSize, mButtonSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The background band starts at half of the seek view's height plus its line thickness,
        // and the buttons are centred vertically in the space below it. With a 20 px seek view, a
        // 2 px line, a 58 px view and 20 px buttons: bottomHeight is 11, barBottomMargin is 13 and
        // y is 24.
        int bottomHeight = (mSeekView.getMeasuredHeight() + mSeekView.getLineThickness()) / 2;
        int barBottomMargin = (mViewHeight - bottomHeight - mButtonSize) / 2;

        int x = mButtonMarginLeft;
        int y = bottomHeight + barBottomMargin;
        MeUI.layoutAtPos(mPlayButton, x, y);
        MeUI.layoutAtPos(mPauseButton, x, y);

        // This puts the floating button's right edge UI_BUTTON_MARGIN pixels left of the
        // fullscreen button's left edge.
        x = getMeasuredWidth() - mButtonMarginRight - mButtonSize * 2 - UI_BUTTON_MARGIN;
        if (getFloatVideoViewFlag()) {
            MeUI.layoutAtPos(mFloatVideoViewButton, x, y);
        }
        x = getMeasuredWidth() - mButtonMarginRight - mButtonSize;
        MeUI.layoutAtPos(mFullscreenButton, x, y);

        // The seek view sits at the top-left, so its part above seekViewBottom lies over the
        // transparent area rather than the dark band.
        MeUI.layoutAtPos(mSeekView, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int seekViewBottom = (mSeekView.getMeasuredHeight() + mSeekView.getLineThickness()) / 2;
        canvas.drawRect(0, seekViewBottom, getMeasuredWidth(), getMeasuredHeight(), mBackgroundPaint);

        // The text starts one left margin past the play/pause button's right edge: left margin,
        // then the button, then the left margin again.
        int x = mButtonMarginLeft * 2 + mButtonSize;
        // The text is centred in the band below seekViewBottom and then shifted down by that
        // offset into view coordinates.
        int y = MeUI.calcYWhenAlignCenter(mViewHeight - seekViewBottom, mTimePaint) + seekViewBottom;
        canvas.drawText(mTimeText, x, y, mTimePaint);

        super.onDraw(canvas);
    }

    public void onBufferingUpdate(int percent) {
        mSeekView.onBufferingUpdate(percent);
        invalidate();
    }

    public void onExitFullscreen() {
        MeVideoManager.getInstance().startWifiBroadcastReceiver(mWifiListener);
    }

    /********** 播放控制 **********/
    public void play() {
        mParent.play();
    }

    public void pause() {
        mParent.pause();
    }

    @SuppressWarnings("unused")
    private void downloadVideo(){
        pause();
        mParent.downloadVideo();
    }

    private void createFloatVideoView() {
        mParent.createFloatVideoView();
    }

    private void enterFullscreen(){
        mParent.enterFullscreen();
    }

    private String getUrl(){
        return mParent.getUrl();
    }

    private boolean isPrepared(){
        return mParent.isPrepared();
    }

    private boolean isPlaying(){
        return mParent.isPlaying();
    }

    public boolean isStreamVideo(){
        return mParent.isStreamVideo();
    }

    public void setPosition(int position) {
        mPosition = position;
        // The text is rebuilt from both mPosition and mDuration, so a caller that updates both, as
        // onClockTick does, has the correct pair only after the second call.
        if (isPrepared() &&!isStreamVideo()) {
            mTimeText = MeVideoUtil.millisecondToTime(mPosition) + " / " + MeVideoUtil.millisecondToTime(mDuration);
        } else {
            mTimeText = UNKNOWN_TIME_TEXT;
        }
        mSeekView.setPosition(position);
        invalidate();
    }

    /********** 显示控制 **********/
    public void setDuration(int duration) {
        mDuration = duration;
        if (isPrepared() && !isStreamVideo()) {
            mTimeText = MeVideoUtil.millisecondToTime(mPosition) + " / " + MeVideoUtil.millisecondToTime(mDuration);
        } else {
            mTimeText = UNKNOWN_TIME_TEXT;
        }
        mSeekView.setDuration(duration);
        invalidate();
    }

    public void show(boolean autoHide) {
        // Only INVISIBLE counts as hidden; a bar set to GONE would skip this branch.
        if (isHidden()) {
            setVisibility(View.VISIBLE);
            onClockTick(); // 立即响应时钟，否则会有显示延迟
        }

        // The clock ignores duplicate listeners, so repeated show() calls register only once; the
        // first listener added starts the clock ticking.
        MeVideoManager.getInstance().getVideoClock().addListener(this);

        // Any pending auto-hide is cancelled first, so every show() restarts the full timeout;
        // show(false) keeps the bar up until hide() is called.
        mAutoHideHandler.removeMessages(HANDLER_MSG_WHAT);
        if (autoHide) {
            mAutoHideHandler.sendMessageDelayed(mAutoHideHandler.obtainMessage(HANDLER_MSG_WHAT), AUTO_HIDE_TIMEOUT);
        }
    }

    public void hide() {
        if (isShown()) {
            setVisibility(View.INVISIBLE);
        }

        // Unregistering stops the shared clock when this was its last listener.
        MeVideoManager.getInstance().getVideoClock().removeListener(this);

        mAutoHideHandler.removeMessages(HANDLER_MSG_WHAT);
    }

    @Override
    public boolean isShown() {
        // Unlike View.isShown, this checks only this view's own visibility and not that of its
        // ancestors.
        return getVisibility() == VISIBLE;
    }

    public boolean isHidden() {
        return getVisibility() == INVISIBLE;
    }

    public void showPlayButton() {
        mPlayButton.setVisibility(View.VISIBLE);
    }

    public void hidePlayButton() {
        mPlayButton.setVisibility(View.INVISIBLE);
    }

    public void showPauseButton() {
        mPauseButton.setVisibility(View.VISIBLE);
    }

    public void hidePauseButton() {
        mPauseButton.setVisibility(View.INVISIBLE);
    }

    public void onSeekStart(int position) {
        setPosition(position);
        // The bar is shown without auto-hide so it cannot vanish during a drag; onSeekFinish arms
        // the timeout again.
        show(false);
        mParent.onSeekStart(position);
    }

    public void onSeekRunning(int position) {
        setPosition(position);
        mParent.onSeekRunning(position);
    }

    public void onSeekFinish(int position) {
        setPosition(position);
        show(true);
        mParent.onSeekFinish(position);
    }

    public void setTouchMoveConsumed(boolean consumed) {
        mParent.setTouchMoveConsumed(consumed);
    }

    @Override
    public void onClockTick() {
        // The tick is skipped while seeking, so the player's position does not overwrite the
        // dragged one, and after completion, so the final time stays.
        if (!mParent.isSeeking() && !mParent.isComplete()) {
            setPosition(mParent.getPosition());
            setDuration(mParent.getDuration());
        }
    }

    private boolean getFloatVideoViewFlag(){
        // The preference is read on every call and is false when the key is absent.
        SharedPreferences preferences = getContext().getApplicationContext().getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);
        return preferences.getBoolean("float_video_view", false);
    }
}
