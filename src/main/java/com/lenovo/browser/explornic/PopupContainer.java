/*
 * Frame that shows popup views centered over itself. A click on the container hides it, removes
 * every child and notifies the dismiss listener. showPopup keeps earlier children, so repeated
 * calls stack views. hidePopup returns false when the container is not visible, so the listener
 * fires only once per visible period.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class PopupContainer extends FrameLayout {

	private OnPopupDismissListener popupListener;

	public PopupContainer(Context context) {
		super(context);
		setClickable(true);
	}

	public void showPopup(View view) {
		setVisibility(View.VISIBLE);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(view, params);
	}

	public boolean hidePopup() {
		if (getVisibility() == View.VISIBLE) {
			removeAllViews();
			setVisibility(View.GONE);
			if (popupListener != null) {
				popupListener.onDismiss();
			}
			return true;
		}
		return false;
	}

	public void setPopupViewListener(OnPopupDismissListener listener) {
		this.popupListener = listener;
	}

	@Override
	public boolean performClick() {
		hidePopup();
		return super.performClick();
	}

	public interface OnPopupDismissListener {
		void onDismiss();
	}
}
