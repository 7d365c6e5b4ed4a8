/*
 * Draws the cover of a card. It shows the item's bitmap cropped to fill the view, or a placeholder
 * with a centred loading bitmap when images are off or no bitmap is present, and in every case
 * adds a translucent dark title bar with the item's summary2 text. setItemModel stores the model
 * and, when images are on and the model has no bitmap, starts an image load through ImageLoader. A
 * finished load is stored on the model and triggers a redraw. The loading bitmap is static and
 * loaded once for all instances, and theme changes swap the placeholder, the title color and a
 * night color filter for bitmaps.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.CoverLoader;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.ThemeAware;
import unnamed.ViewUtils;

public class RssItemImageView extends View implements ThemeAware {

    /**
     * Height of the title bar in dp, converted once into titleBarHeight.
     */
    private static final int titleBarDp = 32;

    private Paint shadePaint;
    private Paint titlePaint;
    private Paint bitmapPaint;
    private Drawable placeholderDrawable;
    private Rect imageBounds;
    private Rect coverSrcRect;
    private Rect titleBarBounds;
    private int titleBarHeight;
    private LeRssItemModel itemModel;
    /**
     * Shared by every instance and loaded by the first one constructed.
     */
    private static Bitmap loadingBitmap;
    private CoverLoader pendingRequest;
    private ImageLoadCallback imageCallback;

    public RssItemImageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        if (loadingBitmap == null) {
            loadingBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.rss_loading_bitmap);
        }
        shadePaint = new Paint();
        shadePaint.setColor(0x99000000);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        imageBounds = new Rect();
        coverSrcRect = new Rect();
        titleBarBounds = new Rect();
        titleBarHeight = ViewUtils.dpToPx(getContext(), titleBarDp);
        onThemeChanged();
        // Stores a finished bitmap on the current model, so it lives with the model rather than
        // the view, and asks for a redraw; load start and failure do nothing.
        imageCallback = new ImageLoadCallback() {
            @Override
            public void onResourceReady(Bitmap resource, ImageLoader.ImageSource source) {
                if (itemModel != null) {
                    itemModel.setBitmap(resource);
                    // postInvalidate may be called from any thread, so the load result need not
                    // arrive on the UI thread.
                    postInvalidate();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }
        };
    }

    public void setItemModel(LeRssItemModel itemModel) {
        this.itemModel = itemModel;
        loadImage();
    }

    @Override
    public void onThemeChanged() {
        placeholderDrawable = LeResources.getInstance().getDrawable("rss_subitem_head_bg");
        // Dark themes draw bitmaps through the night color filter and use the theme text color for
        // the title; other themes use no filter and white.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            bitmapPaint.setColorFilter(ColorFilterUtils.getNightFilter());
            titlePaint.setColor(LeThemeOldApi.getTextColor());
        } else {
            bitmapPaint.setColorFilter(null);
            titlePaint.setColor(Color.WHITE);
        }
        titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        imageBounds.set(0, 0, width, height);
        // The title bar covers the bottom titleBarHeight pixels across the full width.
        int barTop = height - titleBarHeight;
        titleBarBounds.set(0, barTop, width, height);
        Bitmap bitmap = itemModel.getBitmap();
        if (LeRssManager.getInstance().isImageOn() && bitmap != null) {
            // A recycled bitmap is skipped, leaving only the title bar drawn over this area.
            if (bitmap != null && !bitmap.isRecycled()) {
                // setSuitCoverRect picks the source region of the bitmap that is scaled into the
                // view bounds, with 0.2f passed for both axes.
                LeBitmapUtil.setSuitCoverRect(coverSrcRect, getMeasuredWidth(),
                        getMeasuredHeight(), bitmap.getWidth(), bitmap.getHeight(), 0.2f, 0.2f);
                canvas.drawBitmap(bitmap, coverSrcRect, imageBounds, bitmapPaint);
            }
        } else {
            placeholderDrawable.setBounds(imageBounds);
            placeholderDrawable.draw(canvas);
            if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
                // The top term simplifies to (height - bitmap height) / 2, so a 600 px view and a
                // 100 px bitmap give 250, and a 1000 px width gives a left of 450.
                int left = (getMeasuredWidth() - loadingBitmap.getWidth()) >> 1;
                int top = ((height - barTop - loadingBitmap.getHeight()) + barTop) >> 1;
                canvas.drawBitmap(loadingBitmap, left, top, bitmapPaint);
            }
        }
        canvas.drawRect(titleBarBounds, shadePaint);
        int titleLeft = ThemeTextSizes.getSpacing(2);
        // The baseline is centred vertically in the title bar; the left offset is theme spacing 2.
        int titleTop = titleBarBounds.top + TextMeasureUtils.getCenteredY(titleBarHeight, titlePaint);
        canvas.drawText(itemModel.getSummary2(), titleLeft, titleTop, titlePaint);
    }

    /**
     * With images off, or with a bitmap already on the model, it only redraws; otherwise it
     * requests the picture URL when it is non-empty.
     */
    private void loadImage() {
        if (!LeRssManager.getInstance().isImageOn()) {
            postInvalidate();
        } else if (itemModel.getBitmap() == null) {
            String url = itemModel.getPicUrl();
            if (url != null && url.length() > 0) {
                if (imageCallback != null) {
                    // The model is captured at request time for the comparison in the callback
                    // below.
                    final LeRssItemModel requested = itemModel;
                    // Start and failure events are forwarded unchanged to imageCallback.
                    ImageLoader.with(getContext()).load(url).into(new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(Bitmap resource, ImageLoader.ImageSource source) {
                            // A result for an item this view no longer shows is dropped.
                            if (requested == itemModel) {
                                imageCallback.onResourceReady(resource, source);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            imageCallback.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageCallback.onLoadFailed(errorDrawable);
                        }
                    });
                }
            }
        } else {
            postInvalidate();
        }
    }
}
