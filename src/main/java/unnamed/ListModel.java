package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Generic list model, similar to DefaultListModel, but with some extra
 * functionality.
 * 
 * @param <E>
 *            The element type.
 */
public class ListModel<E> {
	/* List model listener */
	protected ModelListener listener;
	/* Lock to prevent concurrent modification exceptions */
	private Object lock = new Object();
	/* The list */
	private ArrayList<E> items = new ArrayList<E>();

	/**
	 * @param listener
	 *            The listener notified of changes, or null
	 */
	public void setListener(ModelListener listener) {
		this.listener = listener;
	}

	/**
	 * @return List size.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * @param element
	 *            The element to search for
	 * @return Index of the element in the list, or -1
	 */
	public int indexOf(Object element) {
		return items.indexOf(element);
	}

	/**
	 * @param index
	 *            The item index
	 * @return The item
	 */
	public E get(int index) {
		// Out of range logs and returns null instead of throwing. A stored null element also
		// returns null.
		if (!(index >= 0 && index < size())) {
			Log.d("ListModel", "NOTE:index is out of bounds!!!!!!");
			return null;
		} else {
			return items.get(index);
		}
	}

	/**
	 * Adds an item to the end of the list.
	 * 
	 * @param item
	 *            The item to add.
	 */
	public void add(E item) {
		insert(item, size());
	}

	/**
	 * Inserts an item at the specified index into the list.
	 * 
	 * @param item
	 *            The item to add.
	 * @param index
	 *            The position to insert the item into.
	 */
	public void insert(E item, int index) {
		// The listener is called while the lock is held. Java monitors are reentrant, so the
		// listener may modify this model on the same thread.
		synchronized (lock) {
			// index == size() is allowed and appends. Out-of-range calls only log, and the
			// listener is not called.
			if (!(index >= 0 && index <= size())) {
				Log.d("ListModel", "NOTE:index is out of bounds!!!!!!");
			} else {
				items.add(index, item);
				if (listener != null) {
					listener.onItemInserted(index);
				}
			}
		}
	}

	/**
	 * @param index
	 *            The element index to remove.
	 */
	public void removeAt(int index) {
		synchronized (lock) {
			if (!(index >= 0 && index < size())) {
				Log.d("ListModel", "NOTE:index is out of bounds!!!!!!");
			} else {
				items.remove(index);
				if (listener != null) {
					// The listener sees the old index after the element is gone, so size() is
					// already one smaller.
					listener.onItemRemoved(index);
				}
			}
		}
	}

	/**
	 * Removes all elements from the list.
	 */
	public void clear() {
		synchronized (lock) {
			items.clear();
			// Notifies even when the list was already empty.
			if (listener != null) {
				listener.onCleared();
			}
		}
	}

	/**
	 * @param index
	 *            The element index to modify.
	 * @param item
	 *            The new value.
	 */
	public void set(int index, Object item) {
		synchronized (lock) {
			if (!(index >= 0 && index < size())) {
				Log.d("ListModel", "NOTE:index is out of bounds!!!!!!");
			} else {
				items.set(index, (E) item);
				if (listener != null) {
					listener.onItemChanged(index);
				}
			}
		}
	}

	public void notifyChanged() {
		if (listener != null) {
			listener.onChanged();
		}
	}

	public void sort(Comparator<E> comparator) {
		// Does not notify; call notifyChanged afterwards for views to update.
		Collections.sort(items, comparator);
	}

	/**
	 * Model listener.
	 */
	public interface ModelListener {
		/**
		 * @param index
		 *            The index of the newly inserted item.
		 */
		public void onItemInserted(int index);

		/**
		 * @param index
		 *            The index of the removed item.
		 */
		public void onItemRemoved(int index);

		/**
		 * @param index
		 *            The index of the changed item.
		 */
		public void onItemChanged(int index);

		/**
		 * Called when all items were removed.
		 */
		public void onCleared();

		/**
		 * Called when structure was changed.
		 */
		public void onChanged();
	}

}
