package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

/**
 * 网页出错时展示的错误页面
 * 
 * 
 */
public class ErrorPage extends ViewGroup implements IPopable {
    private View mChild;
    
    public ErrorPage(Context context) {
        this(context, null);
    }
    
    /**
     * With a child, this only hosts it and skips its own drawing. Without one, onDraw fills the
     * view with a solid colour.
     */
    public ErrorPage(Context context, View child) {
        super(context);
        if (child != null) {
            mChild = child;
            addView(mChild);
            setWillNotDraw(true);
        } else {
            setWillNotDraw(false);
        }
        mShowToken = 0;
    }
    
    @Override
    public boolean autoDismissable() {
        return true;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = UIUtils.getMeasureSize(widthMeasureSpec);
        int h = UIUtils.getMeasureSize(heightMeasureSpec);
        if (mChild != null) {
            mChild.measure(UIUtils.makeExactlySize(w),
                    UIUtils.makeExactlySize(h));
        }
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mChild != null) {
            mChild.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int color = 0xaa00aa00;
        canvas.drawColor(color);
    }
    
    /**
     * Counts show requests. A queued dismissal carries the count from when it was scheduled.
     */
    private int mShowToken;
    
    private void makeToken() {
        mShowToken++;
    }
    
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REMOVE:
                // A stale token means handShow ran after the dismissal was scheduled. For example,
                // the dismiss was queued at token 3 and a show raised it to 4, so the message is
                // ignored.
                if (msg.arg1 == mShowToken) {
                    ((PopLayout) msg.obj).dismissView(ErrorPage.this);
                }
                break;
            }
        }
    }; 
    
    public void handShow(PopLayout parent) {
        makeToken();
        // Added only when not already a child of this parent, so repeated shows just refresh the
        // token.
        if (getParent() != parent) {
            parent.showPopView(this);
        }
    }
    
    public void handleDismiss(PopLayout parent) {
        final int token = mShowToken;
        final Message msg = Message.obtain(mDismissHandler, MSG_REMOVE,
                token, 0/* arg2 */, parent);
        // The removal happens 500 ms later, and only if no show intervenes.
        mDismissHandler.sendMessageDelayed(msg, 500);
    }
    
    private static final int MSG_REMOVE = 0;
    
    @Override
    public void dismissCallback() {
        WVLog.e("ErrorPage dismissCallback");
    }
}
