/*
 * Header strip for a card group that draws a tag icon and its label at a fixed 45dp height across
 * the full given width. The constructor picks the icon and localized label from the tag string:
 * "funny", "news", "image" or "video". onThemeChanged sets the text size and color and tints the
 * icon in the dark theme. For any other tag the icon stays null and onDraw draws nothing.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ViewUtils;
import unnamed.ClickableOverlay;

public class FireworksTagView extends ClickableOverlay {

    private static final int TAG_HEIGHT_DP = 45;

    private int leftPadding;
    private int height;

    private Drawable icon;
    private String label;

    private Paint textPaint;

    public FireworksTagView(Context context, String tag) {
        super(context);

        // Turns on drawing so onDraw runs for this container view.
        setWillNotDraw(false);
        if (tag.equals("funny")) {
            icon = LeTheme.getDrawable("card_tag_joke");
            label = getContext().getString(R.string.fireworks_tag_joke);
        } else if (tag.equals("news")) {
            icon = LeTheme.getDrawable("card_tag_news");
            label = getContext().getString(R.string.fireworks_tag_news);
        } else if (tag.equals("image")) {
            icon = LeTheme.getDrawable("card_tag_image");
            label = getContext().getString(R.string.fireworks_tag_image);
        } else if (tag.equals("video")) {
            icon = LeTheme.getDrawable("card_tag_video");
            label = getContext().getString(R.string.fireworks_tag_video);
        }
        leftPadding = ViewUtils.dip2px(getContext(), 14);
        height = ViewUtils.dip2px(getContext(), TAG_HEIGHT_DP);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        // Must come after textPaint is created, since onThemeChanged writes to it.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        textPaint.setTextSize(ThemeTextSizes.getTextSize(1));
        if (LeThemeManager.getInstance().isDarkTheme()) {
            textPaint.setColor(LeThemeOldApi.getTextColor());
            if (icon != null) {
                icon.setColorFilter(ColorFilterUtils.getNightModeFilter());
            }
        } else {
            // The light theme uses a fixed gray, and clearing the filter undoes a night tint
            // applied earlier.
            textPaint.setColor(0xFFA8A8A8);
            if (icon != null) {
                icon.setColorFilter(null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the height spec and always takes the fixed 45dp height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is vertically centred at a 14dp left inset. The label starts 8dp after the
        // icon, on the baseline from getCenteredY. The label is drawn only when there is an icon.
        int x = leftPadding;
        if (icon != null) {
            int y = (getMeasuredHeight() - icon.getIntrinsicHeight()) / 2;
            icon.setBounds(x, y, x + icon.getIntrinsicWidth(), y + icon.getIntrinsicHeight());
            icon.draw(canvas);

            x += icon.getIntrinsicWidth() + ViewUtils.dip2px(getContext(), 8);
            y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
            canvas.drawText(label, x, y, textPaint);
        }
    }

}
