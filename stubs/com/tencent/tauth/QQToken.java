// Stand-in for the QQ SDK token holder.
package com.tencent.tauth;

public class QQToken {
    String accessToken;
    String expiresIn;
    String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
