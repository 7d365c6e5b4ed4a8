package com.lenovo.webkit.basic;

import android.webkit.ValueCallback;

/**
 * Navigation, loading and selection control for one web view.
 */
public interface INaviControl{
	/**
	 * 取当前Webview的页面标题
	 * @return
	 */
	public String getTitle() ;
	
	/**
	 * 是否支持正向前进操作
	 * @return
	 */
	public boolean canGoforward();
	
	/**
	 * 是否支持正向后退操作
	 * @return
	 */
	public boolean canGoback();
	
	/**
	 * 取当前webview的加载页面URL
	 * @return
	 */
	public String getUrl();
	
	/**
	 * 取当前webview的加载进度(0-100)
	 * @return
	 */
	public int getProgress();
	
	/**
	 * 页面可上下滚动高度
	 * @return
	 */
	public int getViewScrollYRange();
	
	/**
	 * 页面应上移的位置
	 * @return
	 */
	public int getViewScrollY();
	
	/**
	 * 设置js接口
	 * @param object
	 * @param name
	 */
	public void addJSInterface(Object object, String name);
	
	/**
	 * 对选中的文字执行操作
	 */
	public void performSelectionAction(int what);
	/**
	 * 支持正向前进
	 * @param
	 * @return
	 */
	public boolean canGo(int steps);
	
	/**
	 * 是否已经准备显示页面
	 * true：可以调用loadUrl方法
	 * @return
	 */
	public boolean isReady() ;
	
	/**
	 * 是否是移动设备的页面
	 * @return  true:是移动设备
	 *          false:不是移动设备
	 */
	public boolean isMobilePage();
	
	/**
	 * 正向前进
	 * @return
	 */
	public void goforward();
	
	/**
	 * 正向后退
	 * @return
	 */
	public void goback();
	
	/**
	 * 加载某个页面
	 * @param url 
	 */
	public void loadUrl(String url);
	
	/**
	 * Applies to video played inside the page.
	 */
	public void setEnableFullscreenPlayer(boolean enable);
	
	/**
	 * param is sent as the body of the POST request.
	 */
	public void postUrl(String url, byte[] param);
	
	/**
	 * Parameters follow WebView.loadDataWithBaseURL. historyUrl is the entry recorded in history.
	 */
	public void loadDataWithBaseURL(String baseUrl ,  String data, 
	        String mimeType, String encoding, String historyUrl); 
	
	/**
	 * 清除历史记录
	 */
	public void clearHistory() ;
	
	/**
	 * 从网络重新加载当前URL
	 */
	public void reload() ;
	
	/**
	 * 停止当前webview的加载操作（如果当前webview已在停止状态，不起作用）
	 */
	public void stopLoading();
	
	/** 
     * Cleans up resources used. All references to the object are no longer valid 
     * after calling this method. Any usage of the object after calling this
     *  method will produce undefined results.
     */  
    public void destroy();  
	
	/**
	 * These selection calls act only while isInSelectionMode is true.
	 */
	public boolean isInSelectionMode();
	public void selectExpandOnCurrentHandle();
	public void exitSeletionMode();
	public String getSelectionText();
	
	
	
	public void testLoadInterface(String string);
	public int  getTouchMode();

	public void updateTopControlSnapBitmap(Object obj);

	public void updateTopControlState(boolean heightUpdated, boolean immediately, boolean enableTopControl);

	public void setTopControlHeight(int nHeight);
	/**
	 * 是否显示
	 * @param show
	 */
	public void setEnableAutoHideTopControl(boolean show);
	
	/**
	 * The result arrives asynchronously through resultCallback, not as a return value.
	 */
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback);
    /**
     * worldId selects an isolated script world, kept apart from the page's own scripts.
     */
    void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int worldId);
    /**
     * name is the one given to addJSInterface.
     */
    public void removeJSInterface(String name);
    
    
    /************ EDITABLE LIST **************/
    public void backEditableFocus();
    
    public void advanceEditableFocus();
    
    /**
     * Both queries answer asynchronously through cb.
     */
    public void canBackEditableFocus(ValueCallback<Boolean> cb);
    
    public void canAdvanceEditableFocus(ValueCallback<Boolean> cb);
    
    /**
     * end runs once the screenshot has been shown.
     */
    public void showScreenshot(boolean fullPage, Runnable end) ;
	public void showScreenshot2(boolean fullPage, Runnable end);

	public void selectExpandOnLastTouchPos();




}
