/*
 * Title bar row showing a thumb-up icon with the card's praise count beside it. The icon reflects
 * model.isPraised(). Tapping it flips the icon, reports the change to LeFireworksManager, moves
 * the model's count by one and redraws, so onDraw paints the new number. Tapping the title instead
 * calls onPraise on the PraiseListener, if one is set. setModel swaps the model and refreshes the
 * icon.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.IconButton;
import unnamed.ViewUtils;
import unnamed.TitleBarView2;

public class FireworksPraiseView extends TitleBarView2 {

    /**
     * Both values are in dp and are converted to pixels with dip2px.
     */
    private static final int PADDING = 10;
    private static final int ICON_SIZE = 30;

    private Paint countPaint;
    private int padding;
    private int iconSize;
    private IconButton iconView;

    private PraiseListener clickListener;

    private FireworksCard model;

    public FireworksPraiseView(Context context, String title, FireworksCard model) {
        super(context, title);
        this.model = model;
        applyThemeStyle();
        init(context);
    }

    /**
     * Runs from the constructor before init, setting the paint and the pixel sizes. init later
     * sets padding and creates countPaint again with the same settings.
     */
    protected void applyThemeStyle() {
        countPaint = new Paint();
        countPaint.setTextSize(ThemeTextSizes.getSubTextSize());
        countPaint.setColor(LeThemeOldApi.getSubTextColor());
        padding = ViewUtils.dip2px(getContext(), PADDING);
        iconSize = ViewUtils.dip2px(getContext(), ICON_SIZE);
    }

    private void init(Context context) {
        padding = ViewUtils.dip2px(getContext(), PADDING);

        countPaint = new Paint();
        countPaint.setTextSize(ThemeTextSizes.getSubTextSize());
        countPaint.setColor(LeThemeOldApi.getSubTextColor());

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPraise();
                }
            }
        });

        iconView = new IconButton(context);
        if (model.isPraised()) {
            iconView.setIcon(R.drawable.thumb_up_red);
        } else {
            iconView.setIcon(R.drawable.thumb_up);
        }

        // Toggles the praise state and updates the count
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read before the praised flag flips. For example, count 12 while not
                // praised gives a red icon, true sent to the manager, the title added to the user
                // profile, count 13 and praised true. Only praising updates LeUserExploreManager.
                int praiseCount = model.getPraise();
                if (model.isPraised()) {
                    iconView.setIcon(R.drawable.thumb_up);
                    LeFireworksManager.getInstance().addOnePraise(model.getId(), false);
                    --praiseCount;
                } else {
                    iconView.setIcon(R.drawable.thumb_up_red);
                    LeFireworksManager.getInstance().addOnePraise(model.getId(), true);
                    LeUserExploreManager.getInstance().calUserProfile("", model.getTitle(), true);

                    ++praiseCount;
                }
                model.setPraise(praiseCount);
                model.setPraised(!model.isPraised());
                invalidate();
            }
        });
        addView(iconView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewUtils.measureExactly(iconView, iconSize, iconSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example with pixel sizes: width 1080, iconSize 90 and padding 30 give x=930, so the icon
        // spans 930 to 1020. y centres the icon within the area below the top padding.
        int x = getMeasuredWidth() - iconSize - padding * 2;
        int y = (getMeasuredHeight() + getPaddingTop() - iconSize) / 2;
        ViewUtils.layoutAt(iconView, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The count text starts at x = width − 2·padding, which is the icon's right edge, with its
        // baseline half an icon size above the bottom.
        canvas.drawText(String.valueOf(model.getPraise()), getMeasuredWidth() - padding * 2, getMeasuredHeight() - iconSize / 2, countPaint);
    }

    public void setModel(FireworksCard model) {
        this.model = model;
        if (this.model.isPraised()) {
            iconView.setIcon(R.drawable.thumb_up_red);
        } else {
            iconView.setIcon(R.drawable.thumb_up);
        }
        invalidate();
    }

    public FireworksPraiseView setOnPraiseListener(PraiseListener l) {
        clickListener = l;
        return this;
    }

    /**
     * Both callbacks do nothing by default; callers override the ones they need.
     */
    public static class PraiseListener {
        public void onPraise() {

        }

        public void onUnpraise() {

        }
    }

}
