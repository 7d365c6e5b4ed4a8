package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.titlebar.TitleBarView;

import unnamed.ClickableOverlay;
import unnamed.FloatContainer;
import unnamed.ViewUtils;

public class SelectionContextMenu extends ClickableOverlay {
    private static final int DIVIDER_INSET = 8;
    private static final int CORNER_RADIUS = 2;
    private static final int ARROW_WIDTH = 15;
    private static final int ARROW_HEIGHT = 7;
    private static final int ARROW_OFFSET_LONG = ARROW_WIDTH * 3;
    private static final int ARROW_OFFSET_SHORT = ARROW_WIDTH;
    private static final int SCREEN_MARGIN = 10;

    // menu positions
    private static final int POSITION_TOP = 0;
    private static final int POSITION_BOTTOM = 1;
    private static final int POSITION_CENTER = 2;// in default or position error case

    private int backgroundColor;// 浮层菜单
    private int separatorColor;

    private PositionProvider floatCallback = new PositionProvider();

    private int layoutPosX = 0;
    private int layoutPosY = 0;

    private int parentWidth = 0;
    private int parentHeight = 0;

    private Point anchor = new Point();
    private Point anchorSize = new Point();
    private Rect anchorBounds = new Rect();
    private int position = POSITION_TOP;

    private Paint paint = new Paint();
    private RectF bgRect = new RectF();

    private Path arrowPath = new Path();
    private Point arrowTip = new Point();
    private Point arrowLeft = new Point();
    private Point arrowRight = new Point();

    public SelectionContextMenu(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        loadColors();
    }

    private void loadColors() {
        backgroundColor = LeTheme.getColor("SelectionContextMenu_BackgroundColor");
        separatorColor = LeTheme.getColor("SelectionContextMenu_SeparatorColor");
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        loadColors();
    }

    public void addItem(SelectionContextMenuItem item) {
        addView(item);
        this.requestLayout();
    }

    public void addItems(int ids[], int resStrId[], View.OnClickListener listener) {
        if (ids == null
                || resStrId == null
                || listener == null
                || ids.length != resStrId.length) {
            Logger.error("Add menu items error! Arguments fault!");
        } else {
            for (int i = 0; i < ids.length; i++) {
                SelectionContextMenuItem item = new SelectionContextMenuItem(getContext());
                item.setId(ids[i]);
                item.setDisplayText(getContext().getResources().getString(
                        resStrId[i]));
                item.setOnClickListener(listener);
                addItem(item);
            }
        }
    }

    public void updateItem(int oldId, int newId, int resStrId) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SelectionContextMenuItem item = (SelectionContextMenuItem) getChildAt(i);
            if (item.getId() == oldId) {
                item.setId(newId);
                item.setDisplayText(getContext().getResources().getString(resStrId));
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(0, 0);
        }

        int width = getPreMeasuredWidth();
        int height = getPreMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    private int getPreMeasuredWidth() {
        int width = 0;
        int childCount = getChildCount();
        if (childCount > 0) {
            SelectionContextMenuItem item = (SelectionContextMenuItem) getChildAt(0);
            width = childCount * (item.getPreMeasuredWidth() + item.getMargin()) - item.getMargin();
        }
        return width;
    }

    private int getPreMeasuredHeight() {
        int height = 0;

        int childCount = getChildCount();
        if (childCount > 0) {
            SelectionContextMenuItem item = (SelectionContextMenuItem) getChildAt(0);
            height = item.getPreMeasuredHeight();
            height += toPx(ARROW_HEIGHT);
        }

        return height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childTop = 0;
        int childLeft = 0;
        if (position != POSITION_TOP) {
            childTop += toPx(ARROW_HEIGHT);
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SelectionContextMenuItem item = (SelectionContextMenuItem) getChildAt(i);
            item.layout(childLeft, childTop, childLeft + item.getMeasuredWidth(), childTop + item.getMeasuredHeight());
            childLeft += item.getMeasuredWidth() + item.getMargin();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);

        int arrowOffsetY = position == POSITION_TOP ? 0 : toPx(ARROW_HEIGHT);
        bgRect.set(0, arrowOffsetY, getMeasuredWidth(), arrowOffsetY + getMeasuredHeight() - toPx(ARROW_HEIGHT));
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(bgRect, toPx(CORNER_RADIUS), toPx(CORNER_RADIUS), paint);

        if (position != POSITION_CENTER) {
            arrowPath.reset();
            arrowPath.moveTo(arrowTip.x, arrowTip.y);
            arrowPath.lineTo(arrowLeft.x, arrowLeft.y);
            arrowPath.lineTo(arrowRight.x, arrowRight.y);
            arrowPath.close();
            paint.setStyle(Paint.Style.FILL);

            canvas.drawPath(arrowPath, paint);
        }

        int childTop = position == POSITION_TOP ? 0 : toPx(ARROW_HEIGHT);
        int left = 0;

        paint.setColor(separatorColor);
        for (int i = 1; i < getChildCount(); i++) {
            SelectionContextMenuItem item = (SelectionContextMenuItem) getChildAt(i);
            left += item.getMeasuredWidth() + item.getMargin();
            // mark as a line
            paint.setStrokeWidth(item.getMargin());

            canvas.drawLine(left, childTop + toPx(DIVIDER_INSET), left, childTop
                    + item.getMeasuredHeight() - toPx(DIVIDER_INSET), paint);
        }
    }

