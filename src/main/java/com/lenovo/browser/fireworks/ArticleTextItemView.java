/*
 * Shows a card's body text as a full-width TextView, with a 332x180 dp cover drawn below it when
 * the card has images. The base constructor runs initViews first, which creates the rects, the
 * placeholder paint and the cover size; this constructor then builds the text view and applies
 * theme colours. onMeasure adds top padding, text height and bottom padding, plus one horizontal
 * gap and the cover height when images exist. onDraw anchors the cover, or a plain placeholder
 * rectangle, to the bottom-right corner, and each loaded bitmap triggers a new layout.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ViewUtils;

public class ArticleTextItemView extends FireworksItemView {

    private static final int COVER_WIDTH_DP = 332;
    private static final int COVER_HEIGHT_DP = 180;

    private TextView textView;
    private Rect coverRect;
    private Rect sourceRect;
    private Paint backgroundPaint;

    private int coverWidth;
    private int coverHeight;

    public ArticleTextItemView(Context context) {
        super(context);
        // Has to run after super(context), because it reads paddingHorizontal, which the base
        // initViews sets.
        initTextView();
        // Called here and not from initViews, because it sets the text view's colour and the text
        // view does not exist yet while the base constructor is running.
        onThemeChanged();
    }

    protected void initTextView() {
        textView = new TextView(getContext());
        textView.setTextSize(16);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        // Side padding inside the match-parent text view lines the text up with the cover's inset
        // edges.
        textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        textView.setLineSpacing(0, 1.2f);
        addView(textView);
    }

    @Override
    protected void initViews() {
        super.initViews();

        coverRect = new Rect();
        sourceRect = new Rect();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(LeThemeOldApi.getBgColor());

        coverWidth = ViewUtils.dip2px(getContext(), COVER_WIDTH_DP);
        coverHeight = ViewUtils.dip2px(getContext(), COVER_HEIGHT_DP);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        backgroundPaint.setColor(LeThemeOldApi.getBgColor());

        if (LeThemeManager.getInstance().isDarkTheme()) {
            textView.setTextColor(LeThemeOldApi.getRssContentText());
        } else {
            textView.setTextColor(TEXT_COLOR_LIGHT);
        }
    }

    @Override
    public void setModel(FireworksCard model) {
        super.setModel(model);

        // indent the text with two ideographic spaces when there is no image
        if (this.model.getImageCount() <= 0) {
            textView.setText("　　" + model.getText().trim());
        }else{
            textView.setText(model.getText().trim());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int imageCount = model.getImageCount();
        // The parent's specs are passed through unchanged, so the text width follows the width the
        // parent offers rather than itemWidth.
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        // Playable cards drop the top padding so the text starts flush with the top edge.
        if (model.isPlayable()) {
            paddingTop = 0;
        } else {
            paddingTop = ViewUtils.dip2px(getContext(), 15);
        }
        // Example: paddingTop 30, text 60, paddingBottom 32, paddingHorizontal 28 and coverHeight
        // 360 give 30 + 60 + 32 = 122, then 122 + 28 + 360 = 510 when the card has images.
        itemHeight = paddingTop + textView.getMeasuredHeight() + paddingBottom;
        if (imageCount > 0) {
            itemHeight += paddingHorizontal + coverHeight;
        }

        // itemWidth was set by the base onMeasure to the screen width.
        setMeasuredDimension(itemWidth, itemHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the text is a child view; the cover is painted in onDraw, in the space onMeasure
        // reserved below the text.
        ViewUtils.layoutAt(textView, 0, paddingTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While images are expected but none has arrived yet, a background-coloured box holds the
        // cover's place.
        if (model.getImageCount() > 0 && model.mBitmaps.size() == 0) {
            drawPlaceholder(canvas);
        }

        if (model.mBitmaps.size() > 0) {
            drawCover(canvas);
        }
    }

    private void drawPlaceholder(Canvas canvas) {

        // The cover's bottom edge sits paddingBottom above the view's bottom, and its right edge
        // is inset by paddingHorizontal. Example: with width 720, paddingHorizontal 28 and
        // coverWidth 664, right is 692 and left is 28.
        int top = getMeasuredHeight() - paddingBottom - coverHeight;
        int bottom = top + coverHeight;
        int right = getMeasuredWidth() - paddingHorizontal;
        int left = right - coverWidth;

        coverRect.set(left, top, right, bottom);
        canvas.drawRect(coverRect, backgroundPaint);
    }

    private void drawCover(Canvas canvas) {
        int top = getMeasuredHeight() - paddingBottom - coverHeight;
        int bottom = top + coverHeight;
        int right = getMeasuredWidth() - paddingHorizontal;
        int left = right - coverWidth;

        coverRect.set(left, top, right, bottom);

        Bitmap bitmap = model.mBitmaps.get(0);
        // Only the first bitmap is used, and a null or recycled one is skipped, so nothing covers
        // that area on this pass.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Fills sourceRect from the cover and bitmap sizes; drawBitmap then scales that part
            // of the bitmap into coverRect.
            LeBitmapUtil.setSuitCoverRect(sourceRect, coverWidth, coverHeight,
                    bitmap.getWidth(), bitmap.getHeight(), 0.2f, 0.2f);
            // Uses the base paint, whose alpha the fade animator raises, so the cover fades in.
            canvas.drawBitmap(bitmap, sourceRect, coverRect, paint);
        }
    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        super.onImageLoaded(bitmap);

        // Asks for a new measure and layout pass once the base class has started the fade for the
        // new bitmap.
        requestLayout();
    }

}
