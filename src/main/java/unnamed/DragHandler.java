/*
 * Turns raw touch events into drag callbacks. A down press stores its screen position and reports
 * the drag start, each move reports the offset from that press, and a release stores the end
 * position. Screen coordinates are used, so the offsets do not shift if the touched view moves. A
 * down press must come before any move, because the move offset reads the stored down point.
 */
package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;

public class DragHandler {
	/** 格納 (Down) */
	private Point downPoint;
	/** 格納 (Up) */
	private Point upPoint;
	/** リスナ */
	private DragListener listener;

	public DragHandler(DragListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		/* 押し下げられた */
		case MotionEvent.ACTION_DOWN: {
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			// Kept so that later moves can measure from it and so that getDownPoint can return it.
			downPoint = new Point(rawX, rawY);
			if (listener != null) {
				listener.onDragStart(downPoint);
			}
			break;
		}
		/* 押し離された */
		case MotionEvent.ACTION_UP:
			upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
			break;
		/* ドラッグされた */
		case MotionEvent.ACTION_MOVE:
			// The offset is measured from the original press, not from the previous move, so it
			// adds up over the drag. For example, a press at x=100 followed by moves to 110 and
			// 130 reports dx 10 and then 30.
			float dx = event.getRawX() - downPoint.x;
			float dy = event.getRawY() - downPoint.y;
			if (listener != null) {
				listener.onDrag(dx, dy);
			}
			break;
		default:
			break;
		}
		// Returns false for every action, so the event is never reported as consumed.
		return false;
	}
	/**
	 * @param event
	 * @return イベントが消費されたか否か
	 */
	public boolean handleLongPress(MotionEvent event) {
		return false;
	}
	/**
	 * @param event
	 * @return イベントが消費されたか否か
	 */
	public boolean handleDoubleTap(MotionEvent event) {
		return false;
	}

	/** getter (downPoint) */
	public Point getDownPoint() {
		return downPoint;
	}

	/** getter (upPoint) */
	public Point getUpPoint() {
		return upPoint;
	}

	public static String describeAction(MotionEvent event) {
		String actionString = "";
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionString = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			actionString = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			actionString = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_CANCEL:
			actionString = "ACTION_CANCEL";
			break;
		default:
			break;
		}
		return actionString;
	}

	public interface DragListener {
		/**
		 * ドラッグ開始時
		 * 
		 * @param p
		 */
		public void onDragStart(Point p);
		/**
		 * ドラッグ
		 * 
		 * @param dx
		 * @param dy
		 */
		public void onDrag(float dx, float dy);
	}

}
