/*
 * Overlays the middle of the video with play and pause buttons, a lock toggle, and three
 * indicators for seek, brightness and volume. All of these are stacked at the center, so only one
 * shows at a time. Taps and drags become MiddleListener calls. A horizontal drag previews a seek
 * and commits it on release, while a vertical drag on the left or right half changes brightness or
 * volume as it moves. Gestures are read only while the lock controls are shown and the view is
 * unlocked. The playing, locked and controlsShown flags decide which icons appear after each
 * action.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.browser.R;

public class VideoMiddleView extends RelativeLayout implements ThemeAware {

    /**
     * Callbacks for the hosting player. The getters supply the starting values that a drag is
     * measured from.
     */
    public interface MiddleListener {

        void onSeekFinish();

        void onBrightnessChanged(double v);

        void onVolumeChanged(double v);

        void onSeek(int seek);

        void onPause();

        void onPlay();

        void onLock();

        void onUnlock();

        void onTouchEnd();

        int getCurrentPosition();

        int getDuration();

        double getBrightness();

        double getVolume();

        void onSeekDrag(boolean play);
    }

    /**
     * Which value the current drag changes. It is chosen once per gesture, when the finger first
     * moves beyond the touch slop.
     */
    private static final int STATE_SEEK = 1;
    private static final int STATE_BRIGHTNESS = 2;
    private static final int STATE_VOLUME = 3;
    /**
     * A drag across the full view width moves the position by a quarter of the duration.
     */
    private static final float SWIPE_RATIO = 0.25F;
    private static final String TAG = "VideoMiddleView";
    /**
     * Vertical travel, in dp, that spans the whole 0 to 1 range of brightness or volume. The pixel
     * delta is divided by density before this constant is applied.
     */
    private static final float BRIGHTNESS_RANGE = 360;
    private static final float VOLUME_RANGE = 360;

    private ImageView playIcon;
    private ImageView pauseIcon;
    private BrightnessView brightnessView;
    private ProgressRingView volumeView;
    private PlaybackControlView seekView;
    private ImageView unlockIcon;
    private ImageView lockIcon;

    private MiddleListener listener;
    private boolean playing;
    private int playWidth;
    private int playHeight;
    private int lockWidth;
    private int lockHeight;
    private int lockMargin;
    /**
     * The point a drag is measured from: the press position until a drag mode is chosen, then the
     * point where the drag was recognised.
     */
    private double downX, downY;
    /**
     * Boxed so it can be filled lazily from the context's ViewConfiguration on the first handled
     * touch.
     */
    private Integer touchSlop;
    private boolean dragging;
    private int dragMode;
    private boolean locked;

    /**
     * Position and duration captured when a seek drag starts. Each move is computed from these
     * values, not from the previous move.
     */
    private int seekStart, seekMax;
    private double startBrightness;
    private double startVolume;
    /**
     * True while the lock controls are visible; touch gestures are handled only then.
     */
    private boolean controlsShown;

    public VideoMiddleView(Context context) {
        super(context);
        initDimensions();
        initViews();
        initClickListeners();
        applyTheme();
    }

    private void initDimensions() {
        playWidth = DensityUtils.dpToPx(getContext(), 46);
        playHeight = DensityUtils.dpToPx(getContext(), 46);
        lockWidth = DensityUtils.dpToPx(getContext(), 50);
        lockHeight = DensityUtils.dpToPx(getContext(), 50);
        lockMargin = DensityUtils.dpToPx(getContext(), 42);
    }

    private void initViews() {
        // The play and pause icons and the three indicators share the center, so callers hide the
        // others before showing one. The two lock icons share one spot near the left edge.
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.news_list_video_play);
        playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playIcon.setVisibility(INVISIBLE);
        LayoutParams params1 = new LayoutParams(playWidth, playHeight);
        params1.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(playIcon, params1);

        pauseIcon = new ImageView(getContext());
        pauseIcon.setImageResource(R.drawable.news_list_video_pause);
        pauseIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams params2 = new LayoutParams(playWidth, playHeight);
        params2.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(pauseIcon, params2);

        brightnessView = new BrightnessView(getContext());
        brightnessView.setVisibility(INVISIBLE);
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(brightnessView, params3);

        volumeView = new ProgressRingView(getContext());
        volumeView.setVisibility(INVISIBLE);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(volumeView, params4);

        seekView = new PlaybackControlView(getContext());
        seekView.setVisibility(INVISIBLE);
        LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params6.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(seekView, params6);

        unlockIcon = new ImageView(getContext());
        unlockIcon.setImageResource(R.drawable.news_list_video_fullscreen_unlock);
        unlockIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        unlockIcon.setVisibility(INVISIBLE);
        LayoutParams params7 = new LayoutParams(lockWidth, lockHeight);
        params7.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        params7.leftMargin = lockMargin;
        addView(unlockIcon, params7);

        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(R.drawable.news_list_video_fullscreen_lock);
        lockIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lockIcon.setVisibility(INVISIBLE);
        LayoutParams params8 = new LayoutParams(lockWidth, lockHeight);
        params8.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        params8.leftMargin = lockMargin;
        addView(lockIcon, params8);
    }

    private void initClickListeners() {
        // A tap on the overlay itself, outside the child buttons, reports the current playing
        // flag.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeekDrag(playing);
                }
            }
        });

        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping play switches to the pause icon before telling the listener, so the icon
                // shows the action that is now available.
                showPauseButton();
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });

        pauseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayButton();
                if (listener != null) {
                    listener.onPause();
                }
            }
        });

        unlockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // unlockIcon is the one shown while unlocked, so tapping it locks. lockIcon is
                // shown while locked, and tapping it unlocks.
                if (!locked) {
                    lock();
                }
            }
        });

        lockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    unlock();
                }
            }
        });
    }

    private void applyTheme() {
    }

    public void setListener(MiddleListener listener) {
        this.listener = listener;
    }

    public void showPauseButton() {
        // Marks the view as playing and leaves only the pause icon visible, hiding any indicator.
        playing = true;
        hideControls();
        pauseIcon.setVisibility(VISIBLE);
    }

    public void showPlayButton() {
        playing = false;
        hideControls();
        playIcon.setVisibility(VISIBLE);
    }

    public void showLockButton() {
        // Repeated calls do nothing while the icons are already shown, so an existing lock state
        // is not overwritten.
        if (!controlsShown) {
            controlsShown = true;
            unlockIcon.setVisibility(VISIBLE);
            lockIcon.setVisibility(INVISIBLE);
        }
    }

    public void hideLockButton() {
        if (controlsShown) {
            controlsShown = false;
            // Always clear lock state when hiding
            unlock();
            unlockIcon.setVisibility(INVISIBLE);
            lockIcon.setVisibility(INVISIBLE);
        }
    }

    public void hideControls() {
        // The lock icons are left as they are; only the center views are hidden.
        playIcon.setVisibility(INVISIBLE);
        pauseIcon.setVisibility(INVISIBLE);
        seekView.setVisibility(INVISIBLE);
        brightnessView.setVisibility(INVISIBLE);
        volumeView.setVisibility(INVISIBLE);
    }

    public void refreshPlayState() {
        // Used after a gesture or an unlock to bring back the icon that matches the last known
        // state.
        if (playing) {
            showPauseButton();
        } else {
            showPlayButton();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void lock() {
        // Locking hides every center control, leaving only the lock icon. onTouchEvent then passes
        // touches to the default handling.
        locked = true;
        unlockIcon.setVisibility(INVISIBLE);
        lockIcon.setVisibility(VISIBLE);
        hideControls();
        if (listener != null) {
            listener.onLock();
        }
    }

    private void unlock() {
        locked = false;
        unlockIcon.setVisibility(VISIBLE);
        lockIcon.setVisibility(INVISIBLE);
        refreshPlayState();
        if (listener != null) {
            listener.onUnlock();
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked or with the controls hidden, the default View handling runs, and that still
        // delivers the overlay's click.
        if (locked || !controlsShown) {
            return super.onTouchEvent(event);
        }

        // Not locked
        if (touchSlop == null) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        final double curX = event.getX();
        final double curY = event.getY();
        boolean consumed = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each press starts a new gesture. The previous dragMode stays set but is not read
                // until dragging becomes true again.
                downX = curX;
                downY = curY;
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "Move");
                if (!dragging) {
                    Log.i(TAG, "Not Dragging");
                    // Straight-line distance from the press. Below the system touch slop the move
                    // counts as jitter, and the touch can still end as a click.
                    double distance = Math.sqrt((curX - downX) * (curX - downX)
                            + (curY - downY) * (curY - downY));
                    if (distance > touchSlop) {
                        Log.i(TAG, "distance > mTouchSlop");
                        // The larger axis picks the mode, and a tie goes to seek. For vertical
                        // drags the press x picks the half: on a view 1080 pixels wide, x up to
                        // 540 means brightness.
                        if (Math.abs(curX - downX) >= Math.abs(curY - downY)) {
                            // Horizontal
                            dragMode = STATE_SEEK;
                            if (listener != null) {
                                seekStart = listener.getCurrentPosition();
                                seekMax = listener.getDuration();
                            }
                            Log.i(TAG, "Action seek currentPosition | duration = " +
                                    seekStart + " | " + seekMax);
                        } else if (downX <= getMeasuredWidth() / 2) {
                            // Vertical left
                            dragMode = STATE_BRIGHTNESS;
                            if (listener != null) {
                                startBrightness = listener.getBrightness();
                            }
                            Log.i(TAG, "Action brightness currentBrightness = " + startBrightness);
                        } else {
                            // Vertical right
                            dragMode = STATE_VOLUME;
                            if (listener != null) {
                                startVolume = listener.getVolume();
                            }
                            Log.i(TAG, "Action volume currentVolume = " + startVolume);
                        }
                        // The origin moves to where the drag was recognised, so the slop distance
                        // is not counted in the change.
                        downX = curX;
                        downY = curY;
                        dragging = true;
                        consumed = true;
                    }
                } else {
                    Log.i(TAG, "Dragging");
                    switch (dragMode) {
                        case STATE_SEEK:
                            // Example: width 1000 px, duration 600000 ms, finger 400 px right of
                            // the origin gives 400 / 1000 * 0.25 * 600000 = 60000 ms. Starting
                            // from 100000 the preview shows 160000, clamped between 0 and the
                            // duration. Only the indicator updates during the move.
                            int seekDuration = (int) ((curX - downX) / getMeasuredWidth() *
                                    SWIPE_RATIO * seekMax);
                            int destinationPosition = seekStart + seekDuration;
                            destinationPosition = Math.max(destinationPosition, 0);
                            destinationPosition = Math.min(destinationPosition, seekMax);
                            hideControls();
                            seekView.setVisibility(VISIBLE);
                            // The first argument is true when the finger is at or left of the
                            // origin.
                            seekView.updateProgress(curX <= downX, destinationPosition);
                            Log.i(TAG, "Action seek destinationPosition | seekDuration = "
                                    + destinationPosition + " | " + seekDuration);
                            break;
                        case STATE_BRIGHTNESS:
                            // Upward travel raises the value. 180 px up at density 2 is 90 dp, and
                            // 90 / 360 = 0.25, so 0.5 becomes 0.75, then clamped to 0 to 1. The
                            // listener receives every intermediate value.
                            double destinationBrightness = startBrightness + ((downY - curY) /
                                    BRIGHTNESS_RANGE / DensityUtils.getDensity(getContext()));
                            destinationBrightness = Math.max(destinationBrightness, 0);
                            destinationBrightness = Math.min(destinationBrightness, 1);
                            hideControls();
                            brightnessView.setVisibility(VISIBLE);
                            brightnessView.setProgress(destinationBrightness);
                            if (listener != null) {
                                listener.onBrightnessChanged(destinationBrightness);
                            }
                            Log.i(TAG, "Action brightness from " + startBrightness + " to "
                                    + destinationBrightness);
                            break;
                        case STATE_VOLUME:
                            // Same scale as brightness, applied to volume on the right half.
                            double destinationVolume = startVolume + ((downY - curY) /
                                    VOLUME_RANGE / DensityUtils.getDensity(getContext()));
                            destinationVolume = Math.max(destinationVolume, 0);
                            destinationVolume = Math.min(destinationVolume, 1);
                            hideControls();
                            volumeView.setVisibility(VISIBLE);
                            volumeView.setProgress(destinationVolume);
                            if (listener != null) {
                                listener.onVolumeChanged(destinationVolume);
                            }
                            Log.i(TAG, "Action volume from " + startVolume + " to "
                                    + destinationVolume);
                            break;
                    }
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    switch (dragMode) {
                        case STATE_SEEK:
                            // The target is recomputed with the same formula as the last move.
                            // Only here is onSeek sent, followed by onSeekFinish.
                            int seekDuration = (int) ((curX - downX) / getMeasuredWidth() *
                                    SWIPE_RATIO * seekMax);
                            int destinationPosition = seekStart + seekDuration;
                            destinationPosition = Math.max(destinationPosition, 0);
                            destinationPosition = Math.min(destinationPosition, seekMax);
                            refreshPlayState();
                            if (listener != null) {
                                listener.onSeek(destinationPosition);
                                listener.onSeekFinish();
                            }
                            break;
                        case STATE_BRIGHTNESS:
                            // Brightness and volume were already sent during the moves, so release
                            // only restores the play or pause icon and reports the end.
                            refreshPlayState();
                            if (listener != null) {
                                listener.onSeekFinish();
                            }
                            break;
                        case STATE_VOLUME:
                            refreshPlayState();
                            if (listener != null) {
                                listener.onSeekFinish();
                            }
                            break;
                    }
                    // An up without a drag stays unconsumed, so super.onTouchEvent can still turn
                    // it into a click.
                    consumed = true;
                }
                break;
        }

        // Fires for every event that leaves dragging true, including the move that starts the
        // drag. It does not fire for the up that ends the drag, because dragging was cleared just
        // before.
        if (dragging && listener != null) {
            listener.onTouchEnd();
        }

        // A consumed up skips super, so a gesture that became a drag does not also perform a
        // click.
        return consumed || super.onTouchEvent(event);
    }

}
