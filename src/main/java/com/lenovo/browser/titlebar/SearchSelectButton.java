/*
 * Draws the selected search engine's icon followed by a dropdown arrow. setSearchGroup stores the
 * group and starts a CoverLoader download of the icon for the selected item, or for the first item
 * when none is selected. When the bitmap arrives, it is scaled to an iconSize square, stored on
 * the item, and a redraw is posted to the UI thread. onDraw paints that stored icon and, for
 * groups with more than one item, the arrow; onThemeChanged switches the icon paint's night filter
 * and reloads the arrow.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LePaths;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.CoverLoader;
import unnamed.DensityUtils;
import unnamed.ThemedView;

public class SearchSelectButton extends ThemedView {
    /**
     * Values in dp, converted to pixels with DensityUtils.dp2px in the constructor.
     */
    private static final int ICON_PADDING = 5;
    private static final int ICON_SIZE = 20;
    private SearchGroup searchGroup;
    private Drawable arrowIcon;
    private Paint iconPaint;
    private int iconPadding;
    private int iconSize;

    public SearchSelectButton(Context context) {
        super(context);

        this.setTag("search_select_button");
        iconPaint = new Paint();
        iconPadding = DensityUtils.dp2px(getContext(), ICON_PADDING);
        iconSize = DensityUtils.dp2px(getContext(), ICON_SIZE);

        // Called here so that arrowIcon and the paint filter exist before the first measure or
        // draw; onMeasure and onDraw both use arrowIcon.
        onThemeChanged();
    }

    public void setSearchGroup(SearchGroup groups) {
        searchGroup = groups;
        loadThumbnail();
    }

    /**
     * Returns early when nothing is selected and the item list is null. A load starts only when
     * the item has a non-empty icon URL; otherwise the item keeps whatever icon it already holds.
     */
    private void loadThumbnail() {
        if (searchGroup != null) {
            SearchItem item = searchGroup.getSelected();

            if (item == null) {
                if (searchGroup.getItems() == null) {
                    return;
                } else {
                    item = searchGroup.getItems().get(0);
                }
            }

            if (item != null) {
                if (item.getIconUrl() != null && !item.getIconUrl().isEmpty()) {
                    CoverLoader cl = new CoverLoader(
                        getContext(), LePaths.getIconCache(), item.getTitle(), item.getIconUrl(), false);
                    // Final copy so that the listener callbacks can store the bitmap on the item
                    // that was chosen at load time.
                    final SearchItem target = item;
                    cl.setListener(new CoverLoader.CoverLoadListener() {
                            @Override
                            public void onCached(Bitmap cover) {
                                // Both onCached and onLoaded scale the bitmap to a square of
                                // iconSize pixels and post invalidate to the UI thread, because
                                // Android views must be invalidated there.
                                Bitmap b = Bitmap.createScaledBitmap(cover, iconSize, iconSize, false);
                                target.setIcon(b);

                                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        invalidate();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(byte progress) {
                            }

                            @Override
                            public void onLoadedWithKey(String s, Bitmap bitmap) {
                            }

                            @Override
                            public void onLoaded(Bitmap cover) {
                                Bitmap b = Bitmap.createScaledBitmap(cover, iconSize, iconSize, false);
                                target.setIcon(b);
                                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        invalidate();
                                    }
                                });
                            }
                        });

                    cl.load();
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            iconPaint.setColorFilter(ColorFilterUtils.getNightColorFilter());
        } else {
            iconPaint.setColorFilter(null);
        }
        arrowIcon = LeResources.getInstance().getDrawable("search_icon_arrow");
    }

    /**
     * Uses the spec sizes as given. Only a zero width falls back to arrow width + padding + icon
     * size; for example a 24 px arrow, 10 px padding and a 40 px icon give 74.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int height = heightSize;
        int width = widthSize;

        if (width == 0) {
            width = arrowIcon.getIntrinsicWidth() + iconPadding + iconSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * The icon sits at x 0 and is centred vertically, so a 48 px height with a 40 px icon gives y
     * 4. The arrow starts at icon width + padding. Nothing is drawn, arrow included, until the
     * item has an icon.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (searchGroup != null) {
            SearchItem item = searchGroup.getSelected();
            if (item == null) {
                if (searchGroup.getItems() == null || searchGroup.getItems().isEmpty()) {
                    return;
                }
                item = searchGroup.getItems().get(0);
            }

            if (item != null) {
                Bitmap icon = item.getIcon();
                if (icon != null) {
                    canvas.drawBitmap(icon, 0, (getMeasuredHeight() - icon.getHeight()) / 2, iconPaint);

                    int x = icon.getWidth() + iconPadding;
                    int y = (getMeasuredHeight() - arrowIcon.getIntrinsicHeight()) / 2;
                    // The arrow appears only when there is more than one engine to choose from.
                    if (searchGroup.getItems().size() > 1) {
                        if (isFocused()) {
                            DensityUtils.drawThemeDrawable(canvas, arrowIcon, x, y);
                        } else {
                            DensityUtils.drawThemeDrawable(canvas, arrowIcon, x, y);
                        }
                    }

                }
            }
        }
    }
}
