/*
 * Draws one file-list row on its own canvas: the type icon at the left, vertically centred, then
 * the model's title cut to fit with an ellipsis, and a divider along the bottom edge. The row
 * height comes from the theme and ignores the parent's height spec. A theme change swaps the
 * divider drawable and puts a dark colour filter on the icon paint. setItemModel picks the folder
 * or file icon and schedules a redraw, and onDraw needs a model to be set first because it reads
 * the model's title.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ThemedView;
import unnamed.ViewUtils;

public class FileItemView extends ThemedView {
    private static final int ICON_TEXT_GAP_DP = 5;

    private FileItemModel mItemModel;
    private Paint mIconPaint;
    private Drawable mDivider;
    private Bitmap mIconBitmap;
    private int mIconTextGap;
    private int mItemHeight;
    private int mLeftPadding;

    public FileItemView(Context context) {
        super(context);

        this.initResources();
        // Must run after initResources, because it sets a filter on the mIconPaint created there.
        this.onThemeChanged();
        this.setWillNotDraw(false);
        setFocusable(true);
    }

    private void initResources() {
        mItemHeight = ThemeTextSizes.getItemHeight();
        mLeftPadding = ThemeTextSizes.getLeftPadding();
        mIconTextGap = ViewUtils.dpToPx(getContext(), ICON_TEXT_GAP_DP);

        mIconPaint = new Paint();
        mIconBitmap = StringUtils2.getBitmap(getContext(), R.drawable.bookmark_folder_icon);
    }

    @Override
    public void onThemeChanged() {
        mDivider = LeTheme.getDrawable("divide_line");

        if (LeThemeManager.getInstance().isDarkTheme()) {
            mIconPaint.setColorFilter(ColorFilterUtils.getDarkColorFilter());
        } else {
            mIconPaint.setColorFilter(null);
        }
    }

    public FileItemModel getItemModel() {
        return mItemModel;
    }

    public void setItemModel(FileItemModel itemModel) {
        // FileItemModel does not override equals, so this is an identity check: binding the same
        // instance again skips the bitmap reload and the redraw.
        if (mItemModel == null || !mItemModel.equals(itemModel)) {
            mItemModel = itemModel;
            if (this.mItemModel.isFolder()) {
                mIconBitmap = StringUtils2.getBitmap(getContext(), R.drawable.bookmark_folder_icon);
            } else {
                mIconBitmap = StringUtils2.getBitmap(getContext(), R.drawable.fileexplorer_file_icon);
            }
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(w, mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = LeThemeOldApi.getTextPaint();

        if (isPressed()) {
            canvas.drawColor(LeThemeOldApi.getPressBgColor());
        }

        int height = getMeasuredHeight();

        int left = mLeftPadding;
        // Centres the icon vertically: a height of 48 and an icon height of 24 give (48 - 24) >> 1
        // = 12.
        int bitmapTop = (height - mIconBitmap.getHeight()) >> 1;

        canvas.drawBitmap(mIconBitmap, left, bitmapTop, mIconPaint);
        left += mIconBitmap.getWidth() + mIconTextGap;

        int y = TextMeasureUtils.getCenteredY(height, paint);
        // Padding is subtracted twice, for the left edge and an equal right margin; width 400,
        // icon 24, padding 16 and gap 5 leave 400 - 24 - 32 - 5 = 339 for the title.
        int avaWidth = getMeasuredWidth() - mIconBitmap.getWidth() - mLeftPadding * 2
                - mIconTextGap ;
        String text = TextMeasureUtils.ellipsizeEnd(
                this.mItemModel.getTitle(), paint, avaWidth);
        canvas.drawText(text, left, y, paint);

        // The divider sits flush with the bottom and runs from the left padding to the right edge.
        int top = getMeasuredHeight() - mDivider.getIntrinsicHeight();
        mDivider.setBounds(mLeftPadding, top, getMeasuredWidth(),
                top + mDivider.getIntrinsicHeight());
        mDivider.draw(canvas);
    }
}
