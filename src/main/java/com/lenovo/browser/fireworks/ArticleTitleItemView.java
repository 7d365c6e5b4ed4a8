/*
 * Shows a card's title, a source-and-category line under it, and for cards with images a small
 * 84x63 dp cover on the right. initViews runs from the base constructor and creates the paints,
 * rects and cover size; the constructor then builds the title view and applies theme colours.
 * onMeasure picks the title's exact box from whether images exist and sizes the row around it.
 * onLayout, drawCover and drawCoverPlaceholder all move content to the top edge for playable
 * cards. onDraw paints the cover or its placeholder, then the source line on the baseline at the
 * bottom padding.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ViewUtils;

public class ArticleTitleItemView extends FireworksItemView {

    private static final int COVER_WIDTH_DP = 84;
    private static final int COVER_HEIGHT_DP = 63;

    private static final int TITLE_HEIGHT_DP = 25;

    private TextView titleView;
    private Rect coverRect;
    private Rect sourceRect;
    private Paint textPaint;
    private Paint backgroundPaint;

    private int textWidth;
    private int coverWidth;
    private int coverHeight;

    private int contentHeight;

    public ArticleTitleItemView(Context context) {
        super(context);
        initTitleView();
        // Must follow initTitleView, since it sets the title view's colour.
        onThemeChanged();
    }

    @Override
    protected void initViews() {
        super.initViews();

        coverRect = new Rect();
        sourceRect = new Rect();
        coverWidth = ViewUtils.dip2px(getContext(), COVER_WIDTH_DP);
        coverHeight = ViewUtils.dip2px(getContext(), COVER_HEIGHT_DP);

        textPaint = new Paint();
        // Theme text size 1 also feeds the no-image title height in onMeasure, so the two stay in
        // step.
        textPaint.setTextSize(ThemeTextSizes.getTextSize(1));
        textPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(LeThemeOldApi.getBgColor());

        paddingTop = ViewUtils.dip2px(getContext(), 15);
    }

    protected void initTitleView() {
        titleView = new TextView(getContext());
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        titleView.setTextColor(LeThemeOldApi.getRssContentText());
        // Top gravity keeps the title at the top of the exact-height box that onMeasure gives it.
        titleView.setGravity(Gravity.TOP);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        addView(titleView);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        backgroundPaint.setColor(LeThemeOldApi.getBgColor());

        if (LeThemeManager.getInstance().isDarkTheme()) {
            titleView.setTextColor(LeThemeOldApi.getTextColor());
            textPaint.setColor(LeThemeOldApi.getRssContentSubReadedText());
        } else {
            titleView.setTextColor(TEXT_COLOR_LIGHT);
            textPaint.setColor(SUB_TEXT_COLOR);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (model.getImageCount() > 0 && model.mBitmaps.size() == 0) {
            drawCoverPlaceholder(canvas);
        }

        if (model.mBitmaps.size() > 0) {
            drawCover(canvas);
        }

        // The baseline sits at the top of the bottom padding, so the source line is drawn inside
        // the lower part of the title's box, beneath the top-aligned title text.
        final int textY = getMeasuredHeight() - paddingBottom;

        // The category is ellipsized at its end to fit 80 dp before it is drawn.
        int categoryALotWidth = ViewUtils.dip2px(getContext(), 80);

        if (model.getCategory().length() > 0) {
            String category = TextMeasureUtils.ellipsizeEnd(model.getCategory().trim(), textPaint, categoryALotWidth);
            // Drawn as source name, a bar, then category; for example, source "News" and category
            // "Sports" give "News|Sports".
            canvas.drawText(model.getSrcName() + "|" + category, paddingHorizontal, textY, textPaint);
        } else {
            canvas.drawText(model.getSrcName(), paddingHorizontal, textY, textPaint);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (model.getImageCount() > 0) {
            // Example: itemWidth 720, paddingHorizontal 28 and coverWidth 168 give 720 − 56 − 168
            // − 28 = 468. That leaves room for the two side insets, the cover, and a gap between
            // the title and the cover.
            textWidth = itemWidth - paddingHorizontal * 2 - coverWidth - paddingHorizontal;
            // The title box is exactly as tall as the cover, so up to two lines sit beside it.
            contentHeight = coverHeight;

            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        } else {
            textWidth = itemWidth - paddingHorizontal * 2;
            // Without images the title is one line in a box that is 25 dp plus the theme text size
            // tall.
            contentHeight = ViewUtils.dip2px(getContext(), TITLE_HEIGHT_DP)
                    + ThemeTextSizes.getTextSize(1);

            titleView.setSingleLine(true);
        }
        // EXACTLY specs fix the title's box whatever its text is, so the row height depends on
        // whether images exist, not on the title's length.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY);
        titleView.measure(widthSpec, heightSpec);

        int measuredHeight;
        // Playable cards drop the top padding, matching the zero offset used in onLayout and when
        // drawing the cover.
        if (model.isPlayable()) {
            measuredHeight = titleView.getMeasuredHeight() + paddingBottom;
        }else{
            measuredHeight = paddingTop + titleView.getMeasuredHeight() + paddingBottom;
        }

        setMeasuredDimension(itemWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (model.isPlayable()) {
            ViewUtils.layoutAt(titleView, paddingHorizontal, 0);
        }else{
            ViewUtils.layoutAt(titleView, paddingHorizontal, paddingTop);
        }

    }

    @Override
    public void setModel(FireworksCard model) {
        super.setModel(model);
        // Reads this.model, which super.setModel has just bound.
        titleView.setText(this.model.getTitle());
        // Redraws the source line, which is painted on the canvas rather than held by a child
        // view.
        invalidate();
    }

    private void drawCover(Canvas canvas) {

        // The cover's top lines up with the title's top, using the same offset that onLayout gives
        // the title.
        int top = paddingTop;
        if (model.isPlayable()) {
            top = 0;
        }
        int bottom = top + coverHeight;
        int right = getMeasuredWidth() - paddingHorizontal;
        int left = right - coverWidth;
        coverRect.set(left, top, right, bottom);
        Bitmap bitmap = model.mBitmaps.get(0);
        if (bitmap != null && !bitmap.isRecycled()) {
            LeBitmapUtil.setSuitCoverRect(sourceRect, coverWidth, coverHeight,
                    bitmap.getWidth(), bitmap.getHeight(), 0.2f, 0.2f);
            // Uses the base paint, so the cover fades in with the animator's alpha.
            canvas.drawBitmap(bitmap, sourceRect, coverRect, paint);
        }
    }

    private void drawCoverPlaceholder(Canvas canvas) {

        int top = paddingTop;
        if (model.isPlayable()) {
            top = 0;
        }
        int bottom = top + coverHeight;
        int right = getMeasuredWidth() - paddingHorizontal;
        int left = right - coverWidth;
        coverRect.set(left, top, right, bottom);
        canvas.drawRect(coverRect, backgroundPaint);
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        super.onImageLoaded(bitmap);
        // Asks for a new measure and layout pass after the base class starts the fade.
        requestLayout();
    }
}
