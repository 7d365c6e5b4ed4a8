/*
 * Web view whose setListener installs a wrapper around the listener it is given. URL-loading
 * decisions and received titles are passed to that listener, or to the abstract base's defaults
 * when it is null. JavaScript alert, confirm and prompt requests are cancelled and reported as
 * handled.
 */
package com.lenovo.browser.explornic;

import android.content.Context;

import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;

public class CustomWebView extends LeWebView {
	public CustomWebView(Context context) {
		super(context);
	}
	
	@Override
	public void setListener(
			LeWebViewAndChromeClientListener listener) {
		// The anonymous wrapper captures listener. Passing null still installs a wrapper, which
		// then falls back to the superclass defaults for URL loading and titles.
		super.setListener(new LeWebViewAndChromeClientAbstractListener() {
			public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
				if(listener!=null){
					return listener.shouldOverrideUrlLoading(view, url);
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			
			// Alert, confirm and prompt all cancel result and return true, and never reach
			// the wrapped listener.
			@Override
			public boolean onJsAlert(String url, String message, LeJsResult result) {
				result.cancel();
				return true;
			}
			
			@Override
			public boolean onJsConfirm(String url, String message,
					LeJsConfirmResult result) {
				result.cancel();
				return true;
			}
			
			@Override
			public boolean onJsPrompt(LeWebView view, String url,
					String message, String defaultValue, LeJsPromptResult result) {
				result.cancel();
				return true;
			}
			
			@Override
			public void onReceivedTitle(LeWebView view, String title) {
				if(listener!=null){
					listener.onReceivedTitle(view, title);
				}else{
					super.onReceivedTitle(view, title);
				}
			}
		});
	}
}
