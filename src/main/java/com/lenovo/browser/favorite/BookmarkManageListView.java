/*
 * Draggable list used in bookmark manage mode, binding each BookmarkItemModel to a
 * BookmarkListItemView. Drag state is shared through the static flags LeBookmarkManager.sInDrag
 * and sInManage. onInterceptTouchEvent clears sInDrag at every touch down. During a drag,
 * onTouchEvent scrolls near the edges, shows a floating copy of the dragged item and disables the
 * delete and move buttons. It also tracks the float's position and the row it covers. On up or
 * cancel, onItemDropped sends the dropped item's new neighbours to LeBookmarkManager.moveItem, and
 * the drag fields are reset.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.DraggableListView;
import unnamed.ListModel;

@SuppressLint("ViewConstructor")
public class BookmarkManageListView extends DraggableListView {

	public BookmarkManageListView(Context context, ListModel<?> model) {
		super(context, model);
		setTag("bookmark_manage_list_view");
		setDisallowTouchEvent(true);
	}

	@Override
	protected View createItemView(int pos, View recyclingView) {
		BookmarkListItemView view;
		if (null == recyclingView) {
			// The manage flag is read when the view is created; recycled views keep the value they
			// were built with.
			view = new BookmarkListItemView(getContext(), LeBookmarkManager.sInManage);
			view.setDragView(dragController);
		} else {
			view = (BookmarkListItemView) recyclingView;
		}

		BookmarkItemModel itemData = (BookmarkItemModel) model.get(pos);
		view.setItemModel(itemData);

		// During a drag, the row at dragPosition slides in from one row below when it sits before
		// coverIndex, otherwise from one row above.
		if (LeBookmarkManager.sInDrag && LeBookmarkManager.sInManage) {
			int height = ThemeTextSizes.getListItemHeight();
			if (pos == dragPosition) {
				int startY = 0;
				int endY = 0;
				if (dragPosition < coverIndex) {
					startY = height;
				} else {
					startY = -height;
				}
				TranslateAnimation ani = new TranslateAnimation(0, 0, startY,
						endY);
				// Duration is the row height taken as milliseconds, so a 120 px row animates for
				// 120 ms.
				ani.setDuration(height);
				view.startAnimation(ani);
			}
		}

		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View dragItem = dragController.getDragItem();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// A touch within one row height of either edge scrolls 10 px per event in that
			// direction.
			if (y < getItemHeight()) {// 向上滚动
				scrollBy(0, -10);
			}
			if (y > getMeasuredHeight() - getItemHeight()) {
				scrollBy(0, 10);
			}
			touchY = y;

			// sInDrag with the float still hidden means the drag has just started, so the floating
			// item is set up once here.
			if (LeBookmarkManager.sInDrag && dragItem.getVisibility() == View.GONE) {
				// Offset of the finger inside its row. Example: touchY 100, scrollY 35 and row
				// height 60 give 135 % 60 = 15, so the float's top stays 15 px above the finger.
				touchOffset = (touchY + getScrollY()) % getItemHeight();
				dragItemModel = LeBookmarkManager.getInstance()
						.getDragItemModel();
				coverIndex = model.indexOf(dragItemModel);
				if (coverIndex >= 0 && LeBookmarkManager.sInDrag) {
					LeBookmarkManager.getInstance().getBookmarkManageView()
							.getDeleteToolbarTextButton().setEnabled(false);
					LeBookmarkManager.getInstance().getBookmarkManageView()
							.getMoveToolbarButton().setEnabled(false);
					// The hidden drag view is passed in as the recycling view, so it is rebound to
					// the dragged model instead of a new view being built.
					dragItem = createItemView(coverIndex, dragItem);
					boolean isChecked = ((BookmarkItemModel) dragItemModel)
							.isSelected();
					((BookmarkListItemView) dragItem).getItemCheckBox()
							.setChecked(isChecked);
					dragItem.setVisibility(View.VISIBLE);
					dragItem.setPressed(true);// 加背景
					refreshDragState();
				}
			}
			if (LeBookmarkManager.sInDrag) {
				// Float top is clamped between 0 and the height minus one row, so it never leaves
				// the list.
				int top = touchY - touchOffset;
				if (top < 0) {
					dragController.setDragOffset(0);
				} else if (top > getMeasuredHeight() - getItemHeight()) {
					dragController.setDragOffset(getMeasuredHeight()
							- getItemHeight());
				} else {
					dragController.setDragOffset(top);
				}

				// coverIndex stays negative when the dragged model was not found, and then no
				// reordering is tracked.
				if (coverIndex >= 0) {
					int newIndex = getCoverItemIndex();
					onCoverIndexChanged(newIndex);
				}
			}

			// Events are consumed while the floating item is visible, so the base list does not
			// also scroll or click.
			if (dragItem.getVisibility() == View.VISIBLE) {
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The drop is committed before the drag fields are cleared, because the drop uses
			// dragItemModel.
			onItemDropped(dragItemModel);
			LeBookmarkManager.sInDrag = false;
			dragItem.setVisibility(View.GONE);
			dragItemModel = null;
			coverIndex = -1;
			dragPosition = -1;
			refreshDragState();
			break;
		}
		invalidate();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Every new gesture starts out of drag mode; sInDrag must be set again before a
				// drag takes effect.
				LeBookmarkManager.sInDrag = false;
				break;
		}
		 return super.onInterceptTouchEvent(ev);
	}
	// 移动item
	@Override
	protected void onItemDropped(Object dropItem) {
		// With no model there is nothing to move, but the toolbar button states are still
		// refreshed.
		if (model == null) {
			LeBookmarkManager.getInstance().getBookmarkView().updateButtonStates();
			return;
		}
		int targetIndex = model.indexOf(dropItem);
		if (targetIndex < 0) {
			return;
		}
		// -1 marks a missing neighbour. Example: dropped at index 0 of 3 gives prevId -1 and
		// nextId set to the id at index 1.
		long prevId = -1;
		long nextId = -1;
		BookmarkItemModel model1 = null;
		BookmarkItemModel model2 = null;
		if (targetIndex > 0) {
			model1 = (BookmarkItemModel) (model.get(targetIndex - 1));
			if (model1 != null) {
				prevId = model1.getId();
			}
		}
		if (targetIndex < model.size() - 1) {
			model2 = (BookmarkItemModel) (model.get(targetIndex + 1));
			if (model2 != null) {
				nextId = model2.getId();
			}
		}
		if (dropItem != null) {
			LeBookmarkManager.getInstance().moveItem(
					((BookmarkItemModel) dropItem).getId(), prevId, nextId);
		}
		LeBookmarkManager.getInstance().getBookmarkView().updateButtonStates();
	}

}
