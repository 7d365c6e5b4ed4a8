/*
 * A ViewGroup that stacks an AWebView's view and a PopLayout overlay over the same bounds. Most
 * public methods delegate to the AWebView. Back navigation consults the PopLayout first, so a
 * popped view is dismissed before history moves. buildListener uses a single AEventClientHub for
 * the chrome, view-client, download and popup listener roles.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.URIUtil;

public class AndroidView extends ViewGroup {

	public static final String WEBARCHIVE_SUBFIX = ".webarchivexml";
	/**
	 * Static, so it is shared by every instance. When it is non-null, AWebViewClient forwards its
	 * raw callbacks to it before the normal handling.
	 */
	public static TestEventListener mTestListener = null;

	private AWebView mLeWebView;
	private PopLayout mPopLayout;
	private IWebView mIWebView;

	public AndroidView(Context context, IWebView iExplorview,
			IEventClient eventClient) {
		super(context);
		mIWebView = iExplorview;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mLeWebView = new AWebView(context, null, null, null, true, null, this);
		// The web view is added before the PopLayout, so popped views draw above the page.
		addView(mLeWebView.asView(), lp);

		mPopLayout = new PopLayout(context, this);
		addView(mPopLayout);
		buildListener(eventClient);
	}

	public AndroidView setSupportMultiWindow(boolean b) {
		AWebSettings.getInstance(getContext()).setSupportMultiWindow(
				getWebView(), b);
		return this;
	}

	public void setDownloadListener(ADownloadListener l) {
		mLeWebView.setDownloadListener(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = getMeasuredHeight();
		mLeWebView.asView().layout(0, 0, getMeasuredWidth(), height);
		mPopLayout.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sw = UIUtils.getMeasureSize(widthMeasureSpec);
		int sh = UIUtils.getMeasureSize(heightMeasureSpec);
		// The web view is forced to exactly the parent's size, while the PopLayout receives the
		// original measure specs.
		mLeWebView.asView().measure(UIUtils.makeExactlySize(sw),
				UIUtils.makeExactlySize(sh));
		mPopLayout.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(sw, sh);
	}

	public void showPopView(View view) {
		mPopLayout.showPopView(view);
	}

	public boolean dismissPopView(View view) {
		return mPopLayout.dismissView(view);
	}

	public void dismissTopPopedView() {
		mPopLayout.dismissTopPopedView();
	}

	public void release() {
		mLeWebView.release();
		// Only a hint to the runtime; collection is not guaranteed.
		System.gc();
	}

	public void clearHistory() {
		UIUtils.noimplement();
	}

	public void onSwitchImageMode(boolean imageMode) {
		mLeWebView.getLeWebSettings().setImageMode(imageMode, true);
	}

	public void onSettingTextSizeChanged(WebSettings.TextSize size) {
		mLeWebView.getLeWebSettings().setTextSize(textSizePercent(size),true);
	}

	/**
	 * Maps the platform text-size enum to a percentage: SMALLEST 50, SMALLER 75, LARGER 150,
	 * LARGEST 200, and NORMAL or any other value 100.
	 */
	private static int textSizePercent(WebSettings.TextSize size) {
		if (size == WebSettings.TextSize.SMALLEST) return 50;
		if (size == WebSettings.TextSize.SMALLER) return 75;
		if (size == WebSettings.TextSize.LARGER) return 150;
		if (size == WebSettings.TextSize.LARGEST) return 200;
		return 100;
	}

	public void reload() {
		mLeWebView.reload();
	}

	public void loadUrl(String url, boolean fromInput) {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			url = "http://" + url;
		}
		if (!url.startsWith("javascript") && !fromInput) {
			url = URIUtil.encodingStringIfContainCNChar(url);
		}

		mLeWebView.loadUrl(url);
	}

	public boolean isReady() {
		return true;
	}

	public void destroy() {
	}

	public void postUrl(String url, byte[] postData) {
		mLeWebView.postUrl(url, postData);
	}

	public int getTouchMode() {
		return mLeWebView.getTouchMode();
	}

	public boolean goForward() {
		boolean result = true;
		if (mLeWebView.canGoForward()) {
			mLeWebView.goForward();
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Dismissing a popped view counts as success and leaves history alone. Only when nothing was
	 * dismissed does history go back, and the method returns false when neither is possible.
	 */
	public boolean goBack() {
		boolean result = true;
		if (!mPopLayout.dismissTopPopedView()) {
			if (mLeWebView.canGoBack()) {
				mLeWebView.goBack();
			} else {
				result = false;
			}
		}
		return result;
	}

	public void stopLoading() {
		mLeWebView.stopLoading();
	}

	public void buildListener(IEventClient l) {
		if (l == null) {
			return;
		}
		// One hub object fills all four listener roles.
		AEventClientHub hub = new AEventClientHub(l);
		setListener(hub, hub, hub, hub);
	}

	public void setListener(AWebChromeClientListener chromeClientListener,
			AWebViewClientListener viewClientListener,
			ADownloadListener downloadListener,
			AWebViewPopupListener popupListener) {
		setChromeListener(chromeClientListener);
		setViewClientListener(viewClientListener);
		setDownloadListener(downloadListener);
		setPopListener(popupListener);
	}

	void setPopListener(AWebViewPopupListener l) {
		mLeWebView.addPopupViewListener(l);
	}

	private void setChromeListener(AWebChromeClientListener l) {
		mLeWebView.setChromeListener(l);
	}

	private void setViewClientListener(AWebViewClientListener l) {
		mLeWebView.setViewClientListener(l);
	}

	public void addJSInterface(Object object, String name) {
		mLeWebView.addJavascriptInterface(object, name);
	}

	public void removeJSInterface(String name) {
		mLeWebView.removeJavascriptInterface(name);
	}

	public void evaluateJavascript(String script, ValueCallback<String> cb) {
		mLeWebView.evaluateJavascript(script, cb);
	}

	public void evaluateJavascriptInIsolatedWorld(String script,
			ValueCallback<String> cb,int wordId) {
        // The callback is never invoked here; the call only logs.
        Log.e("AndroidView(android)", "evaluateJavascriptInIsolatedWorld: API not supported in this class");
	}

	public String getCurrUrl() {
		return mLeWebView.getCurrUrl();
	}

	public String getCurrTitle() {
		return mLeWebView.getCurrTitle();
	}

	/**
	 * When history cannot go back, all popped views are removed first. The result is true if
	 * something is still popped or history allows going back.
	 */
	public boolean canGoBack() {
		boolean originCanBack = mLeWebView.canGoBack();
		if (!originCanBack) {
			mPopLayout.removeAllPoped();
		}
		return mPopLayout.sthPoped() ? true : originCanBack;
	}

	public boolean canGoForward() {
		return mLeWebView.canGoForward();
	}

	public int getCurrProgress() {
		return mLeWebView.getProgress();
	}

	public WebView getWebView() {
		return mLeWebView.getRealWebView();
	}

	public void enablePrivateBrowsing(boolean enablePrivateBrowsing) {
		mLeWebView.getLeWebSettings().setPrivateBrowsingEnable(
				enablePrivateBrowsing,true);
	}

	public void saveWebArchive(String basename, ValueCallback<String> cb) {
		mLeWebView.saveWebArchive(basename, cb);
	}

	public static void releseModule() {
		AWebView.releseModule();
	}

	public static void setTestEventListener(TestEventListener l) {
		mTestListener = l;
	}

	PopLayout getPopLayout() {
		return mPopLayout;
	}

	AWebView getLeWebView() {
		return mLeWebView;
	}

	IWebView getPort() {
		return mIWebView;
	}
}
