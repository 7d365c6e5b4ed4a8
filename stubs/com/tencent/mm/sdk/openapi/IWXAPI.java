// Stand-in for the WeChat SDK API handle (WeChat is not installed here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    int getWXAppSupportAPI();

    boolean isWXAppInstalled();
}
