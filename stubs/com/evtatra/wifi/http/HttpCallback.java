// Stand-in for the wifi SDK's HTTP callback.
package com.evtatra.wifi.http;

public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailure(String errorMsg);
}
