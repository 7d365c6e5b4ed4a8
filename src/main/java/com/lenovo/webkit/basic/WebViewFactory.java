/*
 * Creates an IWebView for whichever engine backend ModuleJudger reports, Android or Mercury, and
 * holds one factory in sInstance, set by createInstance. initModule and releaseModule only toggle
 * the inited flag, and the activity lifecycle callbacks do nothing.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

import com.lenovo.browser.core.utils.ReflectUtils;
import com.lenovo.webkit.implementation.android.ADWebView;
import com.lenovo.webkit.utils.WVLog;

public class WebViewFactory implements IModuleLife
{
    
    private static WebViewFactory sInstance;
    private static boolean inited = false;
    
    public static WebViewFactory createInstance() {
        sInstance = new WebViewFactory();
        return sInstance;
    }

    /**
     * Returns whatever createInstance last stored, or null if it has never run.
     */
    public static WebViewFactory getInstance() {
    	if ( !inited ) {
    	}
        return sInstance;
    }
    
    public static synchronized void detectModule(Context context)
    {
    }
    
    private WebViewFactory()
    {
    }
    
    /**
     * Android is checked first, and only the Mercury view receives clearHistory. Returns null when
     * neither backend is active.
     */
    public IWebView getWebView(Context context, IEventClient eventListener, boolean clearHistory){
    	if(ModuleJudger.getInstance().useAndroid()){
    		IWebView bc = new ADWebView(
    				context, eventListener);
    		return bc;
    	} else if (ModuleJudger.getInstance().useMercury()){
    		return new com.lenovo.webkit.implementation.mercury.ADWebView(context, eventListener, clearHistory);
    	}
    	
    	return null;
    }
    
	/**
	 * Builds the constructor signature (Context, IEventClient) and creates the Mercury view
	 * through ReflectUtils; if the class is not found it logs and returns null.
	 */
	private IWebView reflectGetMercuryWebView(Context context, IEventClient eventListener)
    {
    	IWebView view = null;
    	Class<?>[] classes = new Class<?>[2];
    	Object[] params = {context, eventListener};
    	Class<?> _class;
    	try {
    		classes[0] = Context.class;
    		classes[1] = IEventClient.class;
    		_class = Class.forName("com.lenovo.webkit.implementation.mercury.ADWebView");
		} catch (ClassNotFoundException e) {
			WVLog.e("reflect reflectGetMercuryWebView exception: " + e.toString());
			_class = null;
		}
		if( _class != null )
		{
			return (IWebView)ReflectUtils.newInstance(_class, classes, params);
		}
    	return view;
    }

	@Override
	public IModuleLife initModule() {
		inited = true;
		return this;
	}
	
	@Override
	public void releaseModule()
	{
		inited = false;
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityResume() {
	}
	
	@Override
	public void onActivityStop()
	{
		
	}
	
	@Override
	public void onActivityStart()
	{
		
	}	
}
