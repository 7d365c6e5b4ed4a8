package com.lenovo.browser;

/**
 * Fixed values of this build: the package name, which also heads the browser's own intent
 * actions, the client id that the web engine is given, and whether debug logging is on.
 */
public final class AppConfig {
    public static final String PACKAGE_NAME = "com.lenovo.browser";
    public static final String CID = "LeBrowser";
    public static final boolean debug = false;

    private AppConfig() {
    }

    /**
     * The parameters a user registration starts from: none, until requestUniqueId adds the code
     * and the hashed IMEI.
     */
    public static String getDefaultRegisterParams() {
        return "";
    }
}
