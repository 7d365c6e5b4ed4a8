package com.lenovo.browser.appstore;

/**
 * What the store server answers to the registration: the client id and the pa value, good for a
 * day after the reply.
 */
public class RegInfo {

    public static final String KEY_CLIENT_ID = "clientid";
    public static final String KEY_PA = "pa";
    /** How long a registration stays good. */
    public static final long EXPIRE_MS = 24L * 60 * 60 * 1000;

    public final String clientId;
    public final String pa;

    public RegInfo(String clientId, String pa) {
        this.clientId = clientId;
        this.pa = pa;
    }

    /**
     * elapsedTime is the time since the reply, in ms.
     */
    public boolean isExpired(long elapsedTime) {
        return elapsedTime < 0 || elapsedTime > EXPIRE_MS;
    }
}
