/*
 * A scrolling list that creates views for only enough items to cover the longer screen side plus
 * three, then reuses them as the user scrolls. The list model reports its changes through the
 * listener methods here. The inner container measures its height as item count times item height.
 * On each layout it places its children in rotating order and asks the subclass's createItemView
 * to rebind each reused view to the item now under it. A parallel index list records the model
 * index each child shows, and findItemView reads it. Most item views are added lazily on the first
 * measure after the model has items.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Low memory ListView (for many items)
 *
 */
public abstract class RecyclingListView extends MessageContainer implements
		ListModel.ModelListener {
	/**
	 * Height in pixels used before any item is measured, and also the exact height that
	 * ItemContainer.onMeasure gives every child.
	 */
	public static final int DEFAULT_ITEM_HEIGHT = 100;
	/** List model. */
	protected ListModel<?> model;
	/**
	 * Set once ensureItemsLoaded has filled the container. setModel clears it so that the next
	 * measure fills the container again.
	 */
	private boolean populated = false;
	private int minimumContentHeight = 0;
	protected int itemHeight;
	/**
	 * Scroll position measured from the top of the first item. It is clamped to the range from 0
	 * to the container height minus this view's height.
	 */
	private int scrollOffset;
	/**
	 * Compared only in onScrollChanged, to relayout when a scroll crosses an item boundary.
	 */
	private int firstVisibleIndex;
	protected int visibleItemCount;
	protected LinearLayout contentLayout;
	protected ItemContainer itemContainer;
	private View footer;
	private View header;

	/**
	 * Screen and view-local coordinates of the last down press seen by onInterceptTouchEvent.
	 */
	protected float touchRawX, touchRawY, touchX, touchY;

	public RecyclingListView(Context context, ListModel<?> model) {
		super(context);
		if (model != null) {
			this.model = model;
			this.model.setListener(this);
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			addView(contentLayout);
			itemContainer = new ItemContainer(context);
			contentLayout.addView(itemContainer);
			itemHeight = DEFAULT_ITEM_HEIGHT;
			// Provisional count. ensureItemsLoaded replaces it from the screen size once a real
			// item height is known.
			visibleItemCount = 5;
			populateInitialItems();
		}
	}

	/**
	 * Stops listening to the list model and releases it.
	 */
	public void detachModel() {
		if (model != null) {
			model.setListener(null);
			model = null;
		}
	}

	/**
	 * <p>
	 * Get the underlying model. This is the model used by this UI component.
	 * Note: modifying the contents of the model will automatically make the UI
	 * reflect the new contents.
	 * </p>
	 * 
	 * @return model
	 */
	public ListModel<?> getModel() {
		return model;
	}

	/**
	 * <p>
	 * Set the underlying model. This is the model used by this UI component.
	 * Note: modifying the contents of this model will automatically make the UI
	 * reflect the new contents.
	 * </p>
	 * 
	 * @param model
	 *            list model
	 */
	public void setModel(ListModel<?> model) {
		populated = false;
		this.model = model;
		this.model.setListener(this);
		this.model.notifyChanged();
		// Old children and their indexes are dropped before populateInitialItems adds item 0 back,
		// which keeps the two lists the same length.
		itemContainer.removeAllViews();
		itemContainer.getIndexList().clear();
		populateInitialItems();
		// Content is rebuilt in the order header, items, footer, so the item container always sits
		// between them.
		contentLayout.removeAllViews();
		if (header != null) {
			contentLayout.addView(header);
		}
		contentLayout.addView(itemContainer);
		if (footer != null) {
			contentLayout.addView(footer);
		}
	}

	/**
	 * Has the same effect as {@link #setModel(ListModel)} with the argument set to
	 * the current model.
	 */
	public void refresh() {
		setModel(this.model);
	}

	private void populateInitialItems() {
		if (model.size() > 0) {
			View view = createItemView(0, null);
			itemContainer.addView(view, 0);
			itemContainer.getIndexList().add(0);
		}
	}

	/**
	 * <p>
	 * 継承クラスごとに生成するViewを記述してください。
	 * </p>
	 * 
	 * @param position
	 *            リスト内のインデックス番号
	 * @param convertView
	 *            既存のViewを与えることができます
	 * @return View
	 */
	protected abstract View createItemView(int position, View convertView);

	public int getItemHeight() {
		return itemHeight;
	}

	public View getHeader() {
		return header;
	}

	public View getFooter() {
		return footer;
	}

	public void setHeader(View view) {
		if (header != null) {
			removeHeader();
		}
		header = view;
		contentLayout.addView(header, 0);
	}

	public void setFooter(View view) {
		if (footer != null) {
			removeFooter();
		}
		footer = view;
		contentLayout.addView(footer);
	}

	public void removeHeader() {
		if (header != null) {
			contentLayout.removeView(header);
			header = null;
		}
	}

	public void removeFooter() {
		if (footer != null) {
			contentLayout.removeView(footer);
			footer = null;
		}
	}

	public void setMinimumContentHeight(int minimumContentHeight) {
		this.minimumContentHeight = minimumContentHeight;
	}

	/**
	 * Forces the item views to be regenerated on the next layout / draw call.
	 */
	public void invalidateItems() {
		itemContainer.requestLayout();
		itemContainer.invalidate();
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			itemContainer.getChildAt(i).invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchRawX = ev.getRawX();
			touchRawY = ev.getRawY();
			touchX = ev.getX();
			touchY = ev.getY();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureItemsLoaded();
		itemContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}

	private void ensureItemsLoaded() {
		if (model.size() != 0 && !populated) {
			populated = true;
			// Item 0 was already added as child 0 by populateInitialItems, so the views added
			// below start at child 1. This is why onItemInserted and onItemRemoved address child
			// index + 1.
			if (0 < itemContainer.getChildCount()) {
				itemHeight = itemContainer.getChildAt(0).getMeasuredHeight();
			}
			computeVisibleItemCount();
			for (int i = 0; i < Math.min(visibleItemCount, model.size()); i++) {
				itemContainer.addView(createItemView(i, null));
				itemContainer.getIndexList().add(i);
			}
		}
	}

	protected void computeVisibleItemCount() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int displaySize = Math.max(metrics.widthPixels, metrics.heightPixels);
		// Divides the longer screen side by the item height and adds three spare views. For
		// example, a 1920-pixel side with 100-pixel items gives 19 + 3 = 22 views.
		visibleItemCount = (displaySize / itemHeight) + 3;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollOffset = t;

		int headerHeight = 0;
		if (header != null) {
			headerHeight = header.getMeasuredHeight();
		}
		// The header height is subtracted so that an offset of 0 means the first item's top is at
		// the top of the viewport.
		scrollOffset -= headerHeight;
		if (scrollOffset > itemContainer.getMeasuredHeight()
				- getMeasuredHeight()) {
			scrollOffset = itemContainer.getMeasuredHeight()
					- getMeasuredHeight();
		}
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

		// For example, an offset of 250 with 100-pixel items gives index 2. Children are laid out
		// again only when this index changes, not on every pixel scrolled.
		int newIndex = scrollOffset / itemHeight;
		if (firstVisibleIndex != newIndex) {
			firstVisibleIndex = newIndex;
			itemContainer.layoutChildren(itemContainer.getLeft(),
					itemContainer.getTop(), itemContainer.getRight(),
					itemContainer.getBottom());
		}
	}

	@Override
	public void onItemInserted(int index) {
		// Views are added only while the model is smaller than the visible count. Once enough
		// views exist, further items are shown by rebinding existing views during layout.
		if (model.size() < visibleItemCount) {
			if (itemContainer.getIndexList().size() == 0) {
				populateInitialItems();
			}
			if (populated) {
				itemContainer.addView(createItemView(index, null), index + 1);
				itemContainer.getIndexList().add(index + 1, index);
			}
		}
		itemContainer.requestLayout();
		itemContainer.invalidate();
	}

	@Override
	public void onItemRemoved(int index) {
		if (model.size() == 0) {
			onCleared();
		} else {
			// size() + 1 is the item count before the removal, which mirrors the test in
			// onItemInserted.
			if (model.size() + 1 < visibleItemCount) {
				if (populated) {
					itemContainer.removeViewAt(index + 1);
					itemContainer.getIndexList().remove(index + 1);
				}
			}
			itemContainer.requestLayout();
		}
	}

	@Override
	public void onCleared() {
		if (populated) {
			itemContainer.removeAllViews();
			itemContainer.getIndexList().clear();
		}
	}

	@Override
	public void onItemChanged(int index) {
		itemContainer.requestLayout();
	}

	@Override
	public void onChanged() {
		itemContainer.requestLayout();
	}

	public View findItemView(int itemIndex) {
		ArrayList<Integer> indexList = itemContainer.getIndexList();
		for (int i = 0; i < indexList.size(); i++) {
			// Returns the first child bound to that item, or null if no view currently shows it.
			if (indexList.get(i) == itemIndex) {
				return itemContainer.getChildAt(i);
			}
		}
		return null;
	}

	public class ItemContainer extends ViewGroup {

		private ArrayList<Integer> indexList = new ArrayList<Integer>();
		private int layoutStartIndex;

		public ItemContainer(Context context) {
			super(context);
		}

		public ArrayList<Integer> getIndexList() {
			return indexList;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Every child is measured at exactly DEFAULT_ITEM_HEIGHT whatever its content, so
				// the item height is in effect fixed.
				child.measure(
						widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(DEFAULT_ITEM_HEIGHT,
								MeasureSpec.EXACTLY));
			}
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				itemHeight = child.getMeasuredHeight();
				// The height covers every model item, not only the existing views, so the scroll
				// range matches the whole list. For example, 500 items at 100 pixels give 50000.
				height = model.size() * itemHeight;
			}
			if (model.size() == 0) {
				height = Math.max(height, minimumContentHeight);
			}

			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			layoutChildren(l, t, r, b);
		}

		public void layoutChildren(int l, int t, int r, int b) {
			if (0 == getChildCount()) {
				return;
			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int min = 0;
			// The offset is clamped to the container height minus the screen height.
			int max = getMeasuredHeight() - metrics.heightPixels;
			int top = 0;
			int clippedOffset = Math.max(min, Math.min(scrollOffset, max));

			int visibleTop = clippedOffset;
			int newIndex = visibleTop / itemHeight;
			// Layout starts one item above the first visible item. For example, an offset of 250
			// with 100-pixel items gives newIndex 2 and a starting top of 100.
			top += (newIndex - 1) * itemHeight;
			// Children are placed in rotating order, starting at newIndex modulo the child count
			// and wrapping round. For example, with 22 children and newIndex 25, child 3 goes
			// first and child 2 goes last.
			layoutStartIndex = newIndex % getChildCount();
			for (int i = layoutStartIndex; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int height = top + child.getMeasuredHeight();
				// A child that would end below the container is collapsed to zero size rather than
				// placed past the end.
				if (height <= getMeasuredHeight()) {
					child.layout(0, top, child.getMeasuredWidth(), height);
					top += child.getMeasuredHeight();
				} else {
					child.layout(0, 0, 0, 0);
				}
			}
			for (int i = 0; i < layoutStartIndex; i++) {
				View child = getChildAt(i);
				int height = top + child.getMeasuredHeight();
				if (height <= getMeasuredHeight()) {
					child.layout(0, top, child.getMeasuredWidth(), height);
					top += child.getMeasuredHeight();
				} else {
					child.layout(0, 0, 0, 0);
				}
			}
			updateIndexList();
		}

		private void updateIndexList() {
			for (int i = 0, j = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Each child's item index comes from its new top. A collapsed child has top 0 and
				// so maps to item 0.
				int index = child.getTop() / itemHeight;
				if (0 <= index && index < model.size()) {
					// The subclass rebinds the existing view through convertView, and the returned
					// view is not used.
					createItemView(index, getChildAt(i));
					// j advances only for children whose index is in range, so a child outside the
					// model leaves no entry of its own.
					indexList.set(j++, index);
				}
			}
		}

	}

}
