/*
 * Callback for a view released at the given x and y coordinates.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

interface ViewReleaseCallback {
	void onViewReleased(View view, int x, int y);
}
