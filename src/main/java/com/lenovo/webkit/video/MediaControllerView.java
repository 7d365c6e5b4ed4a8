/*
 * A playback bar with play/pause, six-second skip buttons, a seek bar and elapsed/total time
 * labels, which drives a MediaController.MediaPlayerControl. setMediaPlayer and setAnchorView must
 * both run before show. setAnchorView inflates the layout and wires the listeners, and show only
 * attaches the bar when an anchor exists. While the bar is shown, a SHOW_PROGRESS message
 * refreshes it and re-posts itself, and a HIDE_CONTROLLER_VIEW message removes it after the
 * timeout. mShowing and mDragging are shared with the handler and decide whether that refresh loop
 * keeps running.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.browser.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class MediaControllerView extends FrameLayout {
    private static final String TAG = "MediaControllerView";

    /**
     * Message codes for mMsgHandler: one removes the bar, the other refreshes progress and
     * re-posts itself.
     */
    private static final int    HIDE_CONTROLLER_VIEW = 1;
    private static final int    SHOW_PROGRESS = 2;

    /**
     * Both in milliseconds: the auto-hide delay each control restarts, and the distance the skip
     * buttons move playback.
     */
    private final int    MEDIA_CONTROL_SHOW_TIME = 3000;
    private final int    TIME_FRAGMENT = 6000;

    private MediaController.MediaPlayerControl   mMediaPlayerControl;
    private Context mContext;
    private ViewGroup mAnchorView;
    private View mRoot;
    private ProgressBar mProgress;
    private TextView    mEndTimeView;
    private TextView    mCurrentTimeView;
    private boolean mShowing = false;
    private boolean mDragging = false;

    private StringBuilder   mFormatBuilder;
    private Formatter   mFormatter;

    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;

    private Handler mMsgHandler = new MessageHandler(this);
    /**
     * Holds the view through a WeakReference so delayed messages still queued do not keep a
     * detached controller reachable.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<MediaControllerView> mControllerView;

        MessageHandler(MediaControllerView view) {
            mControllerView = new WeakReference<MediaControllerView>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            MediaControllerView view = mControllerView.get();
            // Messages that arrive after the view is gone, or before a player is set, are dropped.
            if (view == null || view.mMediaPlayerControl == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    pos = view.setProgress();
                    if (!view.mDragging && view.mShowing && view.mMediaPlayerControl.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Waits until the next whole second of playback: at pos 4300 the delay is
                        // 1000 - 300 = 700 ms, so the time label turns over close to each second.
                        // The loop stops while dragging, hidden or paused.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case HIDE_CONTROLLER_VIEW:
                    view.hide();
                    break;
                default:
            }
        }
    }

    public MediaControllerView(Context context) {
        super(context);
        mContext = context;
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mMediaPlayerControl = player;
    }

    /**
     * Stores the parent that show adds this view to, and rebuilds the child layout. removeAllViews
     * keeps repeated calls from stacking several controller layouts.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    protected View makeControllerView() {
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.media_controller, null);
        initControllerView(mRoot);
        return mRoot;
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // doPauseResume toggles playback, and show restarts the three-second hide timer and
            // also refreshes the button icon.
            doPauseResume();
            show(MEDIA_CONTROL_SHOW_TIME);
        }
    };

    private OnClickListener mFfwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMediaPlayerControl != null) {
                int pos = mMediaPlayerControl.getCurrentPosition() + TIME_FRAGMENT;
                // Clamped to the duration: at 58000 of 60000 ms the target 64000 becomes 60000.
                pos = pos > mMediaPlayerControl.getDuration() ? mMediaPlayerControl.getDuration() : pos;
                mMediaPlayerControl.seekTo(pos);
                setProgress();

                show(MEDIA_CONTROL_SHOW_TIME);
            }
        }
    };

    private OnClickListener mRewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMediaPlayerControl != null) {
                int pos = mMediaPlayerControl.getCurrentPosition() - TIME_FRAGMENT;
                pos = pos < 0 ? 0 : pos;
                mMediaPlayerControl.seekTo(pos);
                setProgress();

                show(MEDIA_CONTROL_SHOW_TIME);
            }
        }
    };

    /**
     * Every widget is optional, so an id missing from the layout leaves its field null, and each
     * later use checks for that. The formatter is always created here.
     */
    private void initControllerView(View v) {
        mPauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mFfwdButton = (ImageButton) v.findViewById(R.id.ffwd);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(mFfwdListener);
        }

        mRewButton = (ImageButton) v.findViewById(R.id.rew);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(mRewListener);
        }

        mProgress = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            // Only a SeekBar accepts drags; a plain ProgressBar from the layout just displays the
            // position.
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // A 0-1000 scale: setProgress maps the position to per-mille and the buffer percent
            // times ten onto it.
            mProgress.setMax(1000);
        }

        mEndTimeView = (TextView) v.findViewById(R.id.time);
        mCurrentTimeView = (TextView) v.findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void show() {
        show(MEDIA_CONTROL_SHOW_TIME);
    }

    /**
     * Attaches only when not already showing and an anchor is set, docked to the bottom at full
     * width. The icon and the progress loop are refreshed on every call.
     */
    public void show(int timeout) {
        if (!mShowing && mAnchorView != null) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }

            FrameLayout.LayoutParams tlp = null;
            tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mAnchorView.addView(this, tlp);
            mShowing = true;
        }

        updatePausePlay();
        mMsgHandler.sendEmptyMessage(SHOW_PROGRESS);

        Message msg = mMsgHandler.obtainMessage(HIDE_CONTROLLER_VIEW);
        // A timeout of 0 queues no new hide, but a hide already queued by an earlier call is not
        // cancelled and still fires.
        if (timeout != 0) {
            // Dropping the earlier hide first lets the latest call set the deadline: show(3000) at
            // t=0 and again at t=2000 hides at t=5000.
            mMsgHandler.removeMessages(HIDE_CONTROLLER_VIEW);
            mMsgHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Only acts when an anchor is set. If removeView throws IllegalArgumentException, it is logged
     * and mShowing is still cleared, so a later show re-adds the view.
     */
    public void hide() {
        if (mAnchorView != null) {
            try {
                mAnchorView.removeView(this);
                mMsgHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "already removed");
            }
            mShowing = false;
        }
    }

    public void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || mMediaPlayerControl == null) {
            return;
        }

        if (mMediaPlayerControl.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.media_controller_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.media_controller_play);
        }
    }

    /**
     * Pauses when playing. Otherwise it starts only if the position is still before the end, so a
     * finished stream is not restarted.
     */
    private void doPauseResume() {
        if (mMediaPlayerControl == null) {
            return;
        }

        if (mMediaPlayerControl.isPlaying()) {
            mMediaPlayerControl.pause();
        } else {
            // Check for end of stream.
            if (mMediaPlayerControl.getCurrentPosition() < mMediaPlayerControl.getDuration()) {
                mMediaPlayerControl.start();
            }
        }
        updatePausePlay();
    }

    /**
     * Returns the current position in ms, which the handler uses to time its next tick, or 0 with
     * no player. With a non-positive duration the bar position is left as is, but the buffer level
     * and both labels still update.
     */
    private int setProgress() {
        if (mMediaPlayerControl == null) {
            return 0;
        }

        int pos = mMediaPlayerControl.getCurrentPosition();
        int duration = mMediaPlayerControl.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos1000 = (1000L * pos) / duration;
                mProgress.setProgress((int) pos1000);
            }
            int percent = mMediaPlayerControl.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mEndTimeView != null) {
            mEndTimeView.setText(convertTimeToString(duration));
        }

        if (mCurrentTimeView != null) {
            mCurrentTimeView.setText(convertTimeToString(pos));
        }

        return pos;
    }

    private String convertTimeToString(int timeMs) {
        // Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms has no hours and gives 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so clearing it keeps earlier results out of
        // this one.
        mFormatBuilder.setLength(0);
        return hours > 0 ?
                mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // 3000 * 360 = 1080000 ms, or 18 minutes, keeps the bar up through a drag. The
            // progress loop is stopped so its ticks do not move the thumb under the finger.
            show(MEDIA_CONTROL_SHOW_TIME * 360);
            mDragging = true;
            mMsgHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mMediaPlayerControl == null || !fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps per-mille back to ms: progress 250 of duration 200000 gives 50000. The product
            // is done in long, as in setProgress.
            long newposition = ((long) mMediaPlayerControl.getDuration() * progress) / 1000L;
            mMediaPlayerControl.seekTo((int) newposition);
            if (mCurrentTimeView != null) {
                mCurrentTimeView.setText(convertTimeToString((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // mDragging is cleared before SHOW_PROGRESS is sent so that the handler re-posts
            // instead of stopping.
            mDragging = false;
            setProgress();
            updatePausePlay();
            show(MEDIA_CONTROL_SHOW_TIME);

            // Ensure that progress is properly updated in the future.
            mMsgHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

}
