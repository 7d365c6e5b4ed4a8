/*
 * Base card view that binds a FireworksCard, loads up to three of its images, fades them in, and
 * draws a divider and a press highlight. setModel clears the outgoing card's bitmaps and works out
 * how many images to fetch. dispatchModelState then uses the card's mImageLoadState to start,
 * retry or replay loading, and loader callbacks act only if their card is still bound. Subclasses
 * override initViews, onMeasure, onDraw and onImageLoaded and share the padding, size, paint and
 * model fields. The shared paint's alpha goes from 100 to 255 over 500 ms, once per bound card.
 */
package com.lenovo.browser.fireworks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.BaseFrameView;
import unnamed.BitmapLoader;
import unnamed.FetchRequest;
import unnamed.ImageFetcher;
import unnamed.ViewUtils;

public class FireworksItemView extends BaseFrameView {

    /**
     * Computed when the class loads, from LeFireworksManager.sContext, so that context has to be
     * set before this class is first used.
     */
    private static final int PREVIEW_MAX_WIDTH = getPreviewMaxWidth();
    private static final int PREVIEW_MAX_HEIGHT = getPreviewMaxHeight();

    protected static final int TEXT_COLOR_LIGHT = 0xff37322c;
    protected static final int SUB_TEXT_COLOR = 0xffc3c0b9;

    protected static final int DEFAULT_MARGIN_DP = 16;
    private static final int PADDING_H_DP = 14;
    private static final int EXTRA_SPACING_DP = 30;
    private static final int PADDING_TOP_DP = 15;
    private static final int PADDING_BOTTOM_DP = 16;

    private static final int PREVIEW_HEIGHT_DP = 200;
    
    private static final int LIGHT_DIVIDER_COLOR = 0xfff5f3ed;
    private static final int DARK_DIVIDER_COLOR = 0xff1b1e24;
    
    
    /**
     * Subclasses draw their bitmaps with this paint, so the fade animator's alpha applies to them.
     */
    protected Paint paint;
    protected ValueAnimator fadeAnimator;
    /**
     * True only when the bound card has three or more images.
     */
    protected boolean multiImage = false;

    protected int paddingHorizontal;
    protected int itemWidth;
    protected int itemHeight;
    protected int paddingTop;
    protected int paddingBottom;

    protected FireworksCard model;

    /**
     * Makes the fade run once per binding; setModel resets it.
     */
    protected boolean fadeStarted = false;

    private Drawable dividerDrawable;
    private ItemOperationListener operationListener;
    /**
     * Number of images to fetch for the bound card: 0, 1 or 3.
     */
    private int imageCount;
    private int dividerColor;
    public FireworksItemView(Context context) {
        super(context);
        // Without this, onDraw would not be called for this frame view.
        setWillNotDraw(false);
        // Runs the subclass override before the subclass's own constructor body, so overrides must
        // not rely on fields that the subclass constructor sets.
        initViews();
    }

