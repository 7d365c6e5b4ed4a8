/*
 * Sends a request with no cache and runs the given SuccessCallback when it succeeds. Any response
 * body counts as success because verifyContent only logs and returns true, and failures trigger
 * nothing.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

/**
 * 仅在请求成功后通知回调，不解析返回内容
 */
public class CallbackRequest extends CachedHttpTask implements CachedHttpTask.Listener {

    private SuccessCallback callback;

    interface SuccessCallback {
        void onSuccess();
    }

    public CallbackRequest(String url,SuccessCallback callback) {
        super(url, null, null);   // no cache
        this.callback = callback;
        setListener2(this);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean bReadFromCache, boolean bReadFromCacheSuccess) {
        Logger.log("success");
        return true;
    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        // A null callback is allowed and is simply skipped.
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onRequestFail(NetTask task) {

    }

}
