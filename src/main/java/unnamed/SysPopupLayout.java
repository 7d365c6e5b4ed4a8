/*
 * Turns touches reported by LeMainActivity's touch listener into tap notifications for registered
 * listeners, but only while this layout's own dispatch has not consumed input. While attached,
 * this layout registers itself with the activity. handleTouch follows raw screen coordinates from
 * down to up or cancel and calls every listener when both axes moved less than the touch slop.
 * consumed holds the result of this layout's last dispatchTouchEvent, and while it is true
 * incoming events are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;

import java.util.ArrayList;
import java.util.List;

public class SysPopupLayout extends FrameLayout implements LeMainActivity.TouchListener {
    private int downX = -1;
    private int downY = -1;
    private int touchSlop;
    private boolean consumed = false;

    private List<SysPopupTouchListener> listeners = new ArrayList<>();

    public SysPopupLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void addListener(SysPopupTouchListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(SysPopupTouchListener listener){
        listeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        // LeMainActivity.instance must be set before this view is attached; registration is undone
        // on detach.
        LeMainActivity.instance.addTouchListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LeMainActivity.instance.removeTouchListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void handleTouch(MotionEvent event) {
        if (!consumed) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A tap needs both axes under the slop: with a slop of 24, down at (300, 500)
                    // and up at (310, 505) qualifies. CANCEL is tested like UP, and listeners
                    // receive consumed as false here.
                    if (Math.abs(event.getRawX() - downX) < touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
                        for (SysPopupTouchListener listener : listeners) {
                            listener.onSysPopupLayoutTouched(event, consumed);
                        }
                    }
                    downX = -1;
                    downY = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving past the slop resets the down point to -1, so the later UP or CANCEL
                    // is measured from there and normally fails the test.
                    if (Math.abs(event.getRawX() - downX) >= touchSlop || Math.abs(event.getRawY() - downY) >= touchSlop) {
                        downX = -1;
                        downY = -1;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        consumed = super.dispatchTouchEvent(ev);
        return consumed;
    }

    public interface SysPopupTouchListener{
        void onSysPopupLayoutTouched(MotionEvent event, boolean consumed);
    }
}
