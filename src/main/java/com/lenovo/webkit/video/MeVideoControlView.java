/*
 * Overlay drawn over a video player that places a big play button, a loading indicator, a
 * seek-target indicator and a bottom bar, and turns touches into player commands. onTouchEvent
 * classifies gestures: a short, nearly still tap queues a delayed message that toggles the bottom
 * bar, a second tap soon after cancels it and toggles play/pause, and moves in popup mode drag the
 * player; other events go on to the parent player view. Player callbacks and the shared video
 * clock's ticks decide which controls show, and state queries are passed to the parent. The clock
 * listener added in the constructor is removed in hide().
 */
package com.lenovo.webkit.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.webkit.utils.MeUI;

public class MeVideoControlView extends ViewGroup implements MeVideoClock.OnClockTickListener {

    /**
     * When the view is shorter than twice this height in pixels, the center indicators are
     * anchored this far above the bottom edge instead of being centered.
     */
    private static final int UI_CENTER_VIEW_MARGIN_BOTTOM_MIN = 118; // dp
    private static final int UI_BIG_PLAY_BUTTON_SIZE = 62; // dp
    /**
     * A touch counts as a click only if its up event comes sooner than this after its down event.
     */
    private static final long SINGLE_CLICK_DURATION_THRESHOLD = 500; // ms
    /**
     * Delay before a single tap toggles the bottom bar; a click whose up comes within this gap of
     * the previous click's up is taken as a double tap.
     */
    private static final long DOUBLE_CLICK_TIMEGAP_THRESHOLD = 250; // ms
    // 滑动距离, 超过该距离(无论是水平还是垂直)认为不是单击
    private static final float CLICK_DISTANCE_THRESHOLD = 30;
    private static final int UI_BACKGROUND_COLOR = 0xFF000000;

    /**
     * Only one single-click message is ever queued, because every send is preceded by
     * removeMessages with this code.
     */
    private static final int HANDLER_MSG_WHAT = 1031;

    private final String TAG = "MeVideoControlView";
    private MeVideoPlayerView mParent;
    private MeVideoLoadingView mLoadingView;
    private Button mBigPlayButton;
    private Handler mSingleClickHandler;
    private MeVideoBottomView mBottomView;
    private MeVideoSeekTargetView mSeekTargetView;

    private int mCenterViewMarginBottomMin;
    /**
     * True before playback starts and again after completion; while set, taps do not toggle the
     * bottom bar and the layout never goes compact.
     */
    private boolean mIsInitState = true;
    private int mBigPlayButtonSize;
    private boolean mIsSeeking = false;
    private boolean mIsError = false;

    private float mTouchDownX;
    private float mTouchDownY;
    private long mTouchDownTimestamp;
    /**
     * Updated only when a touch is accepted as a click, so the double-tap gap is measured between
     * clicks, not between any two releases.
     */
    private long mTouchUpTimestampPrev;
    private long mTouchUpTimestampCurr;
    /**
     * Set when a single-click message is queued and cleared only by a recognised double tap; the
     * time-gap check still keeps a stale true value from pairing distant taps.
     */
    private boolean mPendingDoubleClick;
    private boolean mTouchMoveConsumed;
    /**
     * Last position used for popup dragging, so each move applies only the change since the
     * previous handled move.
     */
    private float mTouchMoveX = 0;
    private float mTouchMoveY = 0;

    public MeVideoControlView(Context context, MeVideoPlayerView parent) {
        super(context);

        mParent = parent;

        initResources();
        initViews();
        // Must run after initViews, because it attaches the click listener to the big play button
        // created there.
        initListeners();
        initHandler();
        setTag("ControlView");
    }

    private void initResources() {
        mCenterViewMarginBottomMin = MeUI.getDensityDimen(getContext(), UI_CENTER_VIEW_MARGIN_BOTTOM_MIN);
        mBigPlayButtonSize = MeUI.getDensityDimen(getContext(), UI_BIG_PLAY_BUTTON_SIZE);
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);

        mLoadingView = new MeVideoLoadingView(getContext(), this);
        addView(mLoadingView);

        mBigPlayButton = new Button(getContext());
        Log.e(TAG, "initViews set video_web_play_big");
        mBigPlayButton.setBackgroundResource(R.drawable.video_web_play_big);
        mBigPlayButton.setVisibility(VISIBLE);
        mBigPlayButton.setTag("mBigPlayButton");
        addView(mBigPlayButton);

        mSeekTargetView = new MeVideoSeekTargetView(getContext(), this);
        addView(mSeekTargetView);

