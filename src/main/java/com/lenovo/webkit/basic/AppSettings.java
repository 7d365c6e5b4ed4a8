package com.lenovo.webkit.basic;

/**
 * What the application tells the web library at init: who it is and which engine it wants.
 */
public class AppSettings {

	/**
	 * The engines, each carrying the ModuleJudger constant it stands for.
	 */
	public enum ModuleType {
		MODULE_UNDECIDED(ModuleJudger.MODULE_UNDECIDED), MODULE_ANDROID(ModuleJudger.MODULE_ANDROID),
		MODULE_MULTIVIEW(ModuleJudger.MODULE_MULTIVIEW), MODULE_MERCURY(ModuleJudger.MODULE_MERCURY);

		private int mValue;

		ModuleType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * Package whose resources LeWebkitR looks up.
	 */
	public static final String APP_PACKAGE = "com.lenovo.browser";

	public String mAppName;
	public String mAppOuterVersion;
	public ModuleType mModuleType;
	public String mAppPackage = APP_PACKAGE;

	public AppSettings(String appName, String appOuterVersion, ModuleType moduleType) {
		mAppName = appName;
		mAppOuterVersion = appOuterVersion;
		mModuleType = moduleType;
	}
}
