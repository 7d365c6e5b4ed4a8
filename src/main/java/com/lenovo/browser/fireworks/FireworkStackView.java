/*
 * Draws a fireworks card as an image collage with its title underneath, painted by hand on the
 * canvas; the title TextView is the only child view. The model's image count picks the layout. One
 * or two images give a single wide card. Three or more give a large card on the left and two small
 * cards stacked on the right. Background-colored boxes are painted first, so a slot whose bitmap
 * has not arrived still shows a box. onMeasure sizes the view from the same count, onLayout pins
 * the title to the bottom, and onDraw adds a count badge when there is more than one image.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ViewUtils;

public class FireworkStackView extends FireworksItemView {
    /**
     * Badge background for the image count, read from the theme once in initViews; it may be null,
     * and then onDraw draws no badge.
     */
    private Drawable cornerDrawable;
    /**
     * Scratch rectangles reused by every card in a draw pass: each step sets clipRect to the
     * card's target area and srcRect to the bitmap region, so both must be set right before each
     * drawBitmap.
     */
    private Rect clipRect;
    private Paint textPaint, bgPaint;
    private Rect srcRect;

    private TextView titleView;
    /**
     * Card sizes in pixels, converted from the dp constants below in initViews; every layout
     * computation in this class uses these rather than the dp values.
     */
    private int wideCardWidth;
    private int wideCardHeight;
    private int smallCardWidth;
    private int smallCardHeight;
    private int largeCardWidth;
    private int largeCardHeight;

    /**
     * Card sizes in dp: the wide card is used for one or two images, the large card and the two
     * small cards for three or more.
     */
    private static final int WIDE_WIDTH_DP = 332;
    private static final int WIDE_HEIGHT_DP = 175;

    private static final int LARGE_WIDTH_DP = 206;
    private static final int LARGE_HEIGHT_DP = 184;

    private static final int SMALL_WIDTH_DP = 122;
    private static final int SMALL_HEIGHT_DP = 90;

    public FireworkStackView(Context context) {
        super(context);

        // The title view must exist before onThemeChanged runs, because that method sets its text
        // color.
        dispatchModelState();

        onThemeChanged();
    }

    /**
     * Creates the single child view, a full-width title whose height wraps its text; all images
     * and placeholders are painted in onDraw instead.
     */
    protected void dispatchModelState() {
        titleView = new TextView(getContext());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(param);
        titleView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        titleView.setTextSize(16);
        addView(titleView);
    }

    @Override
    protected void initViews() {
        super.initViews();

        clipRect = new Rect();

        srcRect = new Rect();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));
        textPaint.setAntiAlias(true);

        bgPaint = new Paint();
        // Placeholder fill; onThemeChanged sets it again so placeholders follow theme switches.
        bgPaint.setColor(LeThemeOldApi.getBgColor());

        wideCardWidth = ViewUtils.dpToPx(getContext(), WIDE_WIDTH_DP);
        wideCardHeight = ViewUtils.dpToPx(getContext(), WIDE_HEIGHT_DP);

        smallCardWidth = ViewUtils.dpToPx(getContext(), SMALL_WIDTH_DP);
        smallCardHeight = ViewUtils.dpToPx(getContext(), SMALL_HEIGHT_DP);

        largeCardWidth = ViewUtils.dpToPx(getContext(), LARGE_WIDTH_DP);
        largeCardHeight = ViewUtils.dpToPx(getContext(), LARGE_HEIGHT_DP);

        cornerDrawable = LeTheme.getDrawable("image_corner");
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        bgPaint.setColor(LeThemeOldApi.getBgColor());

        // Dark theme takes the title color from the theme, while light theme uses a fixed dark
        // color.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            titleView.setTextColor(LeThemeOldApi.getRssContentText());
        } else {
            titleView.setTextColor(0xff37322c);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Two passes run in order: first the background layer (one empty wide box or three
        // placeholders), then the bitmaps on top, so a placeholder is covered only where a bitmap
        // is ready.
        if (model.getImageCount() > 0) {
            int size = model.getImageCount();

            // With one or two images the empty wide box shows only until the first bitmap arrives:
            // count 2 with no bitmaps draws the box, while count 2 with one bitmap skips it and
            // draws the image.
            if (size < 3 && model.mBitmaps.size() == 0) {
                drawEmptyCard(canvas);
            } else if (size >= 3) {
                drawPlaceholderCards(canvas);
            }

            if (size > 0 && size < 3) {
                drawFirstBitmap(canvas);
            } else if (size >= 3) {
                drawBitmapCards(canvas);
            }

            // Badge with the image count in the lower right corner
            if (size > 1) {
                if (cornerDrawable != null) {
                    // The badge sits half a horizontal padding inside the bottom-right card's
                    // right edge: with width 1080, paddingHorizontal 48 and a 60 px wide drawable,
                    // l = 1080 - 48 - 24 - 60 = 948.
                    int l = this.getMeasuredWidth()
                            - this.paddingHorizontal
                            - this.paddingHorizontal / 2
                            - cornerDrawable.getIntrinsicWidth();
                    int t = this.paddingBottom
                            + this.paddingHorizontal * 3 / 2
                            + titleView.getMeasuredHeight();
                    // b is the badge top, and its bottom ends half a horizontal padding above the
                    // lower card's bottom edge: with height 700, paddingBottom 30,
                    // paddingHorizontal 48, title 50 and a 40 px tall drawable, t = 30 + 72 + 50 =
                    // 152 and b = 700 - 152 - 40 = 508.
                    int b = this.getMeasuredHeight()
                            - t
                            - cornerDrawable.getIntrinsicHeight();

                    cornerDrawable.setBounds(
                            l, b,
                            l + cornerDrawable.getIntrinsicWidth(),
                            b + cornerDrawable.getIntrinsicHeight()
                    );
                    cornerDrawable.draw(canvas);

                    String countText = Integer.toString(size);

                    // The count is centered inside the drawable's bounds by adding
                    // TextMeasureUtils offsets to the badge origin.
                    canvas.drawText(countText,
                            l + TextMeasureUtils.getCenteredX(cornerDrawable.getIntrinsicWidth(), textPaint, countText),
                            b + TextMeasureUtils.getCenteredY(cornerDrawable.getIntrinsicHeight(), textPaint),
                            textPaint);
                }
            }
        }
    }

    /**
     * Right-aligned wide box at the top, the same rectangle that drawFirstBitmap fills, so the
     * image covers it exactly.
     */
    private void drawEmptyCard(Canvas canvas) {
        int t = paddingTop;
        int b = t + wideCardHeight;
        int r = getMeasuredWidth() - paddingHorizontal;
        int l = r - wideCardWidth;

        clipRect.set(l, t, r, b);
        canvas.drawRect(clipRect, bgPaint);
    }

    /**
     * Three boxes matching the rectangles drawBitmapCards uses: large at top left, small at top
     * right, small at bottom right.
     */
    private void drawPlaceholderCards(Canvas canvas) {
        int t = this.paddingTop;
        int b = t + largeCardHeight;
        int l = this.paddingHorizontal;
        int r = l + largeCardWidth;

        clipRect.set(l, t, r, b);
        canvas.drawRect(clipRect, bgPaint);

        t = this.paddingTop;
        b = t + smallCardHeight;
        r = this.getMeasuredWidth() - this.paddingHorizontal;
        l = r - smallCardWidth;

        clipRect.set(l, t, r, b);
        canvas.drawRect(clipRect, bgPaint);

        r = this.getMeasuredWidth() - this.paddingHorizontal;
        l = r - smallCardWidth;
        // onMeasure adds largeCardHeight to these same paddings, so this bottom edge equals
        // paddingTop + largeCardHeight and the lower small card lines up with the bottom of the
        // large card.
        b = this.getMeasuredHeight() - this.paddingBottom
                - this.paddingHorizontal - titleView.getMeasuredHeight();
        t = b - smallCardHeight;

        clipRect.set(l, t, r, b);
        canvas.drawRect(clipRect, bgPaint);
    }


    /**
     * Only the first bitmap is shown, even when the count is two; the count badge shows that more
     * exist.
     */
    private void drawFirstBitmap(Canvas canvas) {
        if (model.mBitmaps.size() > 0) {
            int t = this.paddingTop;
            int b = t + wideCardHeight;
            int r = this.getMeasuredWidth() - this.paddingHorizontal;
            int l = r - wideCardWidth;

            clipRect.set(l, t, r, b);

            Bitmap bitmap = model.mBitmaps.get(0);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Fills srcRect from the card size and the bitmap size, so drawBitmap scales that
                // part of the bitmap into clipRect.
                LeBitmapUtil.setSuitCoverRect(
                        srcRect,
                        wideCardWidth,
                        wideCardHeight,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        0.2f, 0.2f);

                canvas.drawBitmap(bitmap, srcRect, clipRect, paint);
            }
        }
    }

    private void drawBitmapCards(Canvas canvas) {
        // Each card is drawn as soon as its own bitmap is loaded; cards still waiting keep their
        // grey placeholder.
        if (model.mBitmaps.size() > 0) {
            Bitmap bitmap = model.mBitmaps.get(0);

            int t = this.paddingTop;
            int b = t + largeCardHeight;
            int l = this.paddingHorizontal;
            int r = l + largeCardWidth;

            clipRect.set(l, t, r, b);

            drawBitmapCard(canvas, bitmap);
        }

        // Each slot checks the number of loaded bitmaps on its own, so with two of three loaded
        // the first two cards get images and the third keeps its placeholder.
        if (model.mBitmaps.size() > 1) {
            int t = this.paddingTop;

            Bitmap bitmap = model.mBitmaps.get(1);

            int b = t + smallCardHeight;
            int r = this.getMeasuredWidth() - this.paddingHorizontal;
            int l = r - smallCardWidth;

            clipRect.set(l, t, r, b);

            drawBitmapCard(canvas, bitmap);
        }

        if (model.mBitmaps.size() >= 3) {
            int r = this.getMeasuredWidth() - this.paddingHorizontal;
            int l = r - smallCardWidth;
            Bitmap bitmap = model.mBitmaps.get(2);

            int b = this.getMeasuredHeight() - this.paddingBottom
                    - this.paddingHorizontal - titleView.getMeasuredHeight();
            int t = b - smallCardHeight;

            clipRect.set(l, t, r, b);

            drawBitmapCard(canvas, bitmap);
        }
    }

    /**
     * Draws into whatever clipRect currently holds, so callers set clipRect first; a null or
     * recycled bitmap is skipped and the placeholder underneath stays visible.
     */
    private void drawBitmapCard(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            LeBitmapUtil.setSuitCoverRect(
                    srcRect,
                    clipRect.width(),
                    clipRect.height(),
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    1f, 1f);

            canvas.drawBitmap(bitmap, srcRect, clipRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The title is measured first because its height feeds both the total height below and the
        // card positions in onDraw and onLayout.
        titleView.measure(widthMeasureSpec, heightMeasureSpec);

        if (model.getImageCount() > 0) {
            int size = model.getImageCount();

            // Height is top padding, card area, a paddingHorizontal gap, the title and bottom
            // padding; with count 0 the size from super.onMeasure is kept.
            int height = 0
                    + this.paddingTop
                    + this.paddingBottom
                    + paddingHorizontal
                    + titleView.getMeasuredHeight();
            // The threshold matches onDraw: more than two images use the large card's height,
            // otherwise the wide card's.
            if (size > 2) {
                height += largeCardHeight;
            } else {
                height += wideCardHeight;
            }

            setMeasuredDimension(itemWidth, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int margin = ViewUtils.dpToPx(getContext(), 12);

        // Pins the title to the bottom, just above paddingBottom, leaving the card area and the
        // gap above it.
        t = this.getMeasuredHeight() - this.paddingBottom - titleView.getMeasuredHeight();

        ViewUtils.layoutView(titleView, 0, t);
    }

    @Override
    public void setModel(FireworksCard channel) {
        super.setModel(channel);

        titleView.setText(channel.getTitle());

        // A new model can change the image count and the title, and both alter the measured
        // height.
        requestLayout();
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        super.onImageLoaded(bitmap);

        // Asks for a new layout pass once the base class has handled the loaded bitmap, so size
        // and drawing are redone with the updated model.
        requestLayout();
    }
}
