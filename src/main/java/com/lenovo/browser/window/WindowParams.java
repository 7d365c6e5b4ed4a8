package com.lenovo.browser.window;

/**
 * Holds either a wrapper or a pending action, never both, along with display flags, a title and a
 * tag.
 */
public class WindowParams {

	protected LeWindowWrapper wrapper;
	private boolean dirty = false;
	private Runnable action;
	private boolean exitOnBack;
	private boolean hidden;

	private boolean locked;
	private boolean openedByPage;
	private String title;
	private Object tag;

	/**
	 * Releases the wrapper before dropping it. The action, flags and title are kept.
	 */
	public void releaseWrapper() {
		if (wrapper != null) {
			wrapper.release();
		}
		clearState();
	}

	public void clearState() {
		wrapper = null;
		tag = null;
	}

	/**
	 * Same effect as clearState: the wrapper is dropped without being released.
	 */
	public void reset() {
		wrapper = null;
		tag = null;
	}

	public void onRelease() {
	}

	public LeWindowWrapper getWrapper() {
		return wrapper;
	}

	/**
	 * Setting a wrapper drops any action, and setAction drops any wrapper.
	 */
	public void setWrapper(LeWindowWrapper wrapper) {
		this.wrapper = wrapper;
		this.action = null;
	}

	public void setAction(Runnable runnable) {
		this.action = runnable;
		this.wrapper = null;
	}

	/**
	 * Posts the runnable to run when this window is switched to again: it becomes the pending
	 * action, as with setAction.
	 */
	public void post(Runnable runnable) {
		setAction(runnable);
	}

	/**
	 * The runnable runs when this window is switched to again, as the pending action of setAction.
	 */
	public void setResumeAction(Runnable runnable) {
		setAction(runnable);
	}

	public Runnable getAction() {
		return this.action;
	}

	public boolean isExitOnBack() {
		return exitOnBack;
	}

	public void setExitOnBack(boolean exitOnBack) {
		this.exitOnBack = exitOnBack;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Marks the window as opened by a page asking for a new window.
	 */
	public void setOpenedByDialog(boolean openedByPage) {
		this.openedByPage = openedByPage;
	}

	public boolean isOpenedByPage() {
		return openedByPage;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

}
