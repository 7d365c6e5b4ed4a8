/*
 * Decides in initModule which web engine the program uses, and answers useAndroid and useMercury
 * for other modules such as CookieMananagerFactory. The choice lives in a static field and is made
 * by detectModule from the app settings held by ModuleLifeControl, then a test override, then a
 * default. Both queries throw until a module is decided, so initModule must run before any
 * dependent call; releaseModule clears only the inited flag and keeps the choice.
 */
package com.lenovo.webkit.basic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lenovo.webkit.utils.WVLog;

public class ModuleJudger implements IModuleLife {
	
	
	//singleton
	private static ModuleJudger sInstance;
	private static boolean inited = false;
	/**
	 * Static, and zero (MODULE_UNDECIDED) until detectModule runs, so useAndroid and useMercury
	 * throw before then.
	 */
	private static int sWhichModule;
	public static final int SERVER_ONLINE=0;
	public static final int SERVER_SHAHE=1;
	public static final int SERVER_TEST=2;
	private static int sWhichServer = SERVER_ONLINE;

	/**
	 * 标识没有被判定
	 */
	public static final int MODULE_UNDECIDED = 0;
	/**
	 * 标识使用的是系统Webview
	 */
	public static final int MODULE_ANDROID = 1;
	/**
	 * android多窗口
	 */
	public static final int MODULE_MULTIVIEW = 3;
	/**
	 * 使用Mercury框架
	 */
	public static final int MODULE_MERCURY = 4;
	/**
	 * 测试用， 强制使用
	 */
	public static int sTestSetupModule = MODULE_UNDECIDED;
	
	
	
	/**
	 * 创建单例对象
	 */
	public static ModuleJudger createInstance() {
		sInstance = new ModuleJudger();
		return sInstance;
	}

	/**
	 * @return convinent and quict the singleton
	 */
	public static ModuleJudger getInstance() {
		if (!inited) {
		}
		return sInstance;
	}

	/**
	 * 判定使用哪个模块
	 * */
	private void detectModule() {
		// Settings win over the test override. A settings value of 0 with sTestSetupModule at 1
		// gives MODULE_ANDROID, while a settings value of 4 gives MODULE_MERCURY whatever the
		// override. With both at 0, the default MODULE_MULTIVIEW makes useAndroid and useMercury
		// both false.
		if(ModuleLifeControl.sAppSettings.mModuleType.getValue() != ModuleJudger.MODULE_UNDECIDED){
			sWhichModule = ModuleLifeControl.sAppSettings.mModuleType.getValue();
		}else if (sTestSetupModule != MODULE_UNDECIDED) {
			sWhichModule = sTestSetupModule;
		} else {
			sWhichModule = MODULE_MULTIVIEW;
		}
		WVLog.e("use Module: " + (sWhichModule == MODULE_ANDROID ? "androidwebkit":"multiView"));
	}

	/**
	 * @return true for use Android-webkit
	 */
	public boolean useAndroid() {
		if (sWhichModule == MODULE_UNDECIDED) {
			throw new RuntimeException("MODULE_UNDECIDED");
		}
		return MODULE_ANDROID == sWhichModule;
	}
	/**
	 * @return true for use Mercury
	 */
	public boolean useMercury() {
		if (sWhichModule == MODULE_UNDECIDED) {
			throw new RuntimeException("MODULE_UNDECIDED");
		}
		return MODULE_MERCURY == sWhichModule;
	}
	
	@Override
	public IModuleLife initModule() {
		detectModule();
		if(useAndroid()){
		}

		inited = true;
		return this;
	}
	

	//model jobs
	public void afterSettingReady(){
		if(!useAndroid()){
			Log.v("ModuleJudger","afterFrameShow-non-android");
		}
	}
	public void afterFrameShow(Activity activity, Context context){
		if(!useAndroid()){
			Log.v("ModuleJudger","afterFrameShow-android");
		}
	}

	@Override
	public void releaseModule() {
		inited =false;
	}
	
	/*
	 * nothing to do
	 */
	@Override
	public void onActivityPause() {
		
	}

		/*
	 * nothing to do
	 */
	@Override
	public void onActivityResume() {
	}
	/*
	 * nothing to do
	 */
	@Override
	public void onActivityStop() {
		
	}
	/*
	 * nothing to do
	 */
	@Override
	public void onActivityStart() {
		
	}
	
	public int getServerType() {
		return sWhichServer;
	}
	
	public void setServerType(int sServerType) {
		sWhichServer = sServerType;
	}
	
		

}