    public void layoutMenu() {
        int width = getPreMeasuredWidth();
        int height = getPreMeasuredHeight();

        int parentWidth = this.parentWidth;
        int parentHeight = this.parentHeight;

        if (this.parentWidth == 0 || this.parentHeight == 0) {
            if (getParent() != null) {
                parentWidth = ((View) getParent()).getMeasuredWidth();
                parentHeight = ((View) getParent()).getMeasuredHeight();
            } else {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                parentWidth = dm.widthPixels;
                parentHeight = dm.heightPixels;
            }
        }

        if (height < anchorBounds.top - toPx(SCREEN_MARGIN)){
            position = POSITION_TOP;// enough room above the trigger view, so show the menu on top.
        } else if (height < parentHeight - anchorBounds.bottom - toPx(ARROW_OFFSET_LONG)){
            position = POSITION_BOTTOM;
        } else {
            position = POSITION_CENTER;// not enough room above or below the trigger view.
        }

        boolean isPositionTop = position == POSITION_TOP;
        int arrowFlipper = isPositionTop ? -1 : 1;

        arrowTip.set(anchorBounds.left + anchorBounds.width() / 2,
                (isPositionTop ? anchorBounds.top : anchorBounds.bottom)
                        + arrowFlipper
                        * toPx(isPositionTop ? ARROW_OFFSET_SHORT : ARROW_OFFSET_LONG));

        // when menu position is at top and trigger view bottom is lower than screen edge, make it on top
        if (position == POSITION_TOP && arrowTip.y >= parentHeight){
            arrowTip.set(arrowTip.x, parentHeight - toPx(SCREEN_MARGIN));
        }
        // when menu which position is at bottom and trigger view top is top to screen edge, make it below the titlebar height
        else if (position == POSITION_BOTTOM && arrowTip.y <= TitleBarView.getTitleBarHeight(getContext())){
            arrowTip.set(arrowTip.x, TitleBarView.getTitleBarHeight(getContext()) + toPx(SCREEN_MARGIN));
        }

        arrowLeft.set(arrowTip.x - toPx(ARROW_WIDTH) / 2,
                arrowTip.y + arrowFlipper * toPx(ARROW_HEIGHT));
        arrowRight.set(arrowTip.x + toPx(ARROW_WIDTH) / 2, arrowLeft.y);

        if (arrowTip.x + width / 2 < parentWidth
                && arrowTip.x - width / 2 > 0) {// may fit on the middle bottom of the trigger view
            layoutPosX = arrowTip.x - width / 2;
        } else if (arrowTip.x - width / 2 <= 0){
            // is nearest to left edge of screen
            layoutPosX = Math.min(toPx(SCREEN_MARGIN), arrowLeft.x);
        } else {
            // is nearest to right edge of screen
            layoutPosX = parentWidth - toPx(SCREEN_MARGIN) - width;
        }

        layoutPosY = isPositionTop ? arrowTip.y - height : arrowTip.y;
        if (position == POSITION_CENTER){ layoutPosY = parentHeight / 2 - height / 2;}// center the menu in default and position error case

        arrowTip.offset(-layoutPosX, -layoutPosY);
        arrowLeft.offset(-layoutPosX, -layoutPosY);
        arrowRight.offset(-layoutPosX, -layoutPosY);
    }

    public int getLayoutPosX() {
        return layoutPosX;
    }

    public int getLayoutPosY() {
        return layoutPosY;
    }

    public FloatContainer.ChildCallbackAdapter getFloatCallback() {
        return floatCallback;
    }

    public void setAnchor(Point p, Point ws, Rect anchorFrame) {
        this.anchor = p;
        this.anchorSize = ws;
        this.anchorBounds = anchorFrame;

        // if anchor bounds has no width, just give a fake one
        if (this.anchorBounds.width() == 0) {
            this.anchorBounds.set(this.anchor.x, this.anchor.y, this.anchor.x + toPx(ARROW_WIDTH), this.anchor.y + toPx(ARROW_HEIGHT));
        }
    }

    /**
     * usually called before #layoutMenu()
     */
    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    private int toPx(int dp) {
        return ViewUtils.dpToPx(getContext(), dp);
    }

    class PositionProvider extends FloatContainer.ChildCallbackAdapter {

        @Override
        public int getChildLeft(FloatContainer view) {
            return layoutPosX;
        }

        @Override
        public int getChildTop(FloatContainer view) {
            return layoutPosY;
        }
    }

}
