/*
 * Declares the settings a web view engine exposes to its host, along with four callbacks telling
 * it when the Android activity pauses, resumes, stops or starts. The setters cover JavaScript,
 * user agent, text size and fitting, private browsing, images, cookies, night theme, content
 * colors, remote debugging and SPDY. Separately, release, cleanPassword and clearCache drop held
 * state.
 */
package com.lenovo.webkit.basic;

/**
 * 通知android窗口切到前台或后台的时机。
 * 
 * 
 *
 */
public interface ISetting{
	/**
	 * activity.onPause时间， 所有任务应该暂停处理
	 */
	public void onActivityPause();
	/**
	 * activity.onResume时间， 空闲状态
	 */
	public void onActivityResume();
	/**
	 * activity.onStop时间
	 */
	public void onActivityStop();
	/**
	 * activity.onStart时间
	 */
	public void onActivityStart();
    public void setJavaScriptEnabled(boolean flag);
    public void setUserAgentString(String ua);
	//set default text size
	public void setTextSize(int size);
    public void enablePrivateBrowsing(boolean enable);
    public void setLoadsImagesAutomatically(boolean flag);
    public void setEnableCreateNewWindowByPage(boolean enable);
    public void enableRemoteDebug(boolean debug);
    public void release();
    public void enableNightTheme(boolean enable);
	public void setAcceptCookie(boolean b);
	public void setEnableTextAutoSizing(boolean enable);
	public void setEnabledTextFitColumnToScreen(boolean enable);
	public void setEnableAutoHideTopControl(boolean enable);
	public void setOverrideWebContentsColorsEnabled(boolean enable,
		            int textColor, int backgroundColor);
	public void setUserInfo(String userinfo);
    public void enableSpdy(boolean bEnable);

	public void cleanPassword();
	public void clearCache();
	
	
}
