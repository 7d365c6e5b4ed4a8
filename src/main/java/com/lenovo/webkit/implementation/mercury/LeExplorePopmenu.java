package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;

/**
 * This is special pop menu for few place. It could not be use another place.
 * If there is an explorer menu, we maybe not use this menu. 
 *
 */
class LeExplorePopmenu extends ViewGroup {
    
    /**
     * A fixed-size item scaled by display density. At density 2 it is 200x100 px with 40 px text.
     */
    private class MenuItem extends View {
        private static final int UI_WIDTH = 100;
        private static final int UI_HEIGHT = 50;
        private static final int UI_TEXT_SIZE = 20;
        private static final int UI_TEXT_COLOR = 0xff000000;
        private float mTextSize;
        private Paint mTextPaint;
        private String mText;
        
        private int mWidth;
        private int mHeight;
        
        private boolean mIsPress;
        
        public MenuItem(Context context, int resId) {
            super(context);
            calcSize(context);
            mTextPaint = new Paint();
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(UI_TEXT_COLOR);
            // A resource id of 0 shows the literal "Test".
            if (resId == 0) {
                mText = "Test";
            } else {
                mText = context.getResources().getString(resId);
            }
        }
        
        private void calcSize(Context context) {
            float scale = context.getResources().getDisplayMetrics().density;
            mWidth = (int) (UI_WIDTH * scale);
            mHeight = (int) (UI_HEIGHT * scale);
            mTextSize = UI_TEXT_SIZE * scale;
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            if (mIsPress) {
                canvas.drawColor(0xff0000aa);
            }
            // With a width of 200 and a text width of 80, x is (200-80)>>1 = 60.
            int x = centerSize(mWidth, (int) mTextPaint.measureText(mText));
            int y = UIUtils.calcYWhenAlignCenter(mHeight, mTextPaint);
            canvas.drawText(mText, x, y, mTextPaint);
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mWidth , mHeight);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracks press state only for the highlight colour. The item takes the whole
                // gesture, so UP or CANCEL clears it.
                mIsPress = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPress = false;
                break;
            }
            super.onTouchEvent(event);
            return true;
        }
    }
    
    private Runnable mDismissAction;

    public LeExplorePopmenu(Context context, int[] menuList, Runnable action) {
        super(context);
        mDismissAction = action;
        // Items appear in the order of menuList.
        for (int i = 0; i < menuList.length; i++) {
            addView(new MenuItem(context, menuList[i]));
        }
        setWillNotDraw(false);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffaaaaaa);
    };
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The width and the row height come from the first item, so all items are assumed to share
        // one size. An empty menuList leaves no child, so getChildAt(0) returns null and this
        // throws.
        setMeasuredDimension(getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight() * getChildCount());
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // A down event that reaches the menu itself runs the dismiss action and is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDismissAction.run();
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        // Stacks the items top to bottom with no gaps.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, y, child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
    }
    
    private static final int centerSize(int stand, int value) {
        // The arithmetic shift rounds toward negative infinity, so text wider than the item gives
        // a negative start. For example, (-5)>>1 = -3.
        return (stand - value) >> 1;
    }

    private static final float centerSize(float stand, float value) {
        return (stand - value) / 2;
    }
}
