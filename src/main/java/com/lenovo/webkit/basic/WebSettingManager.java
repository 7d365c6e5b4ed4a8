/*
 * Holds the browser's web settings as cached fields backed by a private SharedPreferences file,
 * and forwards each change to an ISetting delegate chosen for the active engine backend. The
 * constructor reads every stored value before it builds the delegate, so getters answer from the
 * cached fields and never query the delegate. Most setters follow one order: update the field,
 * write the key with a synchronous commit, then call the delegate; some return early when the
 * value is unchanged. One instance lives in sInstance, and the lifecycle and cleanup methods reach
 * the delegate through getInstance(), which rebuilds the manager if releaseModule cleared it.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.lenovo.webkit.implementation.android.AWebSettings;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Method;

public class WebSettingManager extends BasicModule implements IModuleLife
{
    
    /**
     * Name of the private preferences file that holds every key declared below.
     */
    private static final String SETTING_SHAREPREFERENCE_NAME = "LEWEBSETTINGS";

    public static final String LOAD_IMG_KEY_BOOLEAN = "webkit_load_image";

    public static final boolean LOAD_IMG_KEY_BOOLEAN_DEFAULT = true;
    
    public static final String TEXT_SIZE_INT = "webkit_text_size2";
    /**
     * Default stored text size; setTextSize treats 100 differently, since only at that value the
     * saved auto-sizing choice is reapplied.
     */
    private static final int VALUE_TEXTSIZE_NORMAL = 50;
    
    public static final int VALUE_TEXTSIZE_NORMAL_DEFAULT=VALUE_TEXTSIZE_NORMAL;

    public static final String TEXT_AUTO_SIZING_BOOLEAN = "webkit_text_auto_sizing";
    private static final boolean VALUE_TEXT_AUTO_SIZING_BOOLEAN_DEFAULT = true;

    public static final String PRIVATE_BROWSING_BOOLEAN = "webkit_private_browsing";
    public static final boolean PRIVATE_BROWSING_BOOLEAN_DEFAULT = false;

    public static final String ACCEPT_COOKIE_BOOLEAN = "accept_cookie";
    public static final boolean ACCEPT_COOKIE_BOOLEAN_DEFAULT = true;
    
    public static final String SHOULD_LOAD_IMG_KEY_BOOLEAN = "webkit_smart_no_image";
    public static final boolean SHOULD_LOAD_IMG_KEY_BOOLEAN_DEFAULT = true;
    
    public static final String LOAD_SMART_NO_IMG_KEY_BOOLEAN = "webkit_smart_no_image";
    public static final boolean LOAD_SMART_NO_IMG_KEY_BOOLEAN_DEFAULT = false;
    
    public static final String ENABLE_JAVASCRIPT_BOOLEAN = "enable_javascript";
    public static final boolean ENABLE_JAVASCRIPT_BOOLEAN_DEFAULT = true;
    
    public static final String ENABLE_SPDY_BOOLEAN="enable_spdy";
    public static final boolean ENABLE_SPDY_BOOLEAN_DEFAULT=false;
    
    public static final String ENABLE_SINGLE_PROCESS_BOOLEAN="enable_single_process";
    public static final boolean ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT=false;

    public static final String ENABLE_NIGHT_THEME_BOOLEAN="enable_nighttheme";
    public static final boolean ENABLE_NIGHT_THEME_BOOLEAN_DEFAULT=false;
    
    public static final String UA_INT="UserAgent_INT";
    public static final int UA_INT_DEFAULT=0;
    
    public static final String ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN = "enable_create_window_by_page";
    public static final boolean ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN_DEFAULT=false;
    
    public static final String ENABLE_MAGNIFY_WEB_TEXTSIZE_ON_PC = "enable_magnify_web_textsize_on_pc";
    public static final boolean ENABLE_MAGNIFY_WEB_TEXTSIZE_ON_PC_DEFAULT=true;
    
    public static final String ENABLE__REMOTE_DEBUG_BOOLEAN="enable_remote_debug";
    public static final boolean ENABLE__REMOTE_DEBUG_BOOLEAN_DEFAULT=false;
    
    private SharedPreferences mSp;
    /**
     * A single editor is reused for every write, and each setter calls commit() right after its
     * put, so values are written synchronously.
     */
    private SharedPreferences.Editor mSpEditor;
    private WebSettingListener mListener;
    private static WebSettingManager sInstance;
    private static boolean inited = false;
    private ISetting mSettingDelegate;
    private Context mAppContext;
    /**
     * Cached copies of the stored preferences, filled by loadSetting and kept in step by the
     * setters.
     */
    private boolean isLoadImage;
    private boolean isSmartNoImage;
    private boolean shouldLoadImage;
    private boolean isTextAutoSizing;
    private int mTextSize;
    /**
     * Kept only in memory; the top control height is never written to preferences.
     */
    private int mTopControlHeight;
    private boolean isPrivateBrowsingEnable;
    private boolean isAcceptCookie;
    private boolean isEnableJavaScript;
    private boolean isEnableSpdy;
    private boolean isEnableSingleProcess;
    private boolean isEnableCreateNewWindowByPage;
    private boolean isNightTheme;
    private boolean isEnableRemoteDebug;
	private int mOverrideBgColor = 0x000000;//0,0,0
	private int mOverrideBorderColor = 0x000000;//0,0,0
	private boolean mEnableOverrideColor = false;
	/**
     * custom ua
     */
    public enum UserAgents
    {
    	Android, IPad, IPhone, Desktop, Phone
    }    
    private UserAgents mUserAgent;

    /**
     * loadSetting and setUA convert between the UserAgents enum and the int saved under UA_INT
     * through this table; the default int 0 pairs with the Android entry.
     */
    private static UserAgentItem[] sUaList = {
    	new UserAgentItem(0, UserAgents.Android, UserAgentItem.Android_UA),
        new UserAgentItem(1, UserAgents.IPad, "Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3"),
        new UserAgentItem(2, UserAgents.IPhone, "Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3"),
        new UserAgentItem(3, UserAgents.Desktop, "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.20 (KHTML, like Gecko) Chrome/11.0.672.0 Safari/534.20"),
        new UserAgentItem(4, UserAgents.Phone, UserAgentItem.PHONE_UA),
    };

    /**
     * Each call builds a new manager, which reads preferences and creates the delegate, and
     * overwrites sInstance without calling initModule; an earlier instance is replaced, not
     * released.
     */
    public static WebSettingManager createInstance(Context context) {
        sInstance = new WebSettingManager(context);
        return sInstance;
    }

    /**
     * Lazily creates the instance from the static sContext and marks the module inited; a null
     * sContext makes the constructor throw a NullPointerException.
     */
    public static WebSettingManager getInstance() {
        if ( sInstance == null )
        {
            sInstance = createInstance(sContext);
            sInstance.initModule();
        }
        return sInstance;
    }

    /**
     * mAppContext must be set before loadSetting, whose single-process default reads the display
     * metrics, and before getISetting, which passes it to the backend settings.
     */
    private WebSettingManager(Context context) {
        mAppContext = context.getApplicationContext();
        mSp = mAppContext.getSharedPreferences(SETTING_SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        mSpEditor = mSp.edit();
        loadSetting();
        mSettingDelegate = getISetting();
    }
    
    /**
     * Asks ModuleJudger which backend is active, checking Android before Mercury; if neither
     * yields a delegate it throws, so construction fails instead of leaving mSettingDelegate null
     * for every later setter.
     */
    private ISetting getISetting()
    {
    	ISetting is = null;
    	
		if ( ModuleJudger.getInstance().useAndroid() )
		{
			is = AWebSettings.getInstance(mAppContext).getSetting();
		} else if ( ModuleJudger.getInstance().useMercury() )
		{
			is = com.lenovo.webkit.implementation.mercury.AWebSettings.getInstance(mAppContext).getSetting();
		}
		
		if(is == null)
		{
		    throw new RuntimeException("build setting delegate is null");
		}
		
    	return is;
    }
    
    /**
     * Loads the Mercury AWebSettings class by name, calls its static getInstance(Context), then
     * getSetting() on that object. Returns null when getInstance returns null, or when any
     * Exception or Error is thrown, which is logged; the cast to ISetting happens after the try
     * block.
     */
    private ISetting reflectGetMercurySetting(Context context)
    {
    	ISetting is = null;
    	Object result = null;
    	try {
    		Class<?> settingsClass = Class.forName("com.lenovo.webkit.implementation.mercury.AWebSettings");
    		Method getInstanceMethod = settingsClass.getDeclaredMethod("getInstance", Context.class);
    		getInstanceMethod.setAccessible(true);
    		Object instance = getInstanceMethod.invoke(null, context);
    		if ( instance == null )
    		{
    			return is;
    		}
    		Method getSettingMethod = settingsClass.getDeclaredMethod("getSetting");
    		getSettingMethod.setAccessible(true);
    		result = getSettingMethod.invoke(instance);
    	} catch (Exception e) {
    		WVLog.e("reflect reflectGetMercurySetting exception: " + e.toString());
    	} catch (Error e) {
    		WVLog.e("reflect reflectGetMercurySetting error: " + e.toString());
    	}
    	is = (ISetting) result;
    	result = is;
    	return is;
    }
    
    /**
     * Only fills the cached fields from preferences, using each key's default when it is absent;
     * nothing is sent to the delegate here, because the constructor calls this before the delegate
     * exists.
     */
    private void loadSetting()
    {
        isLoadImage = mSp.getBoolean(LOAD_IMG_KEY_BOOLEAN, LOAD_IMG_KEY_BOOLEAN_DEFAULT);
        mTextSize = mSp.getInt(TEXT_SIZE_INT, VALUE_TEXTSIZE_NORMAL_DEFAULT);
        isPrivateBrowsingEnable = mSp.getBoolean(PRIVATE_BROWSING_BOOLEAN, PRIVATE_BROWSING_BOOLEAN_DEFAULT);
        mUserAgent=UserAgentItem.getEnum(sUaList, mSp.getInt(UA_INT,UA_INT_DEFAULT));
        isEnableJavaScript = mSp.getBoolean(ENABLE_JAVASCRIPT_BOOLEAN,ENABLE_JAVASCRIPT_BOOLEAN_DEFAULT);
        isEnableSpdy=mSp.getBoolean(ENABLE_SPDY_BOOLEAN, ENABLE_SPDY_BOOLEAN_DEFAULT);
    	isNightTheme=mSp.getBoolean(ENABLE_NIGHT_THEME_BOOLEAN, ENABLE_NIGHT_THEME_BOOLEAN_DEFAULT);
    	isAcceptCookie=mSp.getBoolean(ACCEPT_COOKIE_BOOLEAN, ACCEPT_COOKIE_BOOLEAN_DEFAULT);
        isSmartNoImage=mSp.getBoolean(LOAD_SMART_NO_IMG_KEY_BOOLEAN, LOAD_SMART_NO_IMG_KEY_BOOLEAN_DEFAULT);
        shouldLoadImage=mSp.getBoolean(SHOULD_LOAD_IMG_KEY_BOOLEAN, SHOULD_LOAD_IMG_KEY_BOOLEAN_DEFAULT);
        // Unlike the other defaults, this one is computed from the device when the settings are
        // loaded.
        isEnableSingleProcess = mSp.getBoolean(ENABLE_SINGLE_PROCESS_BOOLEAN,getDefaultSingleProcessBoolean());
        isTextAutoSizing = mSp.getBoolean(TEXT_AUTO_SIZING_BOOLEAN, VALUE_TEXT_AUTO_SIZING_BOOLEAN_DEFAULT);
        isEnableCreateNewWindowByPage = mSp.getBoolean(ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN, ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN_DEFAULT);
        isEnableRemoteDebug = mSp.getBoolean(ENABLE__REMOTE_DEBUG_BOOLEAN,ENABLE__REMOTE_DEBUG_BOOLEAN_DEFAULT);
    }
    
    /**
     * Every path returns ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT: a screen height above 2500 pixels,
     * say 2560, only adds an error log, and a null context skips the metrics.
     */
    private boolean getDefaultSingleProcessBoolean()
    {
    	if ( mAppContext != null )
    	{
        	DisplayMetrics dm = mAppContext.getResources().getDisplayMetrics();
    		int w_screen = dm.widthPixels;
    		int h_screen = dm.heightPixels;
    		WVLog.d("w_screen:" + w_screen + ", h_screen: " + h_screen);
    		if ( h_screen > 2500 )
    		{
    			WVLog.e("screen resolution too big, use multi process");
    		} else {
    			return ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT;
    		}
    	}
    	
    	return ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT;
    }
    
    public boolean getAcceptCookie(){
        return isAcceptCookie;
    }
    
    public static boolean getAcceptCookieDefaultBool(){
        return ACCEPT_COOKIE_BOOLEAN_DEFAULT;
    }
    
    public interface WebSettingListener
    {
        boolean getNightTheme();
    }
    
    public void setWebSettingListener(WebSettingListener listener)
    {
        mListener = listener;
    }
    
    /**
     * A registered listener takes precedence, so the flag saved by enableNightTheme is returned
     * only while no listener is set.
     */
    public boolean getNightTheme(){
        if(mListener != null)
        {
        	return mListener.getNightTheme();
        }
        else
        	return isNightTheme;
    }
	
    public boolean getEnableSpdy(){
        return isEnableSpdy;
    }

    public boolean getEnableSingleProcess() {
        return isEnableSingleProcess;
    }

    public boolean getIsLoadImage() {
        return isLoadImage;
    }
    
    public boolean getIsSmartNoImage(){
        return isSmartNoImage;
    }
    
    public boolean getShouldLoadImage(){
        return shouldLoadImage;
    }
    public int getTextSize() {
        return mTextSize;
    }
    public int getTopControlHeight() {
  	  	return mTopControlHeight;
  	}
  	public void setTopControlHeight(int controlHeight) {
  	  	mTopControlHeight = controlHeight; 
  	}

    public boolean getTextAutoSizing() {
        return isTextAutoSizing;
    }

    public boolean getPrivateBrowsingEnable() {
        return isPrivateBrowsingEnable;
    }

    /**
     * Besides saving the flag, applies it to the cookie manager for the given context through
     * CookieMananagerFactory rather than through the settings delegate.
     */
    public void setAcceptCookie(Context context,boolean bAccept){
        WVLog.d("accept: " + bAccept);
        isAcceptCookie = bAccept;
        mSpEditor.putBoolean(ACCEPT_COOKIE_BOOLEAN,isAcceptCookie).commit();
        CookieMananagerFactory.setAcceptCookie(context,isAcceptCookie);
    }
    
    /**
     * Always saves and forwards, even when the value is unchanged.
     */
    public void enableNightTheme(boolean bEnable){
        WVLog.d("set enable: " + bEnable);
        isNightTheme = bEnable;
        mSpEditor.putBoolean(ENABLE_NIGHT_THEME_BOOLEAN, isNightTheme).commit();
        mSettingDelegate.enableNightTheme(bEnable);
    }
    
    /**
     * Forwards to the delegate only; nothing is cached or stored.
     */
    private void setEnableAutoHideTopControl(boolean bEnable){
        
        WVLog.d("setEnableAutoHideTopControl " + bEnable);
        mSettingDelegate.setEnableAutoHideTopControl(bEnable);
    }
    
    public void enableSpdy(boolean bEnable, boolean forceNotify) {
        WVLog.d("set enable: " + bEnable);
        isEnableSpdy = bEnable;
        mSpEditor.putBoolean(ENABLE_SPDY_BOOLEAN, isEnableSpdy).commit();
        mSettingDelegate.enableSpdy(isEnableSpdy);
    }

    /**
     * Only caches and saves the flag; the delegate is not told, so the change shows up only in
     * later reads of getEnableSingleProcess or of the stored preference.
     */
    public void enableSingleProcess(boolean bEnable, boolean forceNotify) {
        WVLog.d("set enable: " + bEnable);
        isEnableSingleProcess = bEnable;
        mSpEditor.putBoolean(ENABLE_SINGLE_PROCESS_BOOLEAN, isEnableSingleProcess).commit();
    }
    
    /**
     * Saves and forwards with no same-value check.
     */
    public void setEnableCreateNewWindowByPage(boolean bEnable, boolean forceNotify) {
        WVLog.d("set enable: " + bEnable);
        isEnableCreateNewWindowByPage = bEnable;
        mSpEditor.putBoolean(ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN, isEnableCreateNewWindowByPage).commit();
        mSettingDelegate.setEnableCreateNewWindowByPage(isEnableCreateNewWindowByPage);
    }
    
    public boolean isEnableCreateWindowByPage(){
        return isEnableCreateNewWindowByPage;
    }

    /**
     * Saves and applies the size, then updates auto sizing in the delegate without saving it
     * (forceNotify false). Example: with auto sizing stored as true, setTextSize(80, ...) turns it
     * off in the delegate while isTextAutoSizing stays true; a later setTextSize(100, ...) passes
     * that true back and re-enables it.
     */
    public void setTextSize(int index, boolean forceNotify) {
        WVLog.d("set size: " + index);
        mTextSize = index;
        mSpEditor.putInt(TEXT_SIZE_INT, mTextSize).commit();
        mSettingDelegate.setTextSize(mTextSize);
        if ( mTextSize == 100 ){
        	setEnableTextAutoSizing(getTextAutoSizing(), false, true);
        }else{
        	setEnableTextAutoSizing(false, false, true);
        }
    }

    /**
     * With forceNotify false only the delegate changes, while the cached field and the stored
     * preference keep their old value.
     */
    public void setEnableTextAutoSizing(boolean bEnable, boolean forceNotify, boolean isBigest) {
        WVLog.d("setEnableTextAutoSizing" + bEnable);
        if ( forceNotify ) {
            isTextAutoSizing = bEnable;
            mSpEditor.putBoolean(TEXT_AUTO_SIZING_BOOLEAN, isTextAutoSizing).commit();
        }
        mSettingDelegate.setEnableTextAutoSizing(bEnable);
    }
    


    /**
     * Returns before writing anything when the mode is already current, so preferences and the
     * delegate are touched only on a real change.
     */
    public void setImageMode(boolean loadImg, boolean forceSave) {
    	
    	WVLog.d(loadImg+" before: " + isLoadImage);
        if ( loadImg == isLoadImage )
        {
            WVLog.d("same mode return");
            return;
        }
        
        isLoadImage = loadImg;
        
        mSpEditor.putBoolean(LOAD_IMG_KEY_BOOLEAN, loadImg).commit();
        mSettingDelegate.setLoadsImagesAutomatically(loadImg);
    }
    
    /**
     * Only caches and saves the flag; the delegate is not called.
     */
    public void setSmartNoImageMode(boolean isSmartNoImage, boolean isEco, boolean force){
        WVLog.d(isSmartNoImage+" before: " + this.isSmartNoImage);
        this.isSmartNoImage = isSmartNoImage;
        mSpEditor.putBoolean(LOAD_SMART_NO_IMG_KEY_BOOLEAN, this.isSmartNoImage).commit();
    }
    
    /**
     * Turning this on also turns image loading on through setImageMode; turning it off leaves
     * isLoadImage as it was.
     */
    public void setShouldLoadImageMode(boolean loadIfnoImg){
        WVLog.d(loadIfnoImg+" before: " + shouldLoadImage);
        shouldLoadImage = loadIfnoImg;
        mSpEditor.putBoolean(SHOULD_LOAD_IMG_KEY_BOOLEAN, shouldLoadImage).commit();
        if(loadIfnoImg){
            setImageMode(true,true);
        }
    }

    /**
     * Returns early for an unchanged value; otherwise saves the flag, then forwards it to the
     * delegate.
     */
    public void setPrivateBrowsingEnable(boolean bEnable, boolean forceNotify) {
        WVLog.d("setPrivateBrowsingEnable " + bEnable);
        if (bEnable == isPrivateBrowsingEnable) {
            WVLog.d("same privatebrowser " + isPrivateBrowsingEnable);
            return;
        }

        isPrivateBrowsingEnable = bEnable;
        mSpEditor.putBoolean(PRIVATE_BROWSING_BOOLEAN, isPrivateBrowsingEnable).commit();
        mSettingDelegate.enablePrivateBrowsing(bEnable);
        if(!bEnable)
        {
        	if ( ModuleJudger.getInstance().useAndroid() )
        	{
        	}
        }
    }
    
    /**
     * Same pattern as private browsing: an unchanged value returns early, otherwise it is saved
     * and then forwarded.
     */
    public void setEnableJavaScript(boolean bEnable, boolean forceNotify) {
        WVLog.d("setEnableJavaScript " + bEnable);
        if (bEnable == isEnableJavaScript) {
            WVLog.d("same privatebrowser " + isEnableJavaScript);
            return;
        }

        isEnableJavaScript = bEnable;
        mSpEditor.putBoolean(ENABLE_JAVASCRIPT_BOOLEAN, isEnableJavaScript).commit();
        mSettingDelegate.setJavaScriptEnabled(bEnable);
    }
    
    public boolean getEnableJavaScript(){
        return isEnableJavaScript;
    }
    
    public boolean getEnableJavaScriptDefaultboolean(){
        return ENABLE_JAVASCRIPT_BOOLEAN_DEFAULT;
    }
    
    /**
     * Returns early for the current agent; otherwise saves the table key for the enum and pushes
     * the resolved string, passing null as the original UA. A null ua throws at the log call
     * before anything changes.
     */
    public void setUA(UserAgents ua, boolean force)
    {
        WVLog.d("setUA " + ua.toString());
        
        if(mUserAgent == ua){
            WVLog.d("same setUA " + mUserAgent);
            return;
        }
        
        mUserAgent = ua;  
        mSpEditor.putInt(UA_INT, UserAgentItem.getSpKey(sUaList, mUserAgent)).commit(); 
        mSettingDelegate.setUserAgentString(UserAgentItem.getValue(sUaList, mUserAgent, mAppContext, null));    
    }
    
    public UserAgents getUA(){
        return mUserAgent;
    }
    
    /**
     * Resolves the selected agent through the table and hands originUA on to UserAgentItem; the
     * getAndroidUA forms resolve the Android entry whatever agent is selected.
     */
    public String getUAString(String originUA){
        return UserAgentItem.getValue(sUaList, mUserAgent, mAppContext, originUA);
    }

    public String getAndroidUA(String originUA)
    {
    	return UserAgentItem.getValue(sUaList, UserAgents.Android, mAppContext, originUA);
    }
    
    public String getAndroidUA()
    {
    	return UserAgentItem.getValue(sUaList, UserAgents.Android, mAppContext, null);
    }
    
    /**
     * Goes through getInstance() rather than this, so it acts on the current instance and
     * recreates one from sContext if it had been released.
     */
    public void clearPasswords() {
        if (getInstance() != null)
        {
            getInstance().mSettingDelegate.cleanPassword();
        }
    }
    
    /**
     * Only sets the static inited flag; preferences and the delegate are already set up by the
     * constructor.
     */
    @Override
    public IModuleLife initModule() {
        
        inited = true;
        return this;
    }
    
    /**
     * Releases the current instance's delegate, then clears sInstance and inited; a later
     * getInstance call builds a new manager and rereads preferences. Does nothing when no instance
     * exists.
     */
    @Override
    public void releaseModule()
    {
    	if ( sInstance != null )
    	{
    		getInstance().mSettingDelegate.release();
    		sInstance = null;
    		inited = false;
    	}
    }

    /**
     * The activity lifecycle callbacks forward to the delegate of the current instance, which
     * getInstance() may create first.
     */
    @Override
    public void onActivityPause() {
        if (getInstance() != null)
            getInstance().mSettingDelegate.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        if (getInstance() != null)
            getInstance().mSettingDelegate.onActivityResume();
    }
    
    @Override
    public void onActivityStop() {
        if (getInstance() != null)
            getInstance().mSettingDelegate.onActivityStop();
    }
    
    @Override
    public void onActivityStart() {
        if (getInstance() != null)
            getInstance().mSettingDelegate.onActivityStart();
    }

    /**
     * Always saves and forwards, with no same-value check.
     */
    public void setRemoteDebugEnable(boolean bEnable){
        WVLog.d("set enable: " + bEnable);
        isEnableRemoteDebug = bEnable;
        mSpEditor.putBoolean(ENABLE__REMOTE_DEBUG_BOOLEAN, isEnableRemoteDebug).commit();
        mSettingDelegate.enableRemoteDebug(isEnableRemoteDebug);
    }
    
    public boolean isRemoteDebugEnabled() {
        return isEnableRemoteDebug;
    }
    
    public void clearCache() {
        if (getInstance() != null)
        {
        	getInstance().mSettingDelegate.clearCache();
        }
    }
    
    public void setUserInfo(String uInfo) {
        if (getInstance() != null )
        {
        	getInstance().mSettingDelegate.setUserInfo(uInfo);
        }
    }
    
	/**
	 * Records the colours and the flag in memory for the getters below, then forwards them to the
	 * delegate; none of these is saved to preferences.
	 */
	public void setOverrideWebContentsColorsEnabled(boolean enabled, int webPageBackgroundColor, int webPageBorderColor) {
		mOverrideBgColor = webPageBackgroundColor;
		mOverrideBorderColor = webPageBorderColor;
		mEnableOverrideColor = enabled;
		if (getInstance() != null )
        {
        	getInstance().mSettingDelegate.setOverrideWebContentsColorsEnabled(enabled, webPageBackgroundColor, webPageBorderColor);
        }
	}
	
	public boolean isEnableOverrideColor(){
		return mEnableOverrideColor;
	}
	
	public int getOverrideBgColor(){
		return mOverrideBgColor;
	}
	
	public int getOverrideBorderColor(){
		return mOverrideBorderColor;
	}
}
