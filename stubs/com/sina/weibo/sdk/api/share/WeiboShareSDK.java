// Stand-in for the Weibo SDK factory: Weibo is not installed here, so a share is answered as failed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final int ERR_FAIL = 2;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                if (activity instanceof IWeiboHandler.Response) {
                    BaseResponse response = new BaseResponse();
                    response.errCode = ERR_FAIL;
                    response.errMsg = "Weibo is not installed";
                    response.transaction = request.transaction;
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
