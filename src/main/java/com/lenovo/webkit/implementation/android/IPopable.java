package com.lenovo.webkit.implementation.android;

/**
 * A view shown in the PopLayout over the page.
 */
public interface IPopable {
	/**
	 * @return true when the view may be dismissed by a touch on the page or by back
	 */
	boolean autoDismissable();

	/**
	 * Called after the view has left the PopLayout.
	 */
	void dismissCallback();
}
