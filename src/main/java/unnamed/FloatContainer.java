/*
 * Hosts floating views over other content, and each child can supply a callback that gives its
 * entry animation, its left and top position, and attach and detach notices. addChild stores the
 * callback in a map keyed by the view, and onLayout reads that map to place each child.
 * removeChild drops the map entry at once, but the view itself is removed on a later main-thread
 * pass.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.util.HashMap;
import java.util.Map;

/** 
 * 浮动窗口容器，专门用于放置浮动窗口。<br>
 */
public class FloatContainer extends ClickableOverlay {
	private int layoutX;
	private int layoutY;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by child view. A null value is stored when addChild gets no callback, and such a child
	 * is laid out without one.
	 */
	private Map<View, ChildCallbackAdapter> childCallbacks = new HashMap<View, ChildCallbackAdapter>();
	interface ChildCallback {
		void onChildAttached(FloatContainer container);
		void onChildDetached(FloatContainer container);
		Animation getChildAnimation(FloatContainer container);
		int getChildLeft(FloatContainer container);
		int getChildTop(FloatContainer container);
	}
	/**
	 * Leaves getChildLeft and getChildTop abstract, so each subclass must supply the position.
	 */
	public abstract static class ChildCallbackAdapter implements ChildCallback {
		@Override
		public void onChildAttached(FloatContainer container) {
			// do nothing
		}
		@Override
		public Animation getChildAnimation(FloatContainer container) {
			return null;
		} 
		@Override
		public void onChildDetached(FloatContainer container) {
			// do nothing
		}
	}

	public FloatContainer(Context context) {
		super(context);
		setContentDescription("float view");
	}
	
	public void release() {
		
	}
	
	/**
	 * @param callback can be null
	 */
	public void addChild(final View view, ChildCallbackAdapter callback) {
		DensityUtils.removeFromParent(view);
		addView(view);
		Animation animation = null;
		if (callback != null) {
			animation = callback.getChildAnimation(this);
		}
		if (animation != null) {
			view.startAnimation(animation);
		}
		// The entry is written before onChildAttached, so the view is already registered when the
		// callback runs.
		childCallbacks.put(view, callback);
		if (callback != null) {
			callback.onChildAttached(this);
		}
	}
	
	public void removeChild(final View view) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs after removeChild has cleared the entry. If the view was added again in
					// the meantime, its new entry stops this removal.
					if (view != null && !childCallbacks.containsKey(view)) {
						removeView(view);
					}
				}
			});
		}
		ChildCallbackAdapter c = childCallbacks.remove(view);
		if (c != null) {
			c.onChildDetached(this);
		}
	}

	public void removeAllChildren() {
		removeAllViews();
		childCallbacks.clear();
	}

	// ------------------- 为保证子视图的大小合理，重写布局方法
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with the container's own specs, so a child may take up the whole
		// container.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
	
	// ------------------- 为保证子视图的位置，重写布局方法
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child with no callback keeps the left and top of the last child that had one, or
			// 0,0 if none did. For example, a callback giving 40,100 places a 200x50 child from
			// 40,100 to 240,150.
			ChildCallbackAdapter callback = this.childCallbacks.get(child);
			if (callback != null) {
				left = callback.getChildLeft(this);
				top = callback.getChildTop(this);
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	public  int getLayoutX() {
		return layoutX;
	}

	public  int getLayoutY() {
		return layoutY;
	}
}