    protected void initViews() {
        paint = new Paint();
        paddingHorizontal = ViewUtils.dip2px(getContext(), PADDING_H_DP);
        paddingTop = ViewUtils.dip2px(getContext(), PADDING_TOP_DP);
        paddingBottom = ViewUtils.dip2px(getContext(), PADDING_BOTTOM_DP);

        // ValueAnimator needs API 11. Below that, fadeAnimator stays null and onImageLoaded skips
        // the fade.
        if (Build.VERSION.SDK_INT >= 11) {
            fadeAnimator = new ValueAnimator();
            fadeAnimator.setIntValues(100, 255);
            fadeAnimator.setDuration(500);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        int alpha = (Integer) animation.getAnimatedValue();
                        // Each animation step sets the shared paint's alpha and redraws, so the
                        // bitmaps brighten from 100 to 255.
                        paint.setAlpha(alpha);
                        invalidate();
                    }
                }
            });
        }
    }

    @Override
    public void onThemeChanged() {
        // The divider drawable and the press colour are both reloaded whenever the theme changes.
        dividerDrawable = LeTheme.getDrawable("divide_line");
        if (!LeThemeManager.getInstance().isDarkTheme()) {
            dividerColor = LIGHT_DIVIDER_COLOR;
        } else {
            dividerColor = DARK_DIVIDER_COLOR;
        }
    }

    /**
     * mImageLoadState drives loading: 0 is not started, 1 is loading, 2 is all bitmaps present, 3 is
     * failed. A failed card is retried the next time it is bound.
     */
    private void dispatchModelState() {
        if (model == null) {
            return;
        }
        switch (model.mImageLoadState) {
            case 0:
                // not loaded yet: start loading
                model.mImageLoadState = 1;
                loadAllImages();
                break;
            case 3:
                // load failed: retry
                model.clearBitmaps();
                model.mImageLoadState = 1;
                loadAllImages();
                break;
            case 2:
                // all images loaded
                for (int i = 0; i != imageCount; ++i) {
                    // Replaying the callback for bitmaps that are already cached starts the fade,
                    // and the subclass relayout, on a fresh binding.
                    onImageLoaded(model.mBitmaps.get(i));
                }
                break;
            // State 1 does nothing here; loads already in flight report back through their
            // callbacks.
            default:
        }

    }

    protected void onImageLoaded(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (!fadeStarted) {
                fadeStarted = true;
                // Ending a running animation first makes start() replay the fade from alpha 100.
                if (fadeAnimator.isRunning()) {
                    fadeAnimator.end();
                }
                fadeAnimator.start();
            }
        }
    }

    private void loadAllImages() {
        for (int i = 0; i != imageCount; ++i) {
            // Fetches the first imageCount URLs by index.
            loadImage(model.getImageUrl(i));
        }
    }

    private void loadImage(String url) {
        ImageFetcher.Callback callback = new ImageFetcher.Callback() {
            @Override
            public void onFetched(final Bitmap bitmap, final Object data) {
                // data is the card passed into the FetchRequest; the identity check drops results
                // for a card that is no longer bound here.
                if (model != null && data == model) {
                    model.addBitmap(bitmap);
                    onImageLoaded(bitmap);
                    // Moves to state 2 only from state 1, so a failure already recorded stays. For
                    // example, with three images where two arrive and one fails, the card stays in
                    // state 3 and is retried on its next binding.
                    if (model.mImageLoadState == 1
                            && model.mBitmaps.size() == imageCount) {
                        model.mImageLoadState = 2;
                    }
                }
            }

            @Override
            public void onFetchedInBackground(final Bitmap bitmap, final Object data) {
                // Background results are posted to the UI thread after 50 ms before they touch the
                // card or the view.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (model != null && data == model) {
                            model.addBitmap(bitmap);
                            onImageLoaded(bitmap);
                            if (model.mImageLoadState == 1
                                    && model.mBitmaps.size() == imageCount) {
                                model.mImageLoadState = 2;
                            }
                        }
                    }
                }, 50L);
            }

            @Override
            public void onFetchFailed(String error, Object data) {
                if (model != null && data == model) {
                    // One failed image marks the whole card as failed, even if its other images
                    // have arrived.
                    model.mImageLoadState = 3;
                }
                Logger.log("riley", "fetchImage Fail : " + error);
            }
        };

        FetchRequest request = new FetchRequest(url, callback,
                PREVIEW_MAX_WIDTH, PREVIEW_MAX_HEIGHT, model);
        BitmapLoader.getInstance().submit(request);
    }

    public void setModel(FireworksCard model) {
        // Rebinding the same card keeps its bitmaps and its fade state.
        if (model == this.model) {
            return;
        }

        if (this.model != null) {
            this.model.clearBitmaps();
        }

        this.model = model;
        fadeStarted = false;

        if (this.model != null) {
            // Example: 1 or 2 images give 1, 5 images give 3, and 0 gives 0.
            if (this.model.getImageCount() > 0 && this.model.getImageCount() < 3) {
                imageCount = 1;
            } else if (this.model.getImageCount() >= 3) {
                imageCount = 3;
            } else {
                imageCount = 0;
            }
        } else {
            imageCount = 0;
        }
        // Has to run after imageCount is set, because loading and replay both loop up to it.
        dispatchModelState();

        multiImage = model == null || model.getImageCount() < 3 ? false : true;
        invalidate();
    }

    public void releaseModel() {
        if (model != null) {
            model.clearBitmaps();
            model = null;
        }
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        this.operationListener = listener;
    }

    interface ItemOperationListener {
        void onItemOperation(View view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the screen width, whatever the spec says, with a default height of half that
        // width.
        itemWidth = ViewUtils.getScreenWidth(getContext());
        itemHeight = itemWidth / 2;
        setMeasuredDimension(itemWidth, itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Playable cards get no divider; otherwise it spans the inset width at the top edge, using
        // its intrinsic height.
        if (!model.isPlayable()) {
            dividerDrawable.setBounds(paddingHorizontal, 0, getMeasuredWidth() - paddingHorizontal, dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        }
    }

    public void reset() {
    }

    public static int getPreviewMaxHeight() {
        return ViewUtils.dip2px(LeFireworksManager.sContext, PREVIEW_HEIGHT_DP);
    }

    public static int getPreviewMaxWidth() {
        return ViewUtils.getScreenWidth(LeFireworksManager.sContext);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press fills the background with the divider colour; up or cancel clears it
                // with colour 0, which is transparent.
                setBackgroundColor(dividerColor);
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0);
                break;
        }
    	// The event still goes to super, so normal click handling keeps working.
    	return super.onTouchEvent(event);
    }
}
