/*
 * Routes cookie operations to one of two cookie manager classes, depending on which web engine
 * ModuleJudger selected. It calls their static methods by reflection, using the class name and the
 * method name. Each static entry point asks ModuleJudger whether the Android or the Mercury engine
 * is in use and forwards its arguments; when neither applies, the call does nothing and getCookie
 * returns null. ModuleLifeControl creates the singleton and registers it as a module, and
 * initModule and releaseModule set and clear the shared inited flag. ModuleJudger throws while no
 * module is decided, so these methods must run after ModuleJudger.initModule.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

import com.lenovo.webkit.implementation.mercury.AndroidCookieManager;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Method;

public class CookieMananagerFactory implements IModuleLife {
	
	/**
	 * Fully qualified names looked up with Class.forName; a name that does not resolve only logs
	 * an error, and the call returns null.
	 */
	private static final String MERCURY_CLASS = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";
	private static final String ANDROID_CLASS = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
	/**
	 * Static, so it is shared by every instance; initModule sets it and releaseModule clears it.
	 */
	private static boolean inited = false;
	private static CookieMananagerFactory sInstance;

	
	/**
	 * Replaces any earlier singleton; ModuleLifeControl calls it during module initialization.
	 */
	public static CookieMananagerFactory createInstance(){
		sInstance = new CookieMananagerFactory();
		return sInstance;
	}
	
	private CookieMananagerFactory(){
		
	}
	
	protected static CookieMananagerFactory getInstance() {
		if(! inited){
		}
		return sInstance;
	}
	
	/**
	 * Android is checked before Mercury; with any other module, such as MODULE_MULTIVIEW, no
	 * reflection happens and null is returned. Null also comes back when the reflective call
	 * fails, since reflectCallMethod swallows the exception.
	 */
	public static String getCookie(String arg1) {
		String result = null;
		getInstance();
		if(ModuleJudger.getInstance().useAndroid()){
			result = (String) reflectCallMethod(ANDROID_CLASS, 
					"getCookie", new Class[]{String.class}, new Object[]{arg1});
		}
		else if(ModuleJudger.getInstance().useMercury()){
			result = (String) reflectCallMethod(MERCURY_CLASS, 
					"getCookie", new Class[]{String.class}, new Object[]{arg1});
		}else {
			result = null;
		}
		return result;
	}

	/**
	 * 清除所有的cookie。
	 * @param context 上下文
	 */
	public static void removeCookie(Context context){
		getInstance();
		if(ModuleJudger.getInstance().useAndroid()){
			reflectCallMethod(ANDROID_CLASS, 
					"removeCookie", new Class[]{Context.class}, new Object[]{context});
		}
		else if(ModuleJudger.getInstance().useMercury()){
			reflectCallMethod(MERCURY_CLASS, 
					"removeCookie", new Class[]{Context.class}, new Object[]{context});
		}
	}
	
	/**
	 * 清除会话cookie
	 */
	public static void removeSessionCookie(Context context){
		getInstance();
		if(ModuleJudger.getInstance().useAndroid()){
			reflectCallMethod(ANDROID_CLASS, 
					"removeSessionCookie", new Class[]{Context.class}, new Object[]{context});
		}
		else if(ModuleJudger.getInstance().useMercury()){
			reflectCallMethod(MERCURY_CLASS, 
					"removeSessionCookie", new Class[]{Context.class}, new Object[]{context});
		}
		
	}
	
	//set false ban set cookie
	public synchronized static void setAcceptCookie(Context context, boolean accept) {
		getInstance();
		if(ModuleJudger.getInstance().useAndroid()){
			reflectCallMethod(ANDROID_CLASS, 
					"setAcceptCookie", new Class[]{Context.class, boolean.class}, 
			new Object[]{context, accept});
		}
		else if(ModuleJudger.getInstance().useMercury()){
			reflectCallMethod(MERCURY_CLASS, 
					"setAcceptCookie", new Class[]{Context.class, boolean.class}, 
			new Object[]{context, accept});
		}
	}
	
	/**
	 * Unlike the other operations, this calls the imported Mercury AndroidCookieManager directly
	 * and only in Mercury mode; in Android or any other mode it does nothing.
	 */
	public synchronized static void setCookie(Context context, String arg1, String arg2) {
		getInstance();
		if(ModuleJudger.getInstance().useMercury()){
			AndroidCookieManager.setCookie(context, arg1, arg2);
		}
		
	}

	@Override
	public IModuleLife initModule() {
		inited = true;
		return this;
	}

	@Override
	public void releaseModule() {
		// Uses the same Android-then-Mercury choice as the cookie calls; null parameter types and
		// arguments select a static method that takes no arguments.
		if(ModuleJudger.getInstance().useAndroid()){
			reflectCallMethod(ANDROID_CLASS, "releseModule",null,null);
		}
		else if(ModuleJudger.getInstance().useMercury()){
			reflectCallMethod(MERCURY_CLASS, "releseModule",null,null);
		}
		inited = false;
	}
	
	@Override
	public void onActivityPause() {
		
	}

	@Override
	public void onActivityResume() {
		
	}
	@Override
	public void onActivityStop() {
		
	}

	@Override
	public void onActivityStart() {
		
	}
	
	private void checkInited() {
        if (sInstance == null || ! inited) {
            throw new RuntimeException("sIstance is null: " + (sInstance == null)
                    + " || inited: " + inited);
        }
    }
	
	//reflect method
	public static Object reflectCallMethod(String className, String methodName, Class[] parameterTypes, Object[] args) {
		Object res = null;
		WVLog.d("className: " + className + ", method: " + methodName);
		try {
			Class clazz=Class.forName(className);
			Method method= clazz.getDeclaredMethod(methodName , parameterTypes);
			method.setAccessible(true);
			res = method.invoke(null, args);
		} catch (Exception ex) {
			WVLog.e("reflect reflectGetMercurySetting exception: " + ex.toString());
		}catch (Error e) {
			WVLog.e("reflect reflectGetMercurySetting error: " + e.toString());
		}
		return res;
	}

	
}
