/*
 * Loading and error indicator: a spinning image above one line of text in a fixed 200 by 80 dp
 * box. show() waits 500 ms on a main-thread handler before displaying, so short loads do not
 * flash. Once shown, it subscribes to the shared speed monitor to print download speed and starts
 * a 10-second timer that toasts a low-speed hint, up to three times, while playing. hide() and
 * onError() cancel the pending show, the speed subscription and the timer; onError leaves the
 * error text showing without the spinner.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.webkit.utils.MeUI;

import java.util.Locale;

public class MeVideoLoadingView extends ViewGroup implements MeVideoSpeedMonitor.OnSpeedChangedListener {

    private static final int UI_VIEW_WIDTH = 200; // dp
    private static final int UI_VIEW_HEIGHT = 80; // dp
    private static final int UI_IMAGE_SIZE = 62; // dp
    private static final int UI_TEXT_COLOR = 0xFFFFFFFF;
    private static final int UI_TEXT_SIZE = 14; // sp
    /**
     * One full turn per second, repeated without end by the linear rotation set up in
     * initResources.
     */
    private static final int UI_ANIMATION_DURATION = 1000;// ms 进度圈旋转一圈的时间

    private static final int MEDIA_ERROR_FORMAT = 0;
    private static final int MEDIA_ERROR_DECODE = 1;
    private static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 2;
    private static final int MEDIA_ERROR_INVALID_CODE = 3;

    private static final int HANDLER_MSG_WHAT = 1002;
    private static final int SHOW_DELAYED_TIME = 500;// ms

    /**
     * Interval between low-speed hints while the loading view stays up.
     */
    private static final int LOW_SPEED_TIMEOUT = 10 * 1000;// ms
    private static final int LOW_SPEED_HINT_COUNT_LIMIT = 3;

    private final String TAG = "MeVideoLoadingView";
    private MeVideoControlView mParent;
    private ImageView mLoadingImageView;
    private TextView mLoadingTextView;
    private Animation mRotateAnimation;
    private Handler mDelayShowHandler;
    private Handler mSpeedTimeoutHandler;

    private int mViewWidth, mViewHeight;
    private int mImageSize;
    /**
     * Counts the hints fired since the last showInternal, which resets it to zero.
     */
    private int mLowSpeedHintCount;

    public MeVideoLoadingView(Context context, MeVideoControlView parent) {
        super(context);
        mParent = parent;

        initResources();
        initViews();
        initHandler();
    }

    private void initResources() {
        mViewWidth = MeUI.getDensityDimen(getContext(), UI_VIEW_WIDTH);
        mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
        mImageSize = MeUI.getDensityDimen(getContext(), UI_IMAGE_SIZE);

        // Pivots at the image's own center so the spinner turns in place.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(UI_ANIMATION_DURATION);
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        // Starts invisible; showInternal and hideInternal use this visibility to decide whether to
        // start or stop the animation.
        setVisibility(INVISIBLE);

        mLoadingImageView = new ImageView(getContext());
        mLoadingImageView.setImageResource(R.drawable.video_web_loading);
        addView(mLoadingImageView);

        mLoadingTextView = new TextView(getContext());
        mLoadingTextView.setText(R.string.video_opening);
        mLoadingTextView.setTextSize(UI_TEXT_SIZE);
        mLoadingTextView.setTextColor(UI_TEXT_COLOR);
        mLoadingTextView.setGravity(Gravity.CENTER);
        addView(mLoadingTextView);
    }

    private void initHandler() {
        mDelayShowHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showInternal();
            }
        };

        mSpeedTimeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Fires at roughly 10, 20 and 30 seconds and then stops re-arming; the count also
                // rises when not playing, so those firings use up hints without a toast.
                if (mLowSpeedHintCount < LOW_SPEED_HINT_COUNT_LIMIT) {
                    if (mParent.isPlaying()) {
                        Toast.makeText(getContext(), R.string.video_low_speed, Toast.LENGTH_SHORT).show();
                    }
                    ++mLowSpeedHintCount;
                    mSpeedTimeoutHandler.sendMessageDelayed(mSpeedTimeoutHandler.obtainMessage(HANDLER_MSG_WHAT),
                            LOW_SPEED_TIMEOUT);
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the fixed dp size.
        setMeasuredDimension(mViewWidth, mViewHeight);

        MeUI.measureExactly(mLoadingImageView, mImageSize, mImageSize);
        // The text gets the full width and the height left below the image, 80 - 62 = 18 dp.
        MeUI.measureExactly(mLoadingTextView, mViewWidth, mViewHeight - mImageSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        {
            int left = (mViewWidth - mImageSize) / 2;
            int top = 0;
            MeUI.layoutAtPos(mLoadingImageView, left, top);
        }

        {
            int left = 0;
            int top = mImageSize;
            MeUI.layoutAtPos(mLoadingTextView, left, top);
        }
    }

    public void onError(int what) {
        String message = getResources().getString(R.string.video_error);
        // The switch only logs the code; every error shows the same message text.
        switch (what) {
            case MEDIA_ERROR_FORMAT:
                Log.v("videodebug", "video player error, MEDIA_ERROR_FORMAT");
                break;
            case MEDIA_ERROR_DECODE:
                Log.v("videodebug", "video player error, MEDIA_ERROR_DECODE");
                break;
            case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.v("videodebug", "video player error, MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MEDIA_ERROR_INVALID_CODE:
                Log.v("videodebug", "video player error, MEDIA_ERROR_INVALID_CODE");
                break;
            default:
                break;
        }
        setLoadingText(message);
        // Cancels a pending delayed show, which would otherwise subscribe to speed updates that
        // overwrite the error text.
        mDelayShowHandler.removeMessages(HANDLER_MSG_WHAT);
        mLoadingImageView.clearAnimation();
        setVisibility(VISIBLE);

        MeVideoSpeedMonitor monitor = MeVideoManager.getInstance().getVideoSpeedMonitor();
        monitor.removeListener(this);
        mSpeedTimeoutHandler.removeMessages(HANDLER_MSG_WHAT);
    }

    public void show() {
        // Calling show again within 500 ms restarts the delay, so only the last call displays.
        mDelayShowHandler.removeMessages(HANDLER_MSG_WHAT);
        mDelayShowHandler.sendMessageDelayed(mDelayShowHandler.obtainMessage(HANDLER_MSG_WHAT), SHOW_DELAYED_TIME);
    }

    private void showInternal() {
        // If already visible, the animation is not restarted, but the speed subscription, timer
        // and hint count are still reset.
        if (getVisibility() == INVISIBLE) {
            mLoadingImageView.startAnimation(mRotateAnimation);
            setVisibility(VISIBLE);
        }

        MeVideoSpeedMonitor monitor = MeVideoManager.getInstance().getVideoSpeedMonitor();
        monitor.addListener(this);
        mSpeedTimeoutHandler.removeMessages(HANDLER_MSG_WHAT);
        mSpeedTimeoutHandler.sendMessageDelayed(mSpeedTimeoutHandler.obtainMessage(HANDLER_MSG_WHAT),
                LOW_SPEED_TIMEOUT);
        mLowSpeedHintCount = 0;
    }

    public void hide() {
        mDelayShowHandler.removeMessages(HANDLER_MSG_WHAT);
        hideInternal();
    }

    public void hideInternal() {
        if (getVisibility() == VISIBLE) {
            mLoadingImageView.clearAnimation();
            setVisibility(INVISIBLE);
        }

        MeVideoSpeedMonitor monitor = MeVideoManager.getInstance().getVideoSpeedMonitor();
        monitor.removeListener(this);
        // Stops any pending low-speed hint so no toast appears after hiding.
        mSpeedTimeoutHandler.removeMessages(HANDLER_MSG_WHAT);
    }

    public void setLoadingText(String loadingText) {
        mLoadingTextView.setText(loadingText);
    }

    public int getLoadingImageSize() {
        return mImageSize;
    }

    @Override
    public void onSpeedChanged(int speed) {
        // The shown text is the loading string followed by the formatted speed.
        String speedDescription = getResources().getString(R.string.video_loading) + getSpeedDescription(speed);
        setLoadingText(speedDescription);
    }

    private String getSpeedDescription(int speed) {
        // Speed is taken as KB/s: 512 gives "512KB/s", 1536 gives 1536 / 1024.0 = 1.5 shown as
        // "1.50MB/s", and a negative value leaves only the loading string.
        if (speed < 0) {
            return "";
        } else if (speed < 1024) {
            return speed + "KB/s";
        } else {
            return String.format(Locale.getDefault(), "%.2fMB/s", speed / 1024.0);
        }
    }
}
