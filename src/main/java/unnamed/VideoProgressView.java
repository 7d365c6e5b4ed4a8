/*
 * Draws a video progress bar: a tinted strip with the current time on the left, the duration and a
 * fullscreen icon on the right, and a custom-painted track between them. The track shows the
 * buffered range, the played range and a thumb dot. The player pushes state in through
 * setDuration, setBuffered and setPosition, and a touch drag anywhere on the view seeks, reported
 * through ProgressListener. Fullscreen mode swaps in larger sizes and margins and hides the icon.
 * ProgressTrackView.onDraw and onTouchEvent compute the track ends with the same formulas, so a
 * touch maps to the point drawn under it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

import java.util.Locale;

public class VideoProgressView extends RelativeLayout implements ThemeAware {

    private ProgressTrackView trackView;
    private TextView currentTimeView;
    private TextView durationView;
    private View touchArea;
    private ImageView fullscreenButton;
    private ProgressListener listener;
    /**
     * These values are boxed so that null can mean "not known yet". reset() returns all three to
     * null.
     */
    private Integer currentPosition;
    private Integer duration;
    private Integer bufferedPercent;
    private boolean fullscreen;
    /**
     * While this is true, setPosition ignores player updates so the thumb follows the finger
     * instead.
     */
    private boolean dragging = false;

    private int barHeight;
    private int fullscreenBarHeight;
    private int dotRadius;
    private int fullscreenDotRadius;
    private int cornerRadius;
    private int fullscreenCornerRadius;
    private int timeSideMargin;
    private int fullscreenSideMargin;
    private int barMargin;
    private int fullscreenBarMargin;
    private int trackThickness;
    private int fullscreenTrackThickness;
    /**
     * The icon width also spaces the duration text away from the icon, both in layout and in the
     * track end formulas.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * This is the width of the transparent click strip laid over the right end of the bar.
     */
    private int touchWidth;

    private Paint thumbPaint;
    private Paint playedPaint;
    private Paint bufferedPaint;
    private Paint trackPaint;
    /**
     * One rect is reused for every rounded rectangle, so onDraw allocates nothing.
     */
    private RectF bounds;

    public VideoProgressView(Context context) {
        super(context);

        initDimens();
        initViews();
        bindTouch();
        applyColors();
    }

    private void initDimens() {
        barHeight = DensityUtils.dpToPx(getContext(), 20);
        fullscreenBarHeight = DensityUtils.dpToPx(getContext(), 36);
        dotRadius = DensityUtils.dpToPx(getContext(), 6);
        fullscreenDotRadius = DensityUtils.dpToPx(getContext(), 10);
        cornerRadius = DensityUtils.dpToPx(getContext(), 1);
        fullscreenCornerRadius = DensityUtils.dpToPx(getContext(), 3);
        timeSideMargin = DensityUtils.dpToPx(getContext(), 10);
        fullscreenSideMargin = DensityUtils.dpToPx(getContext(), 17);
        barMargin = DensityUtils.dpToPx(getContext(), 4);
        fullscreenBarMargin = DensityUtils.dpToPx(getContext(), 20);
        trackThickness = DensityUtils.dpToPx(getContext(), 3);
        fullscreenTrackThickness = DensityUtils.dpToPx(getContext(), 5);
        iconWidth = DensityUtils.dpToPx(getContext(), 16);
        iconHeight = DensityUtils.dpToPx(getContext(), 16);
        touchWidth = DensityUtils.dpToPx(getContext(), 50);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playedPaint.setStyle(Paint.Style.FILL);
        bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bufferedPaint.setStyle(Paint.Style.FILL);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        bounds = new RectF();
    }

    private void initViews() {
        trackView = new ProgressTrackView(getContext());
        LayoutParams trackLp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        trackLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(trackView, trackLp);

        currentTimeView = new TextView(getContext());
        currentTimeView.setTextSize(10);
        currentTimeView.setGravity(Gravity.CENTER);
        currentTimeView.setText("--:--");

        LayoutParams currentTimeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        currentTimeLp.addRule(ALIGN_PARENT_LEFT);
        currentTimeLp.leftMargin = barMargin;
        trackView.addView(currentTimeView, currentTimeLp);

        durationView = new TextView(getContext());
        durationView.setTextSize(10);
        durationView.setGravity(Gravity.CENTER);
        durationView.setText("--:--");

        LayoutParams durationLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        durationLp.addRule(ALIGN_PARENT_RIGHT);
        // The duration text sits left of the icon, with timeSideMargin between them.
        durationLp.rightMargin = barMargin + iconWidth + timeSideMargin;
        trackView.addView(durationView, durationLp);

        fullscreenButton = new ImageView(getContext());
        fullscreenButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullscreenButton.setImageResource(R.drawable.video_fullscreen);

        LayoutParams fullscreenLp = new LayoutParams(iconWidth, iconHeight);
        fullscreenLp.addRule(ALIGN_PARENT_RIGHT);
        fullscreenLp.addRule(CENTER_VERTICAL);
        fullscreenLp.rightMargin = barMargin;
        trackView.addView(fullscreenButton, fullscreenLp);

        // The touch strip is added after trackView, so it lies on top at the right end and takes
        // clicks over the icon area. The icon itself has no listener.
        touchArea = new View(getContext());
        LayoutParams touchLp = new LayoutParams(touchWidth, LayoutParams.MATCH_PARENT);
        touchLp.addRule(ALIGN_PARENT_RIGHT);
        addView(touchArea, touchLp);
    }

    private void bindTouch() {
        touchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onFullscreenClick();
                }
            }
        });
    }

    private void applyColors() {
        trackView.setBackgroundColor(Color.parseColor("#66000000"));

        currentTimeView.setTextColor(Color.parseColor("#ffffffff"));
        durationView.setTextColor(Color.parseColor("#ffffffff"));

        thumbPaint.setColor(Color.parseColor("#ffffffff"));
        playedPaint.setColor(Color.parseColor("#ff62b1ff"));
        bufferedPaint.setColor(Color.parseColor("#ffbbc0c5"));
        trackPaint.setColor(Color.parseColor("#ff666666"));
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setDuration(int modelDuration) {
        // The duration is stored before formatting because formatTime reads it to choose the hour
        // format. Setting the duration first therefore also affects later position labels.
        duration = modelDuration;
        durationView.setText(formatTime(modelDuration));
        invalidate();
    }

    public void setBuffered(int percent) {
        // The percent is expected in 0–100, since onDraw scales the track width by it over 100.
        bufferedPercent = percent;
        trackView.invalidate();
    }

    public void setPosition(int modelPosition) {
        // During a drag the position belongs to the touch, so player ticks neither move the thumb
        // nor overwrite the label.
        if(!dragging) {
            currentPosition = modelPosition;
            currentTimeView.setText(formatTime(modelPosition));
            trackView.invalidate();
        }
    }

    public void enterFullscreen() {
        if(!fullscreen) {
            fullscreen = true;

            // Hiding the strip means onFullscreenClick cannot fire while in fullscreen. The
            // duration's right margin drops the icon allowance to match the fullscreen track end
            // formula.
            fullscreenButton.setVisibility(INVISIBLE);
            touchArea.setVisibility(INVISIBLE);

            currentTimeView.setTextSize(12);
            durationView.setTextSize(12);

            // The params are edited in place and then set back, which requests a new layout so the
            // new height takes effect.
            LayoutParams trackLp = (LayoutParams) trackView.getLayoutParams();
            trackLp.height = fullscreenBarHeight;
            trackView.setLayoutParams(trackLp);

            LayoutParams currentTimeLp = (LayoutParams) currentTimeView.getLayoutParams();
            currentTimeLp.leftMargin = fullscreenBarMargin;
            currentTimeView.setLayoutParams(currentTimeLp);

            LayoutParams durationLp = (LayoutParams) durationView.getLayoutParams();
            durationLp.rightMargin = fullscreenBarMargin;
            durationView.setLayoutParams(durationLp);

            invalidate();
        }
    }

    public void exitFullscreen() {
        if(fullscreen) {
            fullscreen = false;

            fullscreenButton.setVisibility(VISIBLE);
            touchArea.setVisibility(VISIBLE);

            currentTimeView.setTextSize(10);
            durationView.setTextSize(10);

            LayoutParams trackLp = (LayoutParams) trackView.getLayoutParams();
            trackLp.height = barHeight;
            trackView.setLayoutParams(trackLp);

            LayoutParams currentTimeLp = (LayoutParams) currentTimeView.getLayoutParams();
            currentTimeLp.leftMargin = barMargin;
            currentTimeView.setLayoutParams(currentTimeLp);

            LayoutParams durationLp = (LayoutParams) durationView.getLayoutParams();
            durationLp.rightMargin = barMargin + iconWidth + timeSideMargin;
            durationView.setLayoutParams(durationLp);

            invalidate();
        }
    }

    public void reset() {
        // With all three values null, onDraw shows only the empty track with the thumb at its left
        // end, and onTouchEvent returns false.
        currentPosition = null;
        duration = null;
        bufferedPercent = null;
        dragging = false;
        currentTimeView.setText("--:--");
        durationView.setText("--:--");
        trackView.invalidate();
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without both a duration and a position there is nothing to seek within, so the event is
        // left to other handlers.
        if(duration != null && currentPosition != null) {
            boolean consume = false;
            boolean dragEnd = false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN :
                    // This keeps parents from taking the gesture mid-drag; the claim is released
                    // on UP or CANCEL.
                    requestDisallowInterceptTouchEvent(true);
                    consume = true;
                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE :
                    consume = true;
                    break;
                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_UP :
                    requestDisallowInterceptTouchEvent(false);
                    consume = true;
                    dragEnd = true;
                    dragging = false;
                    break;
            }
            if(consume) {
                int trackStart;
                int trackEnd;

                if(!fullscreen) {
                    trackStart = barMargin + currentTimeView.getMeasuredWidth() + timeSideMargin;
                    // These formulas must match ProgressTrackView.onDraw. trackView is
                    // MATCH_PARENT wide, so its width equals this view's width.
                    trackEnd = getMeasuredWidth() - barMargin - iconWidth - timeSideMargin * 2 - durationView.getMeasuredWidth();
                } else {
                    trackStart = fullscreenBarMargin + currentTimeView.getMeasuredWidth() + fullscreenSideMargin;
                    trackEnd = getMeasuredWidth() - fullscreenBarMargin - fullscreenSideMargin - durationView.getMeasuredWidth();
                }
                // Example: with trackStart 60 and trackEnd 260, a touch at x = 110 gives (110 -
                // 60) / 200 = 0.25. A 120000 ms duration then yields position 30000, shown as
                // "00:30". Touches beyond either end clamp to 0 or 1.
                float touchRatio = Math.min(1, Math.max(0, (event.getX() - trackStart) / (trackEnd - trackStart)));

                currentPosition = (int) (touchRatio * duration);

                currentTimeView.setText(formatTime(currentPosition));
                invalidate();
            }

            // onSeek fires on both UP and CANCEL, with the position from this event.
            if(dragEnd && listener != null) {
                listener.onSeek(currentPosition);
            }

            // onSeekStart is called on every event while dragging (DOWN and each MOVE), and
            // onSeekEnd after the drag ends. The listener therefore receives repeated calls.
            if(dragging) {
                if(listener != null) {
                    listener.onSeekStart();
                }
            } else {
                if(listener != null) {
                    listener.onSeekEnd();
                }
            }

            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        return false;
    }

    /**
     * The input is in milliseconds. 3725000 becomes "1:02:05". 65000 becomes "01:05", or "0:01:05"
     * when the duration is an hour or more, so both labels share one format.
     */
    private String formatTime(int time) {
        int seconds = (time / 1000) % 60;
        int minutes = (time / 1000 / 60) % 60;
        int hours = (time / 1000 / 60 / 60);
        if(hours > 0 || duration != null && duration >= 3600 * 1000) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * This inner view reads the outer view's state and sizes. Its onDraw runs before its children
     * draw, so the time texts and icon appear over the track.
     */
    private class ProgressTrackView extends RelativeLayout {

        public ProgressTrackView(Context context) {
            super(context);
            // The same reason applies as in CardTitleView: a layout skips onDraw unless this flag
            // is cleared.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int left;
            int top;
            int right;
            int bottom;

            if(!fullscreen) {
                left = barMargin + currentTimeView.getMeasuredWidth() + timeSideMargin;
                // The track is a band of trackThickness centered vertically in the bar.
                top = (getMeasuredHeight() - trackThickness) / 2;
                right = getMeasuredWidth() - barMargin - iconWidth - timeSideMargin * 2 - durationView.getMeasuredWidth();
                bottom = (getMeasuredHeight() + trackThickness) / 2;
            } else {
                left = fullscreenBarMargin + currentTimeView.getMeasuredWidth() + fullscreenSideMargin;
                top = (getMeasuredHeight() - fullscreenTrackThickness) / 2;
                right = getMeasuredWidth() - fullscreenBarMargin - fullscreenSideMargin - durationView.getMeasuredWidth();
                bottom = (getMeasuredHeight() + fullscreenTrackThickness) / 2;
            }

            bounds.set(left, top, right, bottom);
            if(!fullscreen) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, trackPaint);
            } else {
                canvas.drawRoundRect(bounds, fullscreenCornerRadius, fullscreenCornerRadius, trackPaint);
            }

            if(bufferedPercent != null) {
                // Example: for a 200 px track at 50 %, the buffered range ends 100 px past left.
                // Integer division truncates any fraction.
                bounds.set(left, top, (right - left) * bufferedPercent / 100 + left, bottom);
                if(!fullscreen) {
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bufferedPaint);
                } else {
                    canvas.drawRoundRect(bounds, fullscreenCornerRadius, fullscreenCornerRadius, bufferedPaint);
                }
            }

            // The played range is drawn after the buffered range, so it covers the buffered range
            // where they overlap.
            if(currentPosition != null && duration != null) {
                float thumbPosition = currentPosition * 1f / duration;
                bounds.set(left, top, thumbPosition * (right - left) + left, bottom);
                if(!fullscreen) {
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, playedPaint);
                } else {
                    canvas.drawRoundRect(bounds, fullscreenCornerRadius, fullscreenCornerRadius, playedPaint);
                }
            }

            if(currentPosition != null && duration != null) {
                // The thumb is drawn last, at the played end. With an unknown position or
                // duration, it rests at the track's left edge.
                int cx = (int) (currentPosition * 1f / duration * (right - left) + left);
                int cy = getMeasuredHeight() / 2;
                if(!fullscreen) {
                    canvas.drawCircle(cx, cy, dotRadius, thumbPaint);
                } else {
                    canvas.drawCircle(cx, cy, fullscreenDotRadius, thumbPaint);
                }
            } else {
                int cx = left;
                int cy = getMeasuredHeight() / 2;
                if(!fullscreen) {
                    canvas.drawCircle(cx, cy, dotRadius, thumbPaint);
                } else {
                    canvas.drawCircle(cx, cy, fullscreenDotRadius, thumbPaint);
                }
            }
        }
    }

    public interface ProgressListener {
        void onFullscreenClick();

        void onSeek(int position);
        void onSeekStart();
        void onSeekEnd();
    }
}
