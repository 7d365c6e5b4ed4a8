/*
 * Wraps an HTTP request and a file-backed cache behind one listener, leaving the check of each
 * payload to subclasses through verifyContent. The constructor builds anonymous subclasses of
 * BaseHttpRequest and CacheStore whose callbacks route results. A network response is decoded as
 * UTF-8 and checked with fromCache false; if accepted, it is written to the cache and reported as
 * success. A cache load is checked with fromCache true. setParamWhenReady keeps a parameter call
 * in pendingCallback until the cache finishes loading or fails, and either cache callback runs it
 * and clears it.
 */
package unnamed;

import android.util.Log;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

public abstract class CachedHttpTask {
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "LeHttpTask/mercury";

    private Listener listener;

    private CacheStore cacheStore;
    /**
     * Holds at most one deferred parameter call; a newer call from setParamWhenReady replaces an
     * older one.
     */
    private SafeRunnable pendingCallback;
    /**
     * Used as the request's log tag, so log lines carry the concrete subclass name rather than
     * CachedHttpTask.
     */
    private String className = getClass().getSimpleName();
    private BaseHttpRequest httpRequest;

    public interface Listener {

        public void onReqeustSuccess(NetTask mNetTask);

        public void onRequestFail(NetTask mNetTask);

        public void onCacheLoadSuccess();

        public void onCacheLoadFail();
    }


    public CachedHttpTask(String targetUrl, String cachePath, String assertFile) {
        this(targetUrl, cachePath, assertFile, false, null);
    }

    public CachedHttpTask(String targetUrl, String cachePath, String assertFile, boolean verifyContent, String cookie) {
        this(targetUrl, cachePath, assertFile, verifyContent, cookie, false, false, null);
    }

