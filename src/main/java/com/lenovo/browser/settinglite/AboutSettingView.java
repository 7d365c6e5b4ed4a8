package com.lenovo.browser.settinglite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ThemeListener;

/**
 * The top of the About page: the app's icon with its name and version under it.
 */
public class AboutSettingView extends View implements ThemeListener {

    private static final float HEIGHT_DP = 220;
    private static final float ICON_DP = 72;
    private Drawable icon;
    private String name = "";
    private String version = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AboutSettingView(Context context) {
        super(context);
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        icon = info.loadIcon(pm);
        name = String.valueOf(info.loadLabel(pm));
        try {
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        if (version == null) {
            version = "";
        }
        onThemeChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (HEIGHT_DP * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (ICON_DP * density);
        int left = (getWidth() - size) / 2;
        int top = getHeight() / 2 - size;
        if (icon != null) {
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }
        float y = top + size + paint.getTextSize() * 2;
        canvas.drawText(name, (getWidth() - paint.measureText(name)) / 2, y, paint);
        y += paint.getTextSize() * 1.5f;
        canvas.drawText(version, (getWidth() - paint.measureText(version)) / 2, y, paint);
    }

    @Override
    public void onThemeChanged() {
        paint.setTextSize(ThemeTextSizes.getSubTitleTextSize());
        paint.setColor(LeTheme.getColor("Settings_AboutView_CopyRight_TextColor"));
        invalidate();
    }
}
