/*
 * Callback passing a scrolled view along with the offset and absOffset values.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

interface ViewScrollCallback {
	void onViewScrolled(View view, int offset, int absOffset);
}