        mBottomView = new MeVideoBottomView(getContext(), this);
        addView(mBottomView);
    }

    private void initListeners() {
        mBigPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        // Registers with the shared clock; hide() removes it again, so ticks stop only after
        // hide() is called.
        MeVideoClock clock = MeVideoManager.getInstance().getVideoClock();
        clock.addListener(this);
    }

    private void initHandler() {
        // Bound to the main looper so the delayed bottom-bar toggle runs on the UI thread.
        mSingleClickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                toggleBottomView();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size whatever the spec mode, so the overlay fills the space its parent
        // gives it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        MeUI.measureExactly(mBigPlayButton, mBigPlayButtonSize, mBigPlayButtonSize);
        // The loading view ignores the size it is given and measures itself to its own fixed dp
        // size.
        MeUI.measureExactly(mLoadingView, 0, 0);
        MeUI.measureExactly(mSeekTargetView, 0, 0);
        MeUI.measureExactly(mBottomView, width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // 当ViewGroup的高度过低时, 中间部分
        boolean compact = h < mCenterViewMarginBottomMin * 2 && !mIsInitState;
        {
            int x = (w - mBigPlayButton.getMeasuredWidth()) / 2;

            int y = (h - mBigPlayButton.getMeasuredHeight()) / 2;
            if (compact) {
                y = h - mCenterViewMarginBottomMin - mBigPlayButton.getMeasuredHeight() / 2;
            }

            MeUI.layoutAtPos(mBigPlayButton, x, y);
        }

        {
            int x = (w - mLoadingView.getMeasuredWidth()) / 2;

            // Uses the spinner image size rather than the view's full height, so the image at the
            // top of the loading view sits at the center with its text below.
            int y = (h - mLoadingView.getLoadingImageSize()) / 2;
            if (compact) {
                y = h - mCenterViewMarginBottomMin - mLoadingView.getLoadingImageSize() / 2;
            }

            MeUI.layoutAtPos(mLoadingView, x, y);
        }

        {
            int x = (w - mSeekTargetView.getMeasuredWidth()) / 2;

            int y = (h - mSeekTargetView.getMeasuredHeight()) / 2;
            if (compact) {
                y = h - mCenterViewMarginBottomMin - mSeekTargetView.getMeasuredHeight() / 2;
            }

            MeUI.layoutAtPos(mSeekTargetView, x, y);
        }

        {
            int x = 0;
            // Pinned to the bottom edge at full width.
            int y = h - mBottomView.getMeasuredHeight();
            MeUI.layoutAtPos(mBottomView, x, y);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 这里清除掉移动标记
        mTouchMoveConsumed = false;

        boolean result = super.dispatchTouchEvent(event);
        return result;
    }

    public boolean isTouchMoveConsumed() {
        return mTouchMoveConsumed;
    }

    public void setTouchMoveConsumed(boolean consumed) {
        mTouchMoveConsumed = consumed;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses getAction() without masking, so multi-pointer actions match no case and are simply
        // forwarded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDownAction(event);
                // Seeds the drag origin so the first move's delta is measured from the press
                // point.
                mTouchMoveX = mTouchDownX;
                mTouchMoveY = mTouchDownY;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUpAction(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float touchMoveX = event.getX();
                float touchMoveY = event.getY();
                // Dragging needs popup mode and a real change in position; for example a last
                // point of (100,100) and a move to (110,95) moves the player by (10,-5) at
                // unchanged scale, and that move is not forwarded.
                boolean consume = mParent.isInPopupMode()
                        && !(touchMoveX - mTouchMoveX == 0 && touchMoveY - mTouchMoveY == 0);
                if (consume) {
                    mParent.requestScaleOrMoveBy(1.0F, touchMoveX - mTouchMoveX, touchMoveY - mTouchMoveY);
                    mTouchMoveX = touchMoveX;
                    mTouchMoveY = touchMoveY;
                    return true;
                }
                break;
        }

        // Down, up (possibly rewritten to cancel) and unconsumed moves all go on to the player
        // view; returning true keeps the rest of the gesture coming to this view.
        forwardTouchEvent(event);

        return true;
    }

    // 封装点击, 滑动等手势逻辑

    private void onTouchDownAction(MotionEvent event) {
        mTouchDownX = event.getX();
        mTouchDownY = event.getY();
        mTouchDownTimestamp = System.currentTimeMillis();
    }

    private void onTouchUpAction(MotionEvent event) {
        mTouchUpTimestampCurr = System.currentTimeMillis();

        // Both axes must move less than 30 raw pixels, not scaled by density; a still release that
        // took 500 ms or longer is not a click but is still rewritten to cancel.
        if (Math.abs(mTouchDownX - event.getX()) < CLICK_DISTANCE_THRESHOLD
                && Math.abs(mTouchDownY - event.getY()) < CLICK_DISTANCE_THRESHOLD) {
            if (Math.abs(mTouchUpTimestampCurr - mTouchDownTimestamp) < SINGLE_CLICK_DURATION_THRESHOLD) {
                onClickAction(event);
                // Stored after onClickAction so that call compares the current release with the
                // previous click, not with itself.
                mTouchUpTimestampPrev = mTouchUpTimestampCurr;
            }

            // 未移动的抬起事件改为CANCEL后再转发
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
    }

    private void onClickAction(MotionEvent event) {
        // Taps on the visible bottom bar's area are ignored here, so its own buttons handle them
        // without also toggling the bar or playback.
        if (event.getY() >= getMeasuredHeight() - mBottomView.getMeasuredHeight() && mBottomView.isShown()) {
            return;
        }

        // Example: a first click released at t=1000 queues the toggle for 1250; a second released
        // at 1180 (gap 180) cancels it and toggles playback, while one released at 1300 finds the
        // toggle already fired and starts a new single click.
        if (mPendingDoubleClick
                && Math.abs(mTouchUpTimestampCurr - mTouchUpTimestampPrev) < DOUBLE_CLICK_TIMEGAP_THRESHOLD) {
            // 双击, 此时Timeout事件已下发, 清除之
            mSingleClickHandler.removeMessages(HANDLER_MSG_WHAT);
            togglePlayState();
            mPendingDoubleClick = false;
        } else {
            mSingleClickHandler.removeMessages(HANDLER_MSG_WHAT);
            mSingleClickHandler.sendMessageDelayed(
                    mSingleClickHandler.obtainMessage(HANDLER_MSG_WHAT), DOUBLE_CLICK_TIMEGAP_THRESHOLD);
            mPendingDoubleClick = true;
        }
    }

    private void togglePlayState() {
        // Play/pause from a double tap does nothing until the player is prepared, after
        // completion, or during a seek.
        if (!isPrepared() || isComplete() || isSeeking()) {
            return;
        }

        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void toggleBottomView() {
        // Before playback and after completion the bar stays as it is, so taps on the initial
        // screen do nothing.
        if (mIsInitState || !isPrepared() || isComplete()) {
            return;
        }
        if (mBottomView.isHidden()) {
            mBottomView.show(true);
        } else {
            mBottomView.hide();
        }
    }

    // 状态

    public void onOpen() {
        // Opening leaves the initial state, shows a black background and the delayed spinner, and
        // shows the pause control ahead of actual playback.
        mIsInitState = false;
        mIsError = false;
        setBackgroundColor(UI_BACKGROUND_COLOR);
        mLoadingView.show();
        hideBigPlayButton();

        mBottomView.hidePlayButton();
        mBottomView.showPauseButton();
        mBottomView.show(false);

        requestLayout();
    }

    public void onPrepared() {
        // The black background from onOpen stays if playback has not started yet.
        if (isPlaying()) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        mLoadingView.hide();

        mBottomView.setDuration(getDuration());
        if (!mIsInitState) {
            mBottomView.show(true);
        }
    }

    public void onBufferingUpdate(int percent) {
        mBottomView.onBufferingUpdate(percent);
    }

    public void onComplete() {
        // Completion returns to the initial state, so the next layout is not compact and taps stop
        // toggling the bar.
        mIsInitState = true;
        setBackgroundColor(Color.TRANSPARENT);

        mLoadingView.hide();
        showBigPlayButton();

        mBottomView.showPlayButton();
        mBottomView.hidePauseButton();
        mBottomView.setPosition(0);
        mBottomView.hide();

        requestLayout();
    }

    public void onSeekComplete() {
        mIsSeeking = false;
        setBackgroundColor(Color.TRANSPARENT);
        mLoadingView.hide();
    }

    public void onError(int what) {
        mIsSeeking = false;
        mIsError = true;
        setBackgroundColor(Color.TRANSPARENT);
        mLoadingView.onError(what);
    }

    public void onExitFullscreen(boolean isLandscape) {
        setBackgroundColor(Color.TRANSPARENT);

        // Landscape keeps the playing look, with a spinner only if the player is not prepared;
        // otherwise the paused look is shown, with the error text kept visible when an error
        // occurred.
        if (isLandscape) {
            hideBigPlayButton();
            mBottomView.hidePlayButton();
            mBottomView.showPauseButton();
            Log.e(TAG, "onExitFullscreen isPrepared()=" + isPrepared());
            if (!isPrepared()) {
                mLoadingView.show();
            } else {
                mLoadingView.hide();
            }
        } else {
            Log.e(TAG, "onExitFullscreen mIsError=" + mIsError);
            if (mIsError) {
                mLoadingView.show();
            } else {
                mLoadingView.hide();
                showBigPlayButton();
            }
            mBottomView.showPlayButton();
            mBottomView.hidePauseButton();
        }

        // The bottom bar stays hidden after completion, matching onComplete.
        if (isComplete()) {
            mBottomView.hide();
        } else {
            mBottomView.show(isLandscape);
        }

        mBottomView.onExitFullscreen();
    }

    public void onOtherPlayerPlay() {
        if (isPlaying()) {
            pause();
        }
    }

    public void play() {
        mIsInitState = false;
        setBackgroundColor(Color.TRANSPARENT);

        mBottomView.hidePlayButton();
        mBottomView.showPauseButton();
        hideBigPlayButton();

        // If the bar is visible, show(true) is called again on it.
        if (mBottomView.isShown()) {
            mBottomView.show(true);
        }

        requestLayout();

        mParent.play();
    }

    public void pause() {
        setBackgroundColor(Color.TRANSPARENT);

        mBottomView.showPlayButton();
        mBottomView.hidePauseButton();

        // After an error the big play button stays hidden, as it does in onClockTick.
        if (!mIsError) {
            showBigPlayButton();
        }
        mBottomView.show(false);

        requestLayout();

        mParent.pause();
    }

    public void seekTo(int msec) {
        mIsInitState = false;
        mIsSeeking = true;
        // A spinner is only shown when seeking during playback; mIsSeeking stays true until
        // onSeekComplete or onError clears it.
        if (isPlaying()) {
            mLoadingView.setLoadingText(getResources().getString(R.string.video_loading));
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
        requestLayout();

        mParent.seekTo(msec);
    }

    public void downloadVideo() {
        mParent.downloadVideo();
    }

    public void enterFullscreen() {
        mLoadingView.hide();
        mParent.enterFullscreen();
    }

    public void forwardTouchEvent(MotionEvent event) {
        mParent.forwardTouchEvent(event);
    }

    public int getPosition() {
        return mParent.getPosition();
    }

    public int getDuration() {
        return mParent.getDuration();
    }

    public String getUrl() {
        return mParent.getUrl();
    }

    public boolean isPrepared() {
        return mParent.isPrepared();
    }

    public boolean isPlaying() {
        return mParent.isPlaying();
    }

    public boolean isComplete() {
        return mParent.isComplete();
    }

    public boolean isSeeking() {
        return mIsSeeking;
    }

    public boolean isStreamVideo() {
        // A duration of zero or less is treated as a live stream.
        return getDuration() <= 0;
    }

    // 内部调用

    public void onSeekStart(int position) {
        mIsSeeking = true;
        mSeekTargetView.setTargetPosition(position);
        // While paused, the big button is hidden so the seek target shows in the center instead.
        if (!isPlaying()) {
            mBigPlayButton.setVisibility(INVISIBLE);
        }
        mSeekTargetView.show();
    }

    public void onSeekRunning(int position) {
        mSeekTargetView.setTargetPosition(position);
    }

    public void onSeekFinish(int position) {
        mSeekTargetView.setTargetPosition(position);
        mSeekTargetView.hide();
        if (!isPlaying()) {
            mBigPlayButton.setVisibility(VISIBLE);
        }
        // Finishing the drag ends in seekTo, which keeps mIsSeeking true until the player reports
        // the seek complete.
        seekTo(position);
    }

    public void showBigPlayButton() {
        mBigPlayButton.setVisibility(VISIBLE);
    }

    public void hideBigPlayButton() {
        mBigPlayButton.setVisibility(INVISIBLE);
    }

    /**
     * Also the teardown step: once the clock listener is removed, onClockTick no longer keeps the
     * buttons in sync.
     */
    public void hide() {
        mLoadingView.hide();
        mBottomView.hide();

        // 此处是MeVideoControlView的销毁方法, 移除相应的监听器
        MeVideoClock clock = MeVideoManager.getInstance().getVideoClock();
        clock.removeListener(this);
    }

    // OnClockTickListener

    @Override
    public void onClockTick() {
        // Each tick syncs the controls with the real player state; the big button is not brought
        // back during a seek or after an error.
        if (isPlaying()) {
            mIsInitState = false;
            mBottomView.hidePlayButton();
            mBottomView.showPauseButton();
            hideBigPlayButton();
        } else {
            mBottomView.showPlayButton();
            mBottomView.hidePauseButton();

            if (!mIsError && !mIsSeeking) {
                showBigPlayButton();
            }
        }
    }

    public void createFloatVideoView() {
        mParent.createFloatVideoView();
    }

    public void closeFloatVideoView() {
        mParent.closeFloatVideoView();
    }
}
