/*
 * Builds the list of web modules once, then forwards activity lifecycle notices to each of them.
 * initlizationModule keeps the AppSettings and application context in statics and initializes
 * ModuleJudger first, so the engine choice is made before the cookie factory, settings manager and
 * view factory are created and registered. The lifecycle methods walk the list in registration
 * order under the class lock, and release walks it in reverse. Before initialization, or after
 * release, those walks do nothing.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

import com.lenovo.webkit.LeWebkitR;
import com.lenovo.webkit.utils.WVLog;

import java.util.ArrayList;

/**
 * 管理各模块的初始化、释放及activity生命周期通知。
 */
public class ModuleLifeControl {

	/**
	 * 模块管理器对象
	 */
	private static volatile ModuleLifeControl sInstance;

	/**
	 * 保存初始化参数。
	 */
	public static AppSettings sAppSettings;
	
	/**
	 * 模块管理器是否被初始化
	 */
	private static boolean sInited = false;
	
	private ArrayList<IModuleLife> mModuleList = new ArrayList<IModuleLife>();
	/**
	 * 初始化各模块，按构建顺序加入模块列表；释放时按相反顺序进行。
	 */
	public static void initlizationModule(Context context, AppSettings settings) {
		WVLog.d(WVLog.LIFE_LOG, "ModuleLifeControl initlization: size: ");
		// Checked again inside the lock, so two threads racing here register the modules only
		// once.
		if(! sInited){
			synchronized (ModuleLifeControl.class) {
				if(sInited) return;
				sAppSettings = settings;
				// The application context is kept rather than the caller's, so a static does not
				// hold an Activity passed in.
				BasicModule.sContext = context.getApplicationContext();
				ModuleLifeControl.getInstance().addModule(null,ModuleJudger.createInstance().initModule());
				ModuleLifeControl.getInstance().addModule(null,CookieMananagerFactory.createInstance().initModule());
				// WebSettingManager is added through getInstance without an initModule call,
				// unlike the other three.
				ModuleLifeControl.getInstance().addModule(null,WebSettingManager.getInstance());
				ModuleLifeControl.getInstance().addModule(null,WebViewFactory.createInstance().initModule());
				
				// Runs after every module is registered and needs the decided module, since
				// useAndroid throws otherwise.
				ModuleJudger.getInstance().afterSettingReady();
                LeWebkitR.init(context, settings.mAppPackage);
                sInited = true;
			}
		}
	}
	/**
	 * only call on frame be release
	 */
	private static void releaseModule() {
		WVLog.d(WVLog.LIFE_LOG, "ModuleLifeControl releaseModule");
		// The reverse order releases WebViewFactory first and ModuleJudger last.
		traversalActionListLockedRevert(release);
		sInited = false;
		// Dropping the instance discards the module list, so a later initlizationModule builds a
		// new, empty one through getInstance.
		sInstance = null;
	}

	public static void onActivityPause(){
		traversalActionListLocked(onActivityPause);
	}
	public static void onActivityResume(){
		traversalActionListLocked(onActivityResume);
	}
	public static void onActivityStop(){
		traversalActionListLocked(onActivityStop);
	}
	public static void onActivityStart(){
		traversalActionListLocked(onActivityStart);
	}
	
	
	private static final boolean inited(){
		return sInited;
	}
	
	public static ModuleLifeControl getInstance(){
		if(sInstance == null){
			synchronized (ModuleLifeControl.class) {
				if(sInstance == null){
					sInstance = new ModuleLifeControl();
				}
			}
		}
		return sInstance;
	}
	
	private ModuleLifeControl() {
		
	}

	/**
	 * The name is ignored; list order alone fixes the notification order.
	 */
	private void addModule(String name, IModuleLife life){
		mModuleList.add(life);
	}
	
	/**
	 * 对所有模块执行回调
	 * @param call
	 */
	private static void traversalActionListLocked(IHook<IModuleLife> call) {
		// Uses the same class lock as initialization, so a notice arriving during initialization
		// waits and then reaches either no modules or all of them.
		synchronized (ModuleLifeControl.class){
			if(inited()){
				ArrayList<IModuleLife> mModules = getInstance().mModuleList;
				for(IModuleLife module : mModules){
					call.done(module);
				}
			}
		}
	}
	
	private static void traversalActionListLockedRevert(IHook<IModuleLife> call) {
		synchronized (ModuleLifeControl.class){
			if(inited()){
				ArrayList<IModuleLife> mModules = getInstance().mModuleList;
				for(int i = mModules.size() -1 ; i >= 0; i--){
					call.done(mModules.get(i));
				}
			}
		}
	}
	
	private static void traversalActionList(IHook<IModuleLife> call) {
		if(inited()){
			ArrayList<IModuleLife> mModules = getInstance().mModuleList;
			for(IModuleLife module : mModules){
				call.done(module);
			}
		}
	}
	
	private static IHook<IModuleLife> init = new IHook<IModuleLife>(){

		@Override
		public void done(IModuleLife result) {
			result.initModule();
		}
		
	};
	
	private static IHook<IModuleLife> release = new IHook<IModuleLife>(){

		@Override
		public void done(IModuleLife result) {
			result.releaseModule();
		}
	};
	
	private static IHook<IModuleLife> onActivityResume = new IHook<IModuleLife>(){

		@Override
		public void done(IModuleLife result) {
			result.onActivityResume();
		}
	};
	
	
	private static IHook<IModuleLife> onActivityPause = new IHook<IModuleLife>(){

		@Override
		public void done(IModuleLife result) {
			result.onActivityPause();
		}
	};
	
	private static IHook<IModuleLife> onActivityStop= new IHook<IModuleLife>(){

		@Override
		public void done(IModuleLife result) {
			result.onActivityStop();
		}
	};
	
	private static IHook<IModuleLife> onActivityStart = new IHook<IModuleLife>(){

		@Override
		public void done(IModuleLife result) {
			result.onActivityStart();
		}
	};
	
}
