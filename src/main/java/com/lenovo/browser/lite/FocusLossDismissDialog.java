/*
 * A dialog with the LeCustomDialogTheme style that dismisses itself whenever its window loses
 * focus, for example when another window takes over.
 */
package com.lenovo.browser.lite;

import android.app.Dialog;
import android.content.Context;

import com.lenovo.browser.R;

public class FocusLossDismissDialog extends Dialog {

	public FocusLossDismissDialog(Context context) {
		super(context, R.style.LeCustomDialogTheme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus) {
			dismiss();
		}
	}
}
