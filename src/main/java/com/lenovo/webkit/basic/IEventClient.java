/*
 * Declares the callbacks through which a web view reports to its host and asks it for decisions.
 * They cover page start, progress, title, icon, errors and history updates, and whether URL loads
 * and resource requests are overridden or intercepted. They also cover JavaScript alert, confirm
 * and prompt dialogs, selection and long-press menus, downloads, new windows, custom views and
 * fullscreen offsets. Besides the named methods, booleanEvent, ObjEvent, intEvent and VoidEvent
 * carry further events told apart by an int code, with the varargs holding that event's arguments.
 * These four differ only in the kind of value they return.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.utils.SecurityState;

import java.util.List;

/**
 * Webview事件通知接口
 * 
 */
 public interface IEventClient {
	public void doUpdateVisitedHistory(IWebView view, List<String> urls, String url,boolean isReload);
	public void onProgressChange(IWebView webView, int newProgress);
	/**
	 * This overload answers yes or no from the request's URL, HTTP method, status code and frame.
	 * The IWebView overload further down instead returns a WebResourceResponse.
	 */
	public boolean shouldInterceptRequest(String urlString, String httpMethod, int httpstatusCode, boolean fromMainFrame);
	/**
	 * The callback is the platform GeolocationPermissions.Callback, whose invoke takes the origin
	 * plus an allow flag and a retain flag.
	 */
	public  boolean  onGeolocationPermissionsShowPrompt( String origin,GeolocationPermissions.Callback callback);
	public boolean  useNewWindow();
	public void onTraffic(String appType, int network, int size);
	public void onSecurityStateChange(SecurityState state);
	/**
	 * Takes a ValueCallback of Integer, so the user's answer can be delivered through that
	 * callback as an integer apart from the boolean returned.
	 */
	public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback);
	public boolean booleanEvent(int what, Object ...params);
	/**
	 * 通知页面开始加载
	 * 
	 * @param url
	 *            加载的页面URL
	 */
	public void onPageStarted(String url);
	
	/**
	 * 通知页面加载结束
	 * 
	 * @param url
	 *            已结束加载的页面URL
	 */	
	public void onPageFinish(IWebView view,String url);
	/**
	 * 是否允许多窗口
	 * @param url
	 * @return
	 */
	public boolean shouldOverrideMultiView(String url);
	
	public void onScrollChanged(int l, int t, int oldl, int oldt);
	
	/**
	 * 通知已结束加载的页面title
	 *@param view 当前界面
	 * @param title            已结束加载的页面标题
	 */
	public void onReceivedTitle(IWebView view, String title);
	
	public void onReceivedIcon(IWebView view, Bitmap icon);
	/**
	 * 通知网页加载出错
	 * 
	 * @param error
	 *            错误码
	 * @param description
	 *            错误信息
	 */
	public void onReceivedError(IWebView webView, int error, String description, String url);

	// 展示文件选择窗口
	public Uri onSelectLocalFile( IHook<Uri> callback);
	/**
	 * 
	 * @param webView
	 * @param url
	 * @return true  then the call on IWebView okWithUrl or error with url
	 */
	public boolean onInterceptUrlLoading(IWebView webView, String url);
	
	/**
	 * 
	 * @param webView
	 * @param url
	 * @return true: will open in native. false: will openInternal
	 */
	public boolean shouldOverrideUrlLoading(IWebView webView, String url);
	
	public boolean onNewWindow(IWebView webView);
	/**
	 * @param webView webview， 如果对免登陆有任何支持的想法比如检测地址， 请添加到该参数里。
	 * @param url 
	 * @return
	 */
	public WebResourceResponse shouldInterceptRequest(IWebView webView, String url);
	
	public void onDownloadStart(String url, String userAgent,
	        String contentDisposition, String mimetype, long contentLength);

	public boolean onShowCustomView(View view, IHook<Object> result) ;
	public void onHideCustomView() ;
	
	
	public Object ObjEvent(int what, Object ...params);
	public View onGetErrorPage(Context context, Object error, int type);
	public void onOffsetsForFullscreenChanged(float topContentOffsetDip,
	            float topControlsOffsetYDip, float contentOffsetYDip, float overdrawBottomHeightDip);

	/**
	 * Unlike onNewWindow, which returns only a boolean, this returns the IWebView to use and
	 * receives a flag saying whether the target opens in a new tab.
	 */
	public IWebView onCreateWindow(boolean targetInNewTab, String url);
	public void onSelectionMenuHidden();

	public void onUpdateWebViewInfo();

	public void onLoadResource(IWebView view, String url);

	public boolean onEditableFocusedNodeChanged();

	/**
	 * Receives the selected text, its start and end points, and its bounding rectangle relative to
	 * the web content. It also receives flags for whether the selection is editable and whether it
	 * lies in a password field.
	 */
	public boolean onSelectionMenuShow(String selectedText,
			Point selectionStartCoor, Point selectionEndCoor,
			Rect selectionRectRelativeWebContent, boolean selectionEditable,
			boolean isPasswordType);

	public void onDidFirstPaint(IWebView view);

	/**
	 * The three long-press menus are split by what was pressed: a link URL, an image URL, or a
	 * blank area with no location.
	 */
	public boolean showLinkItemLongClickContextMenu(String url, Point point);
	public boolean showPicItemLongCilckContextMenu(String imgurl, Point point);
	public boolean showBlankLongClickContextMenu();

	/**
	 * Each JavaScript dialog gets a result object from com.lenovo.webkit, through which the host
	 * answers the page; only onJsPrompt also receives the View.
	 */
	public boolean onJsAlert(String url, String message, LeJsResult result);

	public boolean onJsConfirm(String url, String message,
			LeJsConfirmResult result);

	public boolean onJsPrompt(View webview, String url, String message,
			String prompt, LeJsPromptResult promptResult);

	
	/************SPECIAL KEY**************/
	public int intEvent(int what, Object... params);
    /**
     * VoidEvent and ObjEvent start with a capital letter, so implementations must use those exact
     * names to override them.
     */
    public void VoidEvent(int what, Object... params);

}
