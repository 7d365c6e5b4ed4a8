/*
 * Draws a small floating bar with two strings side by side, the second underlined, centred as a
 * single run. applyTheme recomputes padding, colours, text sizes and the combined text width,
 * which onMeasure and onDraw both depend on. Tapping the bar shows the status bar, opens the
 * download view through LeDownloadManager and removes this view from the control center's float
 * layer. createPositioner tells a FloatContainer to centre the bar horizontally and place it
 * bottomMargin above the container's bottom edge.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.FloatContainer;
import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class DownloadToast extends View implements View.OnClickListener, ThemeListener
{
    /**
     * Converted to pixels in onMeasure, so the bar's height is fixed whatever height spec it
     * receives.
     */
    private static final int TOAST_HEIGHT_DP = 36;
    private int sidePadding;
    private int bottomMargin;
    private Paint firstPaint;
    private Paint secondPaint;
    private String firstText;
    private String secondText;
    private int totalWidth;

    public DownloadToast(Context context) {
        super(context);

        setTag("download_toast");

        setClickable(true);
        setOnClickListener(this);

        initTexts();
        applyTheme();
    }

    private void initTexts() {
        firstText = getContext().getString(R.string.download_toast1);
        secondText = getContext().getString(R.string.download_toast2);

        firstPaint = new Paint();
        // Clearing the flags leaves the first text plain; only the second paint carries the
        // underline flag.
        firstPaint.setFlags(0);
        firstPaint.setAntiAlias(true);

        secondPaint = new Paint();
        secondPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secondPaint.setAntiAlias(true);
    }

    private void applyTheme() {
        sidePadding = ThemeTextSizes.getSidePadding();
        bottomMargin = ThemeTextSizes.getBottomMargin();

        setBackgroundColor(LeTheme.getColor("DownloadingToast_BackgroundColor"));
        firstPaint.setTextSize(ThemeTextSizes.getDefaultFontSize());
        firstPaint.setColor(LeTheme.getColor("DownloadingToast_TextColor_1"));
        secondPaint.setTextSize(ThemeTextSizes.getDefaultFontSize());
        secondPaint.setColor(LeTheme.getColor("DownloadingToast_TextColor_2"));

        // Both strings are measured with firstPaint; the two paints share one text size, so this
        // matches the advance that onDraw uses between the strings.
        totalWidth = (int)(firstPaint.measureText(firstText) + firstPaint.measureText(secondText));
    }

    @Override
    public void onClick(View v) {
        LeDownloadManager manage = LeDownloadManager.getInstance();
        LeControlCenter.getInstance().showStatusBar();
        manage.showDownloadView();
        LeControlCenter.getInstance().hideFloatView(DownloadToast.this);
    }
    
    @Override
    public void onThemeChanged() {
        applyTheme();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = ViewUtils.dpToPx(getContext(), TOAST_HEIGHT_DP);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Caps the width at the text plus one sidePadding; for example, 1080 available, 300 of
        // text and 24 of padding give a width of 324.
        w = Math.min(w, totalWidth + sidePadding);
        setMeasuredDimension(w, height);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Centres the combined text, leaving half the padding on each side when the width was
        // capped, then draws the second string right after the first.
        int x = (getMeasuredWidth() - totalWidth) / 2;
        int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), firstPaint);
        canvas.drawText(firstText, x, y, firstPaint);

        x += firstPaint.measureText(firstText);
        canvas.drawText(secondText, x, y, secondPaint);
    }
    
    public FloatContainer.ChildCallbackAdapter createPositioner() {
        return new FloatContainer.ChildCallbackAdapter()
        {
            @Override
            public int getChildLeft(FloatContainer container) {
                // Centres the bar horizontally within the container.
                return (container.getMeasuredWidth() - DownloadToast.this.getMeasuredWidth()) / 2;
            }
            
            @Override
            public int getChildTop(FloatContainer container) {
                int margin = bottomMargin;
                // Places the bar's bottom edge bottomMargin pixels above the container's bottom
                // edge.
                return container.getMeasuredHeight() - DownloadToast.this.getMeasuredHeight() - margin;
            }
        };
    }
}
