/*
 * Declares the callbacks the web view uses to obtain a view for its error page, to show context
 * menus for long presses on links, pictures and blank areas, and to report security state changes.
 * onGetErrorPage receives an ErrorPageClickListener, through which the returned view can report
 * clicks back as an integer id.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;

public interface AWebViewPopupListener {
    public interface ErrorPageClickListener {
        static int CLICK_RFERSH = 1;
        static int CLICK_BACK = 2;

        void onClick(int id);
    }

    View onGetErrorPage(Context context, ErrorPageClickListener listener,
            int errorCode);
        
	boolean showLinkItemLongClickContextMenu(String linkUrl, Point point);

	boolean showPicItemLongCilckContextMenu(String picUrl, Point point);

	boolean showBlankLongClickContextMenu();

	void onSecurityStateChange(SecurityState state);

}
