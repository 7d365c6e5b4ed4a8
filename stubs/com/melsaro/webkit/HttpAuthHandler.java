// Stand-in for the Mercury web engine (com.melsaro.webkit): HttpAuthHandler, the answer to an
// HTTP authentication request.
package com.melsaro.webkit;

public class HttpAuthHandler {
    public boolean useHttpAuthUsernamePassword() {
        return true;
    }

    public void proceed(String username, String password) {
    }

    public void cancel() {
    }
}
