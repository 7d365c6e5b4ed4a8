/*
 * Draws one search entry as a fixed-height menu row: a rounded highlight when pressed, the entry's
 * icon at the left and its title after it. When the entry has an icon URL, the constructor starts
 * a CoverLoader. A loaded bitmap is scaled, stored back on the SearchItem, and followed by a
 * redraw posted to the UI thread, so the icon appears on a later frame.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LePaths;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.CoverLoader;
import unnamed.DensityUtils;
import unnamed.MenuItem;

@SuppressLint("ViewConstructor")
public class SearchItemView extends MenuItem {
    private static final int ITEM_HEIGHT_DP = 36;
    private static final int ICON_MARGIN_DP = 8;
    private static final int TEXT_SPACING_DP = 12;
    private static final int ICON_SIZE_DP = 20;

    private SearchItem searchItem;

    public SearchItemView(Context context, SearchItem item) {
        super(context);
        this.searchItem = item;
        initPaints();
    }

    public SearchItem getSearchItem() {
        return searchItem;
    }

    @Override
    public String getTitle() {
        return searchItem.getTitle();
    }

    private void initPaints() {
        final int iconSize = DensityUtils.dip2px(getContext(), ICON_SIZE_DP);
        // A null or empty icon URL starts no load, and the row then draws text only.
        if (searchItem.getIconUrl() != null && !searchItem.getIconUrl().isEmpty()) {
            // The listener writes to this captured item, so the loaded icon is kept on the
            // SearchItem rather than on the view.
            final SearchItem item = searchItem;
            CoverLoader mCoverLoader =
                    new CoverLoader(getContext(), LePaths.getIconCacheDir()
                            , searchItem.getTitle(), searchItem.getIconUrl(), false);
            mCoverLoader.setListener(new CoverLoader.CoverLoadListener() {
                // A failed load leaves the icon null; onDraw still reserves the icon's space.
                @Override
                public void onLoadFailed(byte result) {
                }

                @Override
                public void onTitleCoverLoaded(String title, Bitmap bitmap) {
                }

                @Override
                public void onCoverLoaded(Bitmap bitmap) {
                    // Fresh and cached covers are both scaled to a square of iconSize pixels,
                    // ignoring the source's aspect ratio, so a 64x32 bitmap becomes 20x20 at
                    // density 1.
                    Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
                    item.setIcon(iconBitmap);
                    // invalidate is posted to the UI thread through LeControlCenter rather than
                    // called directly from the callback.
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            invalidate();
                        }
                    });
                }

                @Override
                public void onCachedCoverLoaded(Bitmap bitmap) {
                    Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
                    item.setIcon(iconBitmap);
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            invalidate();
                        }
                    });
                }
            });
            mCoverLoader.load();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Width is the larger of the offered size and the title's text width, so a long title can
        // make the row wider than its parent offered.
        int minWidth = getTextWidth();
        setMeasuredDimension(minWidth > measureWidth ? minWidth : measureWidth,
                DensityUtils.dip2px(getContext(), ITEM_HEIGHT_DP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            // The pressed highlight is a rounded rectangle inset by toPixels(4) on each side,
            // filled with a translucent gray chosen by the theme.
            ref.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            int pressPadding = toPixels(4);
            ref.inset(pressPadding, pressPadding);
            if (LeThemeManager.getInstance().isDarkTheme()) {
                backgroundPaint.setColor(0x66333333);
            } else {
                backgroundPaint.setColor(0x66757575);
            }
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            int corner = toPixels(2);
            canvas.drawRoundRect(ref, corner, corner, backgroundPaint);
        }

        Bitmap icon = searchItem.getIcon();
        int iconMargin = DensityUtils.dip2px(getContext(), ICON_MARGIN_DP);
        if (icon != null) {
            // The icon is centred vertically; at density 1, a 20 px icon in a 36 px row sits at y
            // 8.
            int iconY = (getMeasuredHeight() - icon.getHeight()) / 2;
            canvas.drawBitmap(icon, iconMargin, iconY, LeThemeOldApi.getIconPaint());
        }

        // Without an icon the same 20 dp is reserved, so the text starts at 8 + 20 + 12 = 40 px at
        // density 1 whether or not the icon has loaded.
        int iconWidth = icon != null ? icon.getWidth()
                : DensityUtils.dip2px(getContext(), ICON_SIZE_DP);
        int x = iconMargin + iconWidth + DensityUtils.dip2px(getContext(),TEXT_SPACING_DP);
        int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);

        if (LeThemeManager.getInstance().isDarkTheme()) {
            textPaint.setColor(0xff707070);
        } else {
            textPaint.setColor(0xff000000);
        }
        canvas.drawText(searchItem.getTitle(), x, y, textPaint);
    }

}
