/*
 * A static registry of persisted settings, each declared with a data type, a storage key and a
 * default value. The DataType argument, not the holder class, gives each value's type, so
 * BooleanSetting also holds integer and float values. A separate in-memory night mode flag is kept
 * apart from the persisted nightModePref.
 */
package com.lenovo.browser.global;

import com.lenovo.browser.core.DataType;

import unnamed.BooleanSetting;
import unnamed.StringPrefItem;

public class AppPreferences {
	public static final BooleanSetting nightModePref = 
		new BooleanSetting(DataType.BOOLEAN, "is_night_mode", false);
	
	//退出时候保存的值
	public static final BooleanSetting exitClearRecordPref = 
			new BooleanSetting(DataType.BOOLEAN, "is_exit_clear_record", false);
	
	/**
	 * Stored under "is_exit_not_remind" and false by default.
	 */
	public static final BooleanSetting exitNotRemindPref = 
			new BooleanSetting(DataType.BOOLEAN, "is_exit_not_remind", false);

	/**
	 * An INTEGER value with default 0, held in a BooleanSetting. Readers must treat it by its
	 * DataType.
	 */
	public static final BooleanSetting pvCountPref = 
			new BooleanSetting(DataType.INTEGER, "pv_count", 0);
	
	// 用于标记当前全局亮度
	public static final BooleanSetting userBrightnessPref =
			new BooleanSetting(DataType.FLOAT, "user_brightness", 0.f);
	
	//用于标记是否需要记录亮度
	public static final BooleanSetting recordBrightnessPref =
			new BooleanSetting(DataType.BOOLEAN, "is_record_brightness", false);
	
	//用于标记是否允许手势
	public static final BooleanSetting gestureEnabledPref = 
			new BooleanSetting(DataType.BOOLEAN, "gesture_enabled", true);
	
	//用于标记是否需要显示liteapp标识
	public static final BooleanSetting showLiteappTagPref =
			new BooleanSetting(DataType.BOOLEAN, "should_show_liteapp_tag", false);
	//用于标记百度桌面快捷方式是否已经创建，原生本地应用方式
	public static final BooleanSetting nativeBaiduShortcutPref = 
			new BooleanSetting(DataType.BOOLEAN, "created_native_baidu_shortcut", false);

	//用于标记是否使用迅雷下载，默认为“1”
	public static final StringPrefItem useXunleiDownloadPref =
			new StringPrefItem(DataType.STRING, "use_xunlei_download", "1");
	
	//用于标记是否wifi下静默下载更新包
	public static final BooleanSetting autoWifiDownloadUpdatePref = 
			new BooleanSetting(DataType.BOOLEAN, "auto_wifi_download_update", true);
	
	//用于标记是否显示授权弹框提示，默认为true
	public static final BooleanSetting showAuthorityDialogPref = 
			new BooleanSetting(DataType.BOOLEAN,"is_show_authority_dialog",true);
	
	//用于标记是否下次还要显示授权弹框提示，默认为true
	public static final BooleanSetting noLongerRemindPref = 
			new BooleanSetting(DataType.BOOLEAN,"is_no_longer_remind",true);

	//用于标记授权弹框的checkbox状态，默认为true
	public static final BooleanSetting authorityDialogCheckboxPref =
			new BooleanSetting(DataType.BOOLEAN,"authority_dialog_checkbox_state",true);
	
	// Zuk builds: set when the browser exits while not kept in the background
	public static final BooleanSetting GlobalExitFlag =
			new BooleanSetting(DataType.BOOLEAN, "global_exit_flag", false);
	/**
	 * Stored under "global_background_flag" and false by default.
	 */
	public static final BooleanSetting GlobalBackgroundFlag =
			new BooleanSetting(DataType.BOOLEAN, "global_background_flag", false);
	//用于标记是否是第一启动
	public static final BooleanSetting firstStartPref =
			new BooleanSetting(DataType.BOOLEAN,"is_first_start",true);
	
	/**
	 * Lives only in process memory and starts false in each new process. The shown code never
	 * syncs it with nightModePref.
	 */
	private static boolean nightModeEnabled = false;

	public static boolean getNightModeEnabled(){
		return nightModeEnabled;
	}

	/**
	 * Changes only the in-memory flag; nightModePref is not written.
	 */
	public static void setNightModeEnabled(boolean nightModeEnabled){
		AppPreferences.nightModeEnabled = nightModeEnabled;
	}
	
}
