package com.lenovo.webkit.basic;

/**
 * A web view of one engine, seen through four facets: navigation, the Android view, features and
 * lifecycle.
 */
public interface IWebView {
	public void setEventClient(IEventClient client);
	public ILifeControl asLifeControl();
	public INaviControl asNaviControl();
	public IUIComponent asUIComponent();
	public IFeatureControl asFeatureControl();
	/**
	 * The engine's own view object; callers cast it to the type they expect.
	 */
	public Object shitcast();
	public String version();
}
