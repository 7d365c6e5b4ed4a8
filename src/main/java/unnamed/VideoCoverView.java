/*
 * Draws a video thumbnail: a darkened cover image, a mask, a centred play icon, and a duration
 * badge painted over the children. setModel loads the cover through ImageLoader at the image
 * view's measured size. Before the first global layout that size is not yet known, so the load is
 * deferred by a pending flag that a one-shot layout listener consumes. The loaded bitmap is kept
 * for getCoverBitmap, which VideoCardView uses when sharing. dispatchDraw formats the item's
 * duration in milliseconds as m:ss or h:mm:ss and draws it in a rounded box in the bottom-right
 * corner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.browser.R;

import java.util.Locale;

public class VideoCoverView extends RelativeLayout implements ThemeListener {
    /**
     * Static, so a single placeholder drawable instance is shared by every cover view.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
    private ImageView coverImage;
    private ImageView maskImage;
    private ImageView playIcon;
    private RectF badgeRect;
    private Rect textBounds;
    private Paint durationPaint;
    private int badgeHeight;
    private int badgeCornerRadius;
    private Paint badgePaint;
    private int badgePaddingEnd;
    private ImageLoadCallback imageTarget;
    private int badgeTextPadding;
    private int badgePaddingTop;
    private int badgePaddingBottom;
    private int badgeMarginBottom;
    /**
     * Last bitmap delivered by the image loader; null until the first load succeeds, and left
     * unchanged by failed loads.
     */
    private Bitmap coverBitmap;
    private NewsItem model;
    /**
     * laidOut and pendingBind together ensure a cover is loaded once the view has a size: setModel
     * either loads now or marks the load as pending for the layout listener.
     */
    private boolean laidOut = false;
    private boolean pendingBind = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public VideoCoverView(Context context) {
        super(context);
        // ViewGroups skip drawing by default; this must be cleared or dispatchDraw's badge would
        // not be painted reliably.
        setWillNotDraw(false);

        initDimensions();
        createChildViews();
        registerLayoutListener();
        applyColors();
    }


    private void initDimensions() {
        badgePaddingTop = ViewUtils.dpToPx(getContext(), 8);
        badgePaddingBottom = ViewUtils.dpToPx(getContext(), 10);
        badgePaddingEnd = ViewUtils.dpToPx(getContext(), 7);
        badgeMarginBottom = ViewUtils.dpToPx(getContext(), 6);
        badgeHeight = ViewUtils.dpToPx(getContext(), 16);
        badgeCornerRadius = ViewUtils.dpToPx(getContext(), 2);
        badgeTextPadding = ViewUtils.dpToPx(getContext(), 6);

        durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        durationPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);
        badgeRect = new RectF();
        textBounds = new Rect();
        imageTarget = new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageSource imageSource) {
                coverBitmap = bitmap;
                coverImage.setImageBitmap(coverBitmap);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }

            @Override
            public void onLoadFailed(Drawable drawable) {

            }
        };
    }

    private void createChildViews() {
        coverImage = new ImageView(getContext());
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(coverImage, imgParams);

        maskImage = new ImageView(getContext());
        maskImage.setBackgroundResource(R.drawable.news_list_video_cover_mask);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(maskImage, maskParams);

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.news_list_video_start);
        playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
                ViewUtils.dpToPx(getContext(), 36),
                ViewUtils.dpToPx(getContext(), 36));
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playIcon, playParams);
    }

    // Defers loading the cover until the first layout so the image view has its size.
    private void registerLayoutListener() {
        // Removes itself after the first call, so only the first layout can trigger a deferred
        // load.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                laidOut = true;
                if (pendingBind) {
                    pendingBind = false;
                    loadCover();
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void applyColors() {
        coverImage.setBackgroundColor(Color.BLACK);
        // Draws a translucent black layer over the cover to darken it.
        coverImage.setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.SRC_OVER);
        durationPaint.setColor(Color.parseColor("#fffefefe"));
        badgePaint.setColor(Color.parseColor("#cc000000"));
    }

    public void setModel(NewsItem model) {
        this.model = model;
        if (laidOut) {
            loadCover();
        } else {
            pendingBind = true;
        }
        invalidate();
    }

    /**
     * Shows the placeholder until the bitmap arrives. The requested size is the image view's
     * measured size, which is why loading waits until after the first layout.
     */
    private void loadCover() {
        coverImage.setImageDrawable(placeholderDrawable);
        ImageLoader.with(getContext()).load(model.getVideoInfo().getCoverUrl()).resize(coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight()).centerCrop().into(imageTarget);
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Items shorter than one second get no badge, since 999 ms would format as 0:00.
        if (model != null && model.getVideoInfo().getDuration() != 0 && model.getVideoInfo().getDuration() >= 1000) {
            String duration = formatDuration(model.getVideoInfo().getDuration());
            durationPaint.getTextBounds(duration, 0, duration.length(), textBounds);
            // The badge is the text's width plus badgeTextPadding on each side, anchored
            // badgePaddingEnd from the right edge and badgeMarginBottom from the bottom.
            int badgeWidth = textBounds.width() + (badgeTextPadding << 1);
            int textPosY = (badgeHeight - textBounds.height()) / 2;
            badgeRect.set(
                    (getMeasuredWidth() - badgePaddingEnd - badgeWidth),
                    (getMeasuredHeight() - badgeMarginBottom - badgeHeight),
                    (getMeasuredWidth() - badgePaddingEnd),
                    (getMeasuredHeight() - badgeMarginBottom));
            canvas.drawRoundRect(badgeRect, badgeCornerRadius, badgeCornerRadius, badgePaint);
            // Subtracting textBounds.left and textBounds.bottom moves the glyph box, not the
            // baseline, to the computed spot, so the text sits inside the badge, centred
            // vertically by textPosY.
            canvas.drawText(duration,
                    (getMeasuredWidth() - badgePaddingEnd - badgeTextPadding - textBounds.width() - textBounds.left),
                    (getMeasuredHeight() - badgeMarginBottom - textPosY - textBounds.bottom),
                    durationPaint);
        }
    }

    /**
     * Truncates milliseconds to whole seconds, then splits them: 3725000 gives 1:02:05, 65000
     * gives 1:05, and 9000 gives 0:09.
     */
    private String formatDuration(int duration) {
        String res;
        duration /= 1000;
        int seconds = duration % 60;
        int itemp = duration / 60;
        int minutes = itemp % 60;
        int hours = itemp / 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            res = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (minutes > 0) {
            res = String.format(Locale.US, "%d:%02d", minutes, seconds);
        } else {
            res = String.format(Locale.US, "0:%02d", seconds);
        }
        return res;
    }
}
