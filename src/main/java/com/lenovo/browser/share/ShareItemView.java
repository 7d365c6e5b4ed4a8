/*
 * One tile of the share grid. It draws an icon centred near the top and its title centred below
 * it, at a fixed 90 dp height. In themed mode the text colour and background come from the theme
 * and update in onThemeChanged. Otherwise a fixed resource colour and text size are used.
 */
package com.lenovo.browser.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ThemedView;
import unnamed.ViewUtils;

public class ShareItemView extends ThemedView {

    /**
     * Public because ShareDialog sizes its rows and grid from it.
     */
    public static final int ITEM_HEIGHT = 90;
    private static final int TEXT_GAP = 15;
    private static final int ICON_TOP = 16;
    private static final int ICON_SIZE = 44;

    private Paint paint;
    private String title = "";
    private Drawable icon;
    private int iconSize;
    private boolean themed;

    public ShareItemView(Context context) {
        this(context, true);
    }

    public ShareItemView(Context context, boolean themed) {
        super(context);
        // initPaint runs before themed is assigned, so its onThemeChanged call sees themed still
        // false and does nothing. The call after the assignment applies the theme colours.
        initPaint(themed);
        this.themed = themed;
        onThemeChanged();
    }

    private void initPaint(boolean themed) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The icon size in pixels is computed once here and reused by every draw.
        iconSize = ViewUtils.dipToPx(getContext(), ICON_SIZE);
        if (themed) {
            paint.setTextSize(ThemeTextSizes.getItemTextSize());
            onThemeChanged();
        } else {
            paint.setTextSize(getResources().getDimension(R.dimen.textsize_1));
            paint.setColor(getResources().getColor(R.color.dialog_content_text));
        }
    }

    @Override
    public void onThemeChanged() {
        if (themed) {
            paint.setColor(LeThemeOldApi.getDialogContentTextColor());
            ViewUtils.setBackground(this, LeTheme.getDrawable("common_card_item_bg"));
        }
    }

    public void setTitle(int res) {
        title = getResources().getString(res);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int id) {
        icon = getContext().getResources().getDrawable(id);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent: a quarter of the dialog width when ShareDialog measures it.
        // Height is fixed at 90 dp.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewUtils.dipToPx(getContext(), ITEM_HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ///draw icon
        int offsetIcon = ViewUtils.dipToPx(getContext(), ICON_TOP);

        if (icon != null) {
            // The icon is centred horizontally with its top 16 dp down. A 270 px tile and a 132 px
            // icon give left = 69.
            int l = (getMeasuredWidth()-iconSize) / 2;
            icon.setBounds(l, offsetIcon, l + iconSize, offsetIcon + iconSize);
            icon.draw(canvas);
        }

        ///draw text
        int startx = TextMeasureUtils.getCenteredX(getMeasuredWidth(), paint, title);
        // The text baseline sits 16 + 44 + 15 = 75 dp from the top whether or not an icon is set.
        int offsetText = offsetIcon + iconSize + ViewUtils.dipToPx(getContext(), TEXT_GAP);
        canvas.drawText(title, startx, offsetText, paint);
    }
}
