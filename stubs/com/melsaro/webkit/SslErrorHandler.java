// Stand-in for the Mercury web engine (com.melsaro.webkit): SslErrorHandler, the answer to a
// certificate error.
package com.melsaro.webkit;

public class SslErrorHandler {
    public void proceed() {
    }

    public void cancel() {
    }
}
