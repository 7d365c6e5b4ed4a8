/*
 * Declares the full-screen and fragment-manager operations the RSS manager needs from its host,
 * routed through one object.
 */
package com.lenovo.browser.rss;

import android.support.v4.app.FragmentManager;
import android.view.View;

import unnamed.PageTransition;

public interface RssScreenHost {
	
    public void showFullScreen2(final View view, PageTransition.FeatureViewCallback callback);
    
    public void backFullScreen2();
    
    public FragmentManager getFragmentManager2();
    
}
