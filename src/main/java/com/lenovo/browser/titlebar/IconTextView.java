/*
 * Draws a fixed-size menu item: a bitmap icon centered horizontally near the top, with one line of
 * text centered below it. setIcon and setText only load resources into fields, and onDraw reads
 * them. Nothing is drawn until both are set. Neither setter asks for a redraw itself, so a view
 * that is already drawn shows a change only after its next invalidation.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.MenuItemBase;
import unnamed.ViewUtils;

public class IconTextView extends MenuItemBase {

    public static final int ITEM_WIDTH = 72;
    public static final int ITEM_HEIGHT = 88;
    private static final int TEXT_SIZE = 14;
    private static final int ICON_TOP = 10;
    private static final int TEXT_GAP = 16;
    private Bitmap icon;
    private String text;
    private Paint paint;

    public IconTextView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * The paint is shared by every draw. Its color is read from the theme and its 14 dip text size
     * is converted to pixels once, here at construction.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(LeThemeOldApi.getSubTextColor());
        paint.setTextSize(ViewUtils.dip2px(getContext(), TEXT_SIZE));
    }

    public void setIcon(int iconId) {
        icon = LeBitmapUtil.getBitmap(getContext(), iconId);
    }

    public void setText(int strId) {
        text = getContext().getString(strId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item always takes 72 by 88 dip converted to pixels, whatever the parent's measure
        // specs allow.
        setMeasuredDimension(ViewUtils.dip2px(getContext(), ITEM_WIDTH),
                ViewUtils.dip2px(getContext(), ITEM_HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null && text != null) {
            // The icon's left x, which centers it horizontally.
            int iconX = (getMeasuredWidth() - icon.getWidth()) / 2;
            int iconY = ViewUtils.dip2px(getContext(), ICON_TOP);
            canvas.drawBitmap(icon, iconX, iconY, null);

            // textY is the text baseline, placed 16 dip below the icon's bottom edge. For example,
            // at density 2 with a 40 px tall icon: 20 px top + 40 px icon + 32 px gap puts the
            // baseline at 92 px.
            int textY = icon.getHeight()
                    + ViewUtils.dip2px(getContext(), TEXT_GAP) + iconY;
            int textX = TextMeasureUtils.getCenteredX(getMeasuredWidth(),
                    paint, text);
            canvas.drawText(text, textX, textY, paint);
        }
    }
}