    public CachedHttpTask(String targetUrl, String cachePath, String assertFile, boolean verifyContent, String cookie, boolean isExpired,
            boolean accessExpire, ExpireConfig expireConfig) {
        // DEBUG is a false constant, so this block never runs; even so the cookie is logged only
        // as set or null.
        if (DEBUG) {
            Log.d(LOG_TAG, new StringBuilder().append("LeHttpTask: targetUrl=").append(targetUrl).append(" cachePath=").append(cachePath).append(" assertFile=")
                    .append(assertFile).append(" checkHead=").append(verifyContent).append(" cookie=").append(cookie != null ? "<set>" : "null").append(" modifiedCared=").append(isExpired)
                    .append(" expiredCared=").append(accessExpire).append(" expireTime=").append(expireConfig != null ? expireConfig.toString() : "null").toString());
        }

        httpRequest = new BaseHttpRequest(targetUrl, null, verifyContent, cookie, isExpired, accessExpire, expireConfig) {
            protected void handleResponse(NetTask netTask) {
                // shouldSkipResponse can veto the default handling; with its default of false
                // every response reaches the superclass.
                if (!shouldSkipResponse(netTask))//子类控制，请求是否正确
                {
                    super.handleResponse(netTask);
                }
            }

            @Override protected String getLogTag() {
                return className;
            }

            // Reports failure when no response was received, when verifyContent rejects the body,
            // or when decoding or writing throws; running is cleared only after the listener has
            // been called.
            @Override public void onComplete(NetTask mNetTask) {
                if (this.responded) {//成功收到response
                    try {
                        String newDataStr = new String(buffer.toByteArray(), "utf-8");

                        // Both trailing flags are false for network data, which is how
                        // verifyContent tells it apart from cache data.
                        if (verifyContent(mNetTask, newDataStr, false, false))//子类控制网络数据，判断是否回调给接口获取者
                        {
                            super.markResponded(mNetTask);
                            // By default writeCache hands the raw buffer bytes, not the decoded
                            // string, to the cache store.
                            writeCache(mNetTask, buffer.toByteArray());
                            this.saved = true;
                            this.reset();
                            if (listener != null) {
                                listener.onReqeustSuccess(mNetTask);
                            }
                        } else {
                            if (listener != null) {
                                listener.onRequestFail(mNetTask);
                            }
                        }

                        isCacheLoaded();

                    } catch (Exception e) {
                        Logger.logException(e);
                        if (listener != null) {
                            listener.onRequestFail(mNetTask);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestFail(mNetTask);
                    }
                }
                this.running = false;
            }
        };


        // Both the error and loaded callbacks run pendingCallback once and then null it, so a
        // queued parameter call is applied whether or not the cache loaded.
        cacheStore = new CacheStore(cachePath, assertFile) {
            protected void onLoadError() {
                if (listener != null) {
                    listener.onCacheLoadFail();
                }
                if (pendingCallback != null) {
                    pendingCallback.runSafely();
                    pendingCallback = null;
                }
            }

            @Override public void onLoaded(String respStr, boolean succ) {
                // Passes fromCache true and the store's success flag; loaded is set only when
                // verifyContent accepts, so isCacheLoaded stays false after a rejected cache.
                if (verifyContent(null, respStr, true, succ))//子类控制网络数据，判断是否回调给接口获取者
                {
                    shouldSaveResponse(null);

                    this.loaded = true;
                    if (listener != null) {
                        listener.onCacheLoadSuccess();
                    }

                } else {
                    if (listener != null) {
                        listener.onCacheLoadFail();
                    }
                }
                if (pendingCallback != null) {
                    pendingCallback.runSafely();
                    pendingCallback = null;
                }
            }
        };
    }

    protected void writeCache(NetTask mNetTask, byte[] respondBytes) {
        cacheStore.write(respondBytes);
    }

    public long getDataLength() {
        return httpRequest.getDataLength();
    }

    public boolean isFinished() {
        return httpRequest.isFinished();
    }

    protected boolean shouldSaveResponse(NetTask mNetTask) {
        return true;
    }

    //这里可以做一下url是否需要过滤的设定
    protected boolean shouldSkipResponse(NetTask mNetTask) {
        return false;
    }

    /**
     * mNetTask is null when the data comes from the cache; returning true accepts the data for
     * caching and success callbacks.
     */
    protected abstract boolean verifyContent(NetTask mNetTask, String respStr, boolean fromCache, boolean verifyCache);

    public boolean isCacheValid() {
        return httpRequest.isCacheValid();
    }

    public boolean isExpired() {
        return httpRequest.isExpired();
    }

    /**
     * Resets by setting cache mode 0 through setCacheMode.
     */
    public void reset() {
        setCacheMode(0);
    }

    public void setCacheMode(int mode) {
        cacheStore.setMode(mode);
    }

    public void setCookie(String cookie) {
        if (httpRequest != null) {
            httpRequest.setCookie(cookie);
        }
    }

    public void setParam(String key, Object value) {
        httpRequest.setParam(key, value);
    }

    public void setParamWhenReady(final String key, final boolean leaveBody, final Object result) {
        // If the cache has already loaded, the call goes straight to the request and any earlier
        // deferred call is discarded. Otherwise it is stored until a cache callback runs it, so
        // only the last of several calls made before loading takes effect.
        if (cacheStore.isLoaded()) {
            pendingCallback = null;
            httpRequest.setParamWhenReady(key, leaveBody, result);
        } else {
            pendingCallback = new SafeRunnable() {
                @Override public void runSafely() {
                    httpRequest.setParamWhenReady(key, leaveBody, result);
                }
            };
        }
    }

    public void setOption(String key, boolean leaveBody, Object result) {
        // Same request call as setParamWhenReady, but never deferred until the cache has loaded.
        httpRequest.setParamWhenReady(key, leaveBody, result);
    }

    public boolean isCacheLoaded() {
        return cacheStore.isLoaded();
    }

    public void setListener2(Listener l) {
        this.listener = l;
    }

    protected static long parseExpireTime(String httpDate) {
        return BaseHttpRequest.parseExpireTime(httpDate);
    }

    protected static void setExpireTime(long time) {
        BaseHttpRequest.setExpireTime(time);
    }

    public long getElapsedTime() {
        return httpRequest.getElapsedTime();
    }
}
