/*
 * Reads the app's language tag from a localized string resource and compares it with fixed codes
 * to tell simplified Chinese, traditional Chinese and English apart.
 */
package com.lenovo.browser;

import android.content.Context;

/**
 * 判断语种工具类
 * 
 */
public class LanguageUtils {
    private static final String LANG_CN = "CN";
    private static final String LANG_CN_TW = "CN_TW";
    private static final String LANG_EN = "EN";

    private LanguageUtils() {
    }

    /**
     * 返回所在语言的标识
     */
    public static String getLanguage(Context context) {
        // A null context falls back to "CN", so isChinese returns true for it.
        if (context == null) {
            return LANG_CN;
        }

        return context.getResources().getString(R.string.language);
    }

    public static boolean isChinese(Context context) {
        return getLanguage(context).equals(LANG_CN);
    }

    public static boolean isTraditionalChinese(Context context) {
        return getLanguage(context).equals(LANG_CN_TW);
    }

    public static boolean isEnglish(Context context) {
        return getLanguage(context).equals(LANG_EN);
    }

}
