/*
 * Dialog that shows share targets in a grid of four items per row, inside a scroll view below a
 * fixed 56 dp title strip. Callers add ShareItemView tiles with addShareItem. The shareItems list
 * then drives the dialog's height, each tile's width and each tile's grid position. The visible
 * grid height is capped at three rows in portrait and two in landscape; further rows scroll. The
 * OK button is turned off during setup, so the footer only takes height when the base dialog has a
 * cancel button.
 */
package com.lenovo.browser.share;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ScrollView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCardLayout;
import unnamed.ClickableOverlay;
import unnamed.FrameDialog;
import unnamed.ViewUtils;

public class ShareDialog extends FrameDialog {

    private ShareDialogTitleView titleView;
    private ArrayList<ShareItemView> shareItems;

    private static final int TOOLBAR_HEIGHT = 56;
    private static final int BOTTOM_MARGIN = 18;

    private ScrollView scrollView;
    private ShareItemContainer gridView;

    public ShareDialog(Context context) {
        this(context, true);
    }

    public ShareDialog(Context context, boolean themed) {
        super(context, themed);
        setTag("rss_toolbar_share_dialog");
        shareItems = new ArrayList<ShareItemView>();
        initDimens();
        onThemeChanged();
    }

    private void initDimens() {
        titleView = new ShareDialogTitleView(getContext());
        addView(titleView);
        scrollView = new ScrollView(getContext());
        gridView = new ShareItemContainer(getContext());
        // A ScrollView holds the grid container as its single child; tiles go into the container,
        // never into the scroll view.
        scrollView.addView(gridView);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(true);
        addView(scrollView);
        setTitle(R.string.common_share);
        setHasOkButton(false);
    }

    public List<ShareItemView> getShareItems() {
        return shareItems;
    }

    /**
     * Adds to both the list and the grid container: the list drives measuring and layout, and the
     * container holds the child views. Tiles must come through here to keep the two in step.
     */
    public void addShareItem(ShareItemView item) {
        shareItems.add(item);
        gridView.addView(item);
    }

    /**
     * Strip that draws the dialog's title centred across its width.
     */
    private class ShareDialogTitleView extends ClickableOverlay {
        protected Paint titlePaint;

