/*
 * Moves a view by following raw touch coordinates, one axis per move event, keeping it inside a
 * bounds rectangle, and reports taps and drag stages through overridable hooks. A touch sequence
 * runs through handleTouch. A down event records the start point. Each move shifts the view by the
 * distance since the last applied point. Up or cancel either commits the final position as the
 * anchor or checks for a tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class DragHelper {
    private static final int TAP_SLOP = 5;
    /**
     * Drag threshold in density-independent units, multiplied by the display density in
     * handleTouch, so at density 2 a move needs 10 pixels.
     */
    private static final int DRAG_SLOP = 5;
    /**
     * Bounds start as a 300 by 300 pixel square at the origin until setBounds replaces them.
     */
    private static final int DEFAULT_BOUNDS = 300;

    private Context context;

    private int downX;
    private int downY;

    private int deltaX;
    private int deltaY;

    private int lastLeft;
    private int lastTop;

    private int anchorX;
    private int anchorY;

    private boolean horizontalLocked;
    private boolean verticalLocked;
    private boolean dragStarted;
    private boolean moved = false;

    private Rect bounds;
    private OnTapListener tapListener;
    protected Point startPosition;

    public DragHelper(Context context) {
        this.context = context;

        bounds = new Rect(0, 0, DEFAULT_BOUNDS, DEFAULT_BOUNDS);
    }

    /**
     * Uses the view from getTargetView, which is null here, so without an override, move events
     * change nothing.
     */
    public void handleTouch(MotionEvent event) {
        handleTouch(getTargetView(), event);
    }

    public void handleTouch(View targetView, MotionEvent event) {
        // Maximum movement in raw pixels still treated as a tap
        final int ts = 3;

        float dp = context.getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                onDown(targetView);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends by committing the last laid-out position as the anchor; a tap is
                // only checked when no move was applied.
                if (moved)
                {
                    setAnchor(lastLeft, lastTop);
                    moved = false;

                    onPositionRestored(anchorX, anchorY);
                }
                else if (tapListener != null && isTapEnabled())
                {
                    // Because downX is only refreshed on applied moves, this measures from the
                    // original down point.
                    deltaX = (int) event.getRawX() - downX;
                    deltaY = (int) event.getRawY() - downY;

                    int absX = Math.abs(deltaX);
                    int absY = Math.abs(deltaY);

                    if (absX < ts && absY < ts)
                        tapListener.onTap(this);
                }

                onDragEnd();
                dragStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the last applied position, not from the original down
                // point.
                deltaX = (int) event.getRawX() - downX;
                deltaY = (int) event.getRawY() - downY;

                if (targetView != null) {
                    int left = targetView.getLeft();
                    int right = targetView.getRight();
                    int top = targetView.getTop();
                    int bottom = targetView.getBottom();
                    int width = targetView.getMeasuredWidth();
                    int height = targetView.getMeasuredHeight();

                    // Without locks the two branches never both run: a tie goes to horizontal,
                    // because the vertical test needs a strictly larger vertical delta.
                    if(!horizontalLocked && (verticalLocked || Math.abs(deltaX) >= Math.abs(deltaY))){
                        // Returning early skips layout and leaves downX unchanged, so small
                        // movements accumulate until they pass the slop; at density 2, moves of 6
                        // and then 12 pixels apply nothing and then 12.
                        if(Math.abs(deltaX) < (dp* DRAG_SLOP) || !canDrag() || Math.abs(deltaX) < Math.abs(deltaY))
                            return;
                        moved = true;

                        startDrag();
                        left += deltaX;
                        right += deltaX;

                        if(left < bounds.left){
                            left = bounds.left;
                            right = left + width;
                        }

                        // This is checked after the left clamp, so a view wider than the bounds
                        // ends flush with the right edge; with bounds 0 to 300, width 100, left
                        // 180 and deltaX 50, right becomes 330, which is clamped to 300 with left
                        // 200.
                        if (right > bounds.right) {
                            right = bounds.right;
                            left = right - width;
                        }
                    }


                    if (!verticalLocked && (horizontalLocked || Math.abs(deltaY) > Math.abs(deltaX))){
                        if(Math.abs(deltaY) < (dp* DRAG_SLOP))
                            return;
                        moved = true;

                        if (!canDrag() || Math.abs(deltaY) < Math.abs(deltaX))
                            return;

                        startDrag();
                        top += deltaY;
                        bottom += deltaY;

                        if (top < bounds.top) {
                            top = bounds.top;
                            bottom = top + height;
                        }

                        if (bottom > bounds.bottom) {
                            bottom = bounds.bottom;
                            top = bottom - height;
                        }
                    }

                    targetView.layout(left, top, right, bottom);
                    targetView.postInvalidate();

                    // Resetting the reference point makes the next move delta incremental.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();

                    lastLeft = left;
                    lastTop = top;

                    onPositionChanged(lastLeft, lastTop);

                }

                break;
            default:
                break;
        }
    }

    private void startDrag() {
        if (!dragStarted) {
            dragStarted = true;

            onDragStart();
        }
    }

    /**
     * Only the first call records a position; later calls keep it.
     */
    public void recordStartPosition(View v) {
        if (startPosition == null)
            startPosition = new Point(v.getLeft(), v.getTop());
    }


    private void setAnchor(int left, int top) {
        anchorX = left;
        anchorY = top;
    }

    protected boolean isTapEnabled() {
        return true;
    }

    protected boolean canDrag()
    {
        return true;
    }

    protected View getTargetView(){ return null; }

    protected void onDown(View onView) {
    }

    protected void onDragStart() {
    }


    protected void onPositionChanged(int DX, int DY) {

    }

    protected void onPositionRestored(int DX, int DY) {

    }

    protected void onDragEnd() {
    }


    public boolean isDragStarted() {
        return dragStarted;
    }

    public void lockHorizontal() {
        horizontalLocked = true;
    }

    public void lockVertical() {
        verticalLocked = true;
    }

    /**
     * The rectangle is stored by reference, so later changes to it affect clamping.
     */
    public void setBounds(Rect b) {
        bounds = b;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public Rect getBounds() {
        return bounds;
    }

    public interface OnTapListener {
        public void onTap(DragHelper dh);
    }
}
