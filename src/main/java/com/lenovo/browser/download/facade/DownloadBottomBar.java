package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.StatFs;
import android.view.View;

import com.lenovo.browser.download.DownloadPathUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

/**
 * The strip under the download list: how much of the download storage is used, as a bar and as
 * "used/total".
 */
public class DownloadBottomBar extends View implements ThemeListener {

    private static final int HEIGHT_DP = 24;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint usedPaint = new Paint();
    private long total;
    private long used;

    public DownloadBottomBar(Context context) {
        super(context);
        applyTheme();
        refresh();
    }

    private void applyTheme() {
        textPaint.setTextSize(ThemeTextSizes.getFontSize(1));
        textPaint.setColor(LeTheme.getColor("DownloadItemView_TextColor"));
        usedPaint.setColor(LeTheme.getColor("BorderDecorView_BackgroundColor"));
    }

    /**
     * Reads the storage sizes again.
     */
    public void refresh() {
        try {
            StatFs stat = new StatFs(DownloadPathUtil.getStorageRoot(getContext(), null));
            total = stat.getBlockCountLong() * stat.getBlockSizeLong();
            used = total - stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            total = 0;
            used = 0;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewUtils.dpToPx(getContext(), HEIGHT_DP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (total > 0) {
            canvas.drawRect(0, 0, getWidth() * used / total, getHeight(), usedPaint);
        }
        DownloadFileUtils utils = new DownloadFileUtils();
        String text = utils.formatSize(used) + "/" + utils.formatSize(total);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2,
                (getHeight() - fm.bottom - fm.top) / 2, textPaint);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        invalidate();
    }
}
