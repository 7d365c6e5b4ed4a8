package com.lenovo.browser.global;

import android.app.Activity;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils;

public class ChannelInfo extends AppContext {  

    /**
     * Meta-data keys read from the app manifest, plus the values compared against them.
     */
    private static final String susChannelKey = "SUS_CHANNEL",
    		preloadChannelValue = "preload",
    		publicChannelValue = "public",
    		vendorChannelKey = "lenovo:channel";
    
    private static String cachedPackageChannel;
    
    private ChannelInfo() {
    }
    
    /**
     * 当前版本的SUS渠道。
     */
    public static String getSusChannel() {
    	return AppUtils.getMetaData(susChannelKey);
    }
    
    /**
     * 是否预置版本。如果SUS渠道为preload返回true。
     */
    public static boolean isPreloadChannel() {
    	String channel = getSusChannel();
    	// A missing meta-data entry (null) gives false.
    	return channel != null && channel.equals(preloadChannelValue);
    }
    
    /**
     * 当前版本的厂商渠道。
     */
    public static String getVendorChannel() {
        return AppUtils.getMetaData(vendorChannelKey);
    }

	/**
     * 判断是否为公开版。
     * @return 公开版返回 <code>true</code>。
     */
    public static boolean isOfficialBuild() {
    	return AppUtils.isOfficialBuild();
    }
    
    /**
     * 判断Activity是否有效
     * @return 有效返回 <code>true</code>，无效返回<code>false</code>
     */
    public static boolean isActivityValid(Activity activity) {
    	return AppUtils.isActivityValid(activity);
    }

    /** The vendor (Lenovo) channel of this build. */
    public static String getLenovoChannel() {
    	return getVendorChannel();
    }

    /**
     * A preloaded build, which must honour the user's background-data restriction.
     */
    public static boolean isRestrictedChannel() {
    	// Same result as isPreloadChannel.
    	return isPreloadChannel();
    }

    /**
     * 当前版本包名对应的MD5。
     */
    public static String getPackageChannel() {
    	// Computed on the first call and reused afterwards. sPackageName, inherited from
    	// AppContext, must already be set.
    	if (cachedPackageChannel == null) {
    		cachedPackageChannel = StringUtils.md5(sPackageName);
    	}
    	return cachedPackageChannel;
    }
}
