package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ThemeListener;

/**
 * One figure of the month: an icon, the figure's name and its value under it.
 */
public class TrafficItemView extends View implements ThemeListener {

    private static final float HEIGHT_DP = 72;
    private final String title;
    private String value = "";
    private Drawable icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrafficItemView(Context context, int titleResId) {
        super(context);
        title = context.getString(titleResId);
        onThemeChanged();
    }

    public void setData(String value) {
        this.value = value == null ? "" : value;
        invalidate();
    }

    public String getData() {
        return value;
    }

    public void setStateIconDrawable(Drawable drawable) {
        icon = drawable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (HEIGHT_DP * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int line = getHeight() / 3;
        if (icon != null) {
            int size = Math.min(line, icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : line);
            int left = (getWidth() - size) / 2;
            icon.setBounds(left, 0, left + size, size);
            icon.draw(canvas);
        }
        canvas.drawText(title, (getWidth() - paint.measureText(title)) / 2, 2 * line - paint.descent(), paint);
        canvas.drawText(value, (getWidth() - paint.measureText(value)) / 2, 3 * line - paint.descent(), paint);
    }

    @Override
    public void onThemeChanged() {
        paint.setTextSize(ThemeTextSizes.getSubTitleTextSize());
        paint.setColor(LeTheme.getColor("Settings_TrafficItemView_TextColor"));
        invalidate();
    }
}
