/*
 * Posts a text share to Sina Weibo through the Weibo SDK, then reports the outcome with a toast
 * and a JavaScript callback to the visible page before closing. It is started by
 * LeShareManager.shareToWeiBo with the title and URL in extras. onCreate registers the SDK and
 * sends the request. The SDK's result arrives through onNewIntent, or through the launch intent
 * after recreation, and ends in onResponse.
 */
package com.lenovo.browser.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.webkit.LeWebView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {
    public static final String KEY_SHARE_TITLE = "key_share_title";
    public static final String KEY_SHARE_URL = "key_share_url";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private IWeiboShareAPI mWeiboShareAPI = null;
    private String mShareTitle = "";
    private String mShareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CMM", "WeiboShareActivity onCreate");
        // The API is created and registered before anything else because both the request and the
        // response handling go through it.
        this.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        this.mWeiboShareAPI.registerApp();
        Bundle bundle = this.getIntent().getExtras();
        this.mShareTitle = bundle.getString("key_share_title");
        this.mShareUrl = bundle.getString("key_share_url");
        // A non-null saved state means the activity was recreated, so the launch intent is passed
        // to the SDK for a result; the request is still sent afterwards.
        if(savedInstanceState != null) {
            this.mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
        }

        this.sendTextShareRequest();
    }

    private void sendTextShareRequest() {
        TextObject textObject = new TextObject();
        // The text is the title inside a fixed phrase, then the URL, then the share suffix, each
        // on its own line.
        textObject.text = "我正在读【" + this.mShareTitle + "】分享给你一起看\n" + this.mShareUrl + "\n" + this.getResources().getString(R.string.rss_share_suffix);
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = textObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        this.mWeiboShareAPI.sendRequest(this, request);
    }

    private TextObject buildShareTextObject() {
        String msg = this.getResources().getString(R.string.share_subtitle, new Object[]{this.mShareTitle});
        TextObject textObject = new TextObject();
        textObject.text = msg + "\n" + this.mShareUrl + "\n" + this.getResources().getString(R.string.rss_share_suffix);
        return textObject;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("CMM", "WeiboShareActivity onNewIntent~");
        super.onNewIntent(intent);
        // Weibo returns its result as a new intent here, and the SDK turns it into an onResponse
        // call.
        this.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        Log.i("CMM", "WeiboShareActivity onResponse --");
        if(baseResp != null) {
            LeWebView webView;
            // Code 0 is success: it completes reward task 4 and tells the page true. Code 1 is
            // cancel and code 2 is failure, and both tell the page false. Any other code shows
            // nothing.
            switch(baseResp.errCode) {
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    LeRewardPointManager.getInstance().finishRewardPointTask(4);
                    webView = LeControlCenter.getCurrentShowingWebView();
                    if(webView != null) {
                        LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(true);", false);
                    }
                    break;
                case 1:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                    webView = LeControlCenter.getCurrentShowingWebView();
                    if(webView != null) {
                        LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);
                    }
                    break;
                case 2:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    webView = LeControlCenter.getCurrentShowingWebView();
                    if(webView != null) {
                        LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);
                    }
            }
        }

        // The activity closes after any response, including a null one.
        this.finish();
    }
}
