/*
 * Draws a horizontal seek bar and handles its input. It has a track, an optional secondary fill, a
 * progress fill and a circular thumb bitmap, and progress moves by touch along the track or by the
 * left and right D-pad keys. Measuring sizes the view from the thumb plus padding, shrinks the
 * thumb when space is short, and then places the track rectangle. Drawing and touch both read that
 * rectangle, so onMeasure must have run before either can map positions. onDraw reshapes the
 * rectangle for each bar and restores it at the end, and input changes are reported to the
 * listener as coming from the user.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class SeekBarView extends ThemedView {

    public enum TrackStyle {
        LINE,
        ROUND_RECT
    }

    /**
     * These constants go through ViewUtils.dpToPx in initViews; TOUCH_SLOP becomes extra width
     * added to the desired measured width.
     */
    private static final int TOUCH_SLOP = 50;
    private static final int BORDER_WIDTH = 2;
    private static final int TRACK_HEIGHT = 3;

    private static final int THUMB_SIZE = 26;
    private static final float MAX_VALUE = 100.f;
    private static final int PROGRESS_COLOR = 0xff2cadf1;
    private static final int TRACK_COLOR = 0x33ffffff;
    private static final int MIN_TRACK_HEIGHT = 3;

    private int defaultPadding;
    private int lineHeight;
    private int extraWidth;
    private int roundRectHeight;
    /**
     * Progress and secondary progress share the 0..max scale; max starts at 100.
     */
    protected float max;
    protected float progress;
    protected float secondaryProgress;
    private Paint paint;

    /**
     * Pixel rectangle of the full track. updateTrackRect rebuilds it after measuring and at the
     * end of each draw.
     */
    protected Rect trackRect;
    /**
     * Replaced by a scaled copy whenever measuring finds it too large.
     */
    protected Bitmap thumb;
    protected Bitmap shadow;

    private TrackStyle style;

    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBarView seekBar);

        void onProgressChanged(SeekBarView seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBarView seekBar);
    }

    public SeekBarView(Context context) {
        this(context, TrackStyle.LINE);
    }

    public SeekBarView(Context context, TrackStyle style) {
        super(context);
        // Being clickable lets View.onTouchEvent return true for the down event, so the view keeps
        // receiving the move and up events that drive the drag.
        setClickable(true);
        this.style = style;
        initViews();
    }

    private void initViews() {
        paint = new Paint();
        paint.setAntiAlias(true);
        max = MAX_VALUE;
        progress = 0.f;
        secondaryProgress = 0.f;

        thumb = createThumbBitmap();

        trackRect = new Rect();

        defaultPadding = ViewUtils.dpToPx(getContext(), BORDER_WIDTH);
        lineHeight = ViewUtils.dpToPx(getContext(), TRACK_HEIGHT);
        extraWidth = ViewUtils.dpToPx(getContext(), TOUCH_SLOP);
        roundRectHeight = ViewUtils.dpToPx(getContext(), MIN_TRACK_HEIGHT);
    }

    /**
     * The outer filled circle fills the bitmap. The white inner circle is sized from THUMB_SIZE -
     * 12, i.e. 14 against 26, which leaves a coloured ring around it.
     */
    private Bitmap createThumbBitmap() {
        int size = ViewUtils.dpToPx(getContext(), THUMB_SIZE);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x9925a5f2);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(size / 2.f, size / 2.f, size / 2.f, paint);
        int innerSize = ViewUtils.dpToPx(getContext(), THUMB_SIZE - 12);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2.f, size / 2.f, innerSize / 2.f, paint);
        return bitmap;
    }

    /**
     * Only stores the value; nothing is redrawn until something else invalidates the view.
     */
    public void setMax(float max) {
        this.max = max;

    }

    public void setProgress(int progress) {
        setProgress(progress * 1.f);
    }

    /**
     * Float form used by touch and key input, so fractional positions are kept until getProgress
     * truncates them.
     */
    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Truncates toward zero.
     */
    public int getProgress() {
        return (int) progress;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress * 1.f;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches strictly inside the track's horizontal span change progress, mapped
        // linearly. With the track from 4 to 204 and max 100, x = 54 gives (54 - 4) * 100 / 200 =
        // 25. Touches at or past either end are ignored rather than clamped. The new value is set
        // and reported before the down or up callback for the same event.
        float x = event.getX();
        if (x > trackRect.left && x < trackRect.right) {
            setProgress((x - trackRect.left) * max / (trackRect.right - trackRect.left));
            if (listener != null) {
                listener.onProgressChanged(this, (int) progress, true);
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key goes through normal dispatch first and is tried as a seek step only if that
        // leaves it unhandled.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    /**
     * Each press moves by 10 from the truncated value and is clamped to 0..max; e.g. 42.7 becomes
     * 32, and with the default max 95 becomes 100.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Anything other than a key press is reported as unhandled
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        // Only the left and right D-pad keys are handled; any other key returns false so it can be
        // handled elsewhere. The listener receives the new value truncated to an int.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                setProgress(Math.max(0, getProgress() - 10));
                if (listener != null) {
                    listener.onProgressChanged(this, (int) progress, true);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setProgress(Math.min(max, getProgress() + 10));
                if (listener != null) {
                    listener.onProgressChanged(this, (int) progress, true);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured before width, and either may shrink the thumb. updateTrackRect needs
        // the measured size, so it runs after setMeasuredDimension.
        int widgetHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), widgetHeight);
        updateTrackRect();
    }

    private void applyDefaultPadding() {
        int paddingLeft = getPaddingLeft() <= 0 ? defaultPadding : getPaddingLeft();
        int paddingTop = getPaddingTop() <= 0 ? defaultPadding : getPaddingTop();
        int paddingRight = getPaddingRight() <= 0 ? defaultPadding : getPaddingRight();
        int paddingBottom = getPaddingBottom() <= 0 ? defaultPadding : getPaddingBottom();
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Centres the track vertically between the top and bottom padding. With height 40, track
     * height 6 and padding 4 and 4, top = (40 - 6 + 4 - 4) >> 1 = 17 and bottom = 23. Horizontally
     * it spans the area between the side paddings.
     */
    private void updateTrackRect() {
        trackRect.left = getPaddingLeft();
        switch (style) {
            case LINE:
                trackRect.top = (getMeasuredHeight() - lineHeight + getPaddingTop() - getPaddingBottom()) >> 1;
                trackRect.bottom = trackRect.top + lineHeight;
                break;
            case ROUND_RECT:
                trackRect.top = (getMeasuredHeight() - roundRectHeight + getPaddingTop() - getPaddingBottom()) >> 1;
                trackRect.bottom = trackRect.top + roundRectHeight;
                break;
        }
        trackRect.right = getMeasuredWidth() - getPaddingRight();
    }

    /**
     * The desired width is the thumb plus both side paddings plus the touch-slop width. Under
     * AT_MOST the desired width is kept as long as the thumb and padding alone fit. Otherwise the
     * result is the offered size and the thumb is scaled to the space inside the padding: size 40,
     * padding 4 and 4 and thumb 52 give scale 32 / 52 and a thumb of about 32.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int desired = thumb.getWidth() + getPaddingLeft() + getPaddingRight() + extraWidth;

        if (mode == MeasureSpec.UNSPECIFIED) {
            result = desired;
        } else {
            // The extra width is not needed for the thumb to fit; shrink the thumb only if it alone is too wide
            if (mode == MeasureSpec.AT_MOST) {
                if (desired - extraWidth <= size) {
                    result = desired;
                } else {
                    result = size;
                    float scale = (float) (size - getPaddingLeft() - getPaddingRight()) / thumb.getWidth();
                    scaleThumb(scale);
                }
            } else {
                // EXACTLY keeps the offered size and scales the thumb only when the thumb and
                // padding exceed it.
                result = size;
                if (desired - extraWidth > size) {
                    float scale = (float) (size - getPaddingLeft() - getPaddingRight()) / thumb.getHeight();
                    scaleThumb(scale);
                }
            }
        }
        return result;
    }

    /**
     * Follows measureWidth without the extra width. The desired height is the thumb plus top and
     * bottom padding, and a smaller limit scales the thumb to the space left inside the padding.
     */
    private int measureHeight(int measureSpec) {
        int length;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int desired = thumb.getHeight() + getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.UNSPECIFIED) {
            length = desired;
        } else {
            if (mode == MeasureSpec.AT_MOST) {
                if (desired > size) {
                    length = size;
                    float scale = (float) (size - getPaddingTop() - getPaddingBottom()) / thumb.getHeight();
                    scaleThumb(scale);
                } else {
                    length = desired;
                }
            } else {
                length = size;
                if (desired > size) {
                    float scale = (float) (size - getPaddingTop() - getPaddingBottom()) / thumb.getHeight();
                    scaleThumb(scale);
                }
            }
        }
        return length;
    }

    /**
     * Scales the current thumb, which may already be a scaled copy. A scale of zero or less, which
     * occurs when the padding alone exceeds the offered size, leaves the thumb unchanged.
     */
    private void scaleThumb(float scale) {
        if (scale <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (style) {
            case LINE:
                int endX;
                int startY;
                paint.setColor(TRACK_COLOR);
                canvas.drawRect(trackRect, paint);

                // Secondary and primary progress are drawn as a thinner bar centred in the track
                endX = (int) (secondaryProgress * (trackRect.right - trackRect.left) / max);
                // With both height constants at 3 the offset is 0 and the bar covers the track.
                startY = (lineHeight - roundRectHeight) >> 1;
                trackRect.top += startY;
                trackRect.bottom = trackRect.top + roundRectHeight;
                trackRect.right = endX + trackRect.left;
                paint.setColor(0xffa8afb1);
                canvas.drawRect(trackRect, paint);

                trackRect.right = getMeasuredWidth() - getPaddingRight();
                // The right edge is reset to full width before scaling, because the secondary bar
                // shrank it. Progress 25 on a 200-pixel track with max 100 gives endX 50. The top
                // stays shifted, so the progress bar covers the same rows as the secondary bar.
                endX = (int) (progress * (trackRect.right - trackRect.left) / max);
                trackRect.right = endX + trackRect.left;
                paint.setColor(PROGRESS_COLOR);
                canvas.drawRect(trackRect, paint);

                // Centres the thumb vertically on the bar and horizontally on the progress end. A
                // 52-pixel thumb over a 6-pixel bar at top 17 is drawn at y = 17 + ((6 - 52) >> 1)
                // = -6, and at x = right - 26.
                startY = (roundRectHeight - thumb.getHeight()) >> 1;
                float thumbDy = trackRect.top + startY;
                canvas.drawBitmap(thumb, trackRect.right - (thumb.getWidth() >> 1), thumbDy, null);
                break;
            // Draws the track and progress at the round-rect height with no secondary bar. endX
            // and thumbDy reuse the variables declared in the LINE case, because they share the
            // switch block's scope.
            case ROUND_RECT:
                paint.setColor(TRACK_COLOR);
                canvas.drawRect(trackRect, paint);

                paint.setColor(PROGRESS_COLOR);
                endX = (int) (progress * (trackRect.right - trackRect.left) / max);
                trackRect.right = endX + trackRect.left;
                canvas.drawRect(trackRect, paint);

                startY = (roundRectHeight - thumb.getHeight()) >> 1;
                thumbDy = trackRect.top + startY;
                canvas.drawBitmap(thumb, trackRect.right - (thumb.getWidth() >> 1), thumbDy, null);
                break;
            default:
                break;
        }

        // The track rect was modified while drawing; restore it
        updateTrackRect();
    }
}