        public ShareDialogTitleView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            // In the old theme the paint is built once from resources; in the new theme onDraw
            // fetches it from the theme on each draw.
            if (!ShareDialog.this.isNewTheme) {
                titlePaint = new Paint();
                titlePaint.setAntiAlias(true);
                titlePaint.setTextSize(getResources().getDimension(R.dimen.textsize_4));
                titlePaint.setColor(getResources().getColor(R.color.dialog_title_text));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Always full width and 56 dp tall, whatever height is offered.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewUtils.dipToPx(getContext(), TOOLBAR_HEIGHT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int offsetTextSize = ViewUtils.dipToPx(getContext(), TOOLBAR_HEIGHT);
            int textMaxWidth = getMeasuredWidth();
            String title = ShareDialog.this.getTitle();
            if (title != null) {
                // The loop steps the theme size level down from 4, remeasuring each time, until
                // the title's width fits the strip.
                if (ShareDialog.this.isNewTheme) {
                    titlePaint = LeThemeOldApi.getDialogTitlePaint();
                    int textWidth = (int) titlePaint.measureText(title);
                    // shrink the text size step by step until the title fits
                    for (int i = 4; textWidth > textMaxWidth; i--) {
                        titlePaint.setTextSize(ThemeTextSizes.getTextSizeByLevel(i));
                        textWidth = (int) titlePaint.measureText(title);
                    }
                }
                // The title is centred vertically in the strip's height minus titleOffsetX, then
                // moved down by titleOffsetX plus one spacing unit.
                canvas.drawText(title, TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, title),
                        ShareDialog.this.titleOffsetX + ThemeTextSizes.getSpacing(1) + TextMeasureUtils.getCenteredY(offsetTextSize-ShareDialog.this.titleOffsetX, titlePaint), titlePaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from ViewUtils.getDialogWidth, not from the parent's spec.
        int w = ViewUtils.getDialogWidth(getContext());
        int headerHeight = ViewUtils.dipToPx(getContext(), TOOLBAR_HEIGHT);
        footerHeight += headerHeight;
        footerHeight = ViewUtils.dipToPx(getContext(), 52);

        // With both buttons, each gets half the width; with one, it spans the full width; with
        // neither, the footer takes no height.
        if (hasCancelButton || hasOkButton) {
            if (hasCancelButton && hasOkButton) {
                int halfWidth = w / 2;
                this.halfWidth = halfWidth;
                ViewUtils.measureExactly(cancelButton, halfWidth, footerHeight);
                ViewUtils.measureExactly(okButton, halfWidth, footerHeight);
            } else if (hasCancelButton) {
                ViewUtils.measureExactly(cancelButton, w, footerHeight);
            } else {
                ViewUtils.measureExactly(okButton, w, footerHeight);
            }
        } else {
            footerHeight = 0;
        }
        // Rows needed for all tiles, then capped at 2 in landscape and 3 in portrait. For example,
        // 9 tiles need 3 rows; in landscape the scroll view is 2 × 90 dp tall and the third row
        // scrolls.
        int count = rowCount(shareItems.size());
        int viewh;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int rowCount = 2;
            count = count <= rowCount ? count : rowCount;
            viewh = count* ViewUtils.dipToPx(getContext(), ShareItemView.ITEM_HEIGHT);
        } else {
            int rowCount = 3;
            count = count <= rowCount ? count : rowCount;
            viewh = count*ViewUtils.dipToPx(getContext(), ShareItemView.ITEM_HEIGHT);
        }
        ViewUtils.measureExactly(scrollView, w, viewh);
        // Total height is the visible rows plus footer plus the 56 dp header plus the 18 dp bottom
        // margin. Two rows with no buttons give 180 + 0 + 56 + 18 = 254 dp.
        int h = viewh + footerHeight + headerHeight + ViewUtils.dipToPx(getContext(), BOTTOM_MARGIN);
        ViewUtils.measureExactly(titleView, w, headerHeight);
        setMeasuredDimension(w, h);
        // Each tile gets exactly a quarter of the dialog width, matching the four columns in
        // ShareItemContainer.
        for (ShareItemView item : shareItems) {
            item.measure(MeasureSpec.makeMeasureSpec(w / 4, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        }
    }

    // four items per row
    private int rowCount(int size) {
        // Rounds up: 0 tiles give 0 rows, 4 give 1, 5 give 2.
        return size%4 == 0? size/4 : size/4+1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int x = 0, y = 0;
        ViewUtils.layoutAt(titleView, x, y);

        // The scroll view starts right below the title strip's fixed height.
        y +=  ViewUtils.dipToPx(getContext(), TOOLBAR_HEIGHT);
        ViewUtils.layoutAt(scrollView, x, y);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The new theme uses the theme's dialog background; the old theme uses the base class's
        // backgroundDrawable.
        setBackgroundDrawable(isNewTheme ? LeTheme.getDialogBackground() : backgroundDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The horizontal divider sits at the top of a 52 dp footer, inset by dividerInsetH on each
        // side, whenever any button is shown.
        int h = ViewUtils.dipToPx(getContext(), 52);
        int y = getMeasuredHeight() - h;

        if (hasOkButton || hasCancelButton) {
            dividerDrawable.setBounds(dividerInsetH, y, getMeasuredWidth() - dividerInsetH, y + dividerDrawable.getIntrinsicHeight());
            dividerDrawable.draw(canvas);
        }

        // vertical divider between the two buttons
        if (hasCancelButton && hasOkButton) {
            int lineHeight = ViewUtils.dipToPx(getContext(), 52);
            // Here x takes the footer's top and y the horizontal centre. The line is as thick as
            // the drawable's intrinsic height and spans the 52 dp footer.
            int x = (h - lineHeight) /2 + y;
            y = getMeasuredWidth() / 2;
            dividerDrawable.setBounds(y , x, y + dividerDrawable.getIntrinsicHeight(), x + lineHeight);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * Grid inside the scroll view. Its height covers every row, not just the visible cap, so the
     * scroll view can reach rows past the cap.
     */
    private class ShareItemContainer extends BaseCardLayout {
        public ShareItemContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowCount(shareItems.size())* ViewUtils.dipToPx(getContext(), ShareItemView.ITEM_HEIGHT));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for(int i = 0; i < shareItems.size(); i++) {
                ShareItemView item = shareItems.get(i);
                // Column is i mod 4 and row is i div 4. Tile 6 goes to column 2, row 1, at (2 ×
                // tile width, 1 × tile height).
                int itemW = i%4;
                int itemH = (i-itemW)/4;
                ViewUtils.layoutAt(item, itemW*item.getMeasuredWidth(), itemH*item.getMeasuredHeight());
            }
        }
    }
}
