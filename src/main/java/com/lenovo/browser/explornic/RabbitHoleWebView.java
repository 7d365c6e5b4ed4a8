package com.lenovo.browser.explornic;

import android.content.Context;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;

import java.io.ByteArrayInputStream;

import unnamed.AssetLoader;
import unnamed.BaseHttpRequest;

public class RabbitHoleWebView extends LeWebView implements BaseHttpRequest.RequestListener {
    private static final String LOG_TAG = "CW";
    private static final boolean DEBUG_ENABLED = false;

    private static class RabbitHoleInjector {
        private static final boolean ENABLED = DEBUG_ENABLED || true;
        private static final String WEIXIN_JS_URL = "http://res.wx.qq.com/open/js/jweixin-1.0.0.js";
        private static final String RABBIT_JS_PATH = "js/rabbit.js";
        private static final String HOLE_JS_PATH = "js/hole.js";
        private static final String TEST_JS_PATH = "js/rabbithole_test.js";

        private static byte[] cachedWeixinJs = null;
        private static String cachedRabbitJs = null;

        public static boolean openDemoPage() {
            String url = "http://203.0.113.99:9999/rabbithole_demos.html";
            LeControlCenter.getInstance().goUrl(url);
            return true;
        }

        static void registerInjectors(LeExploreManager mgr) {
            if (ENABLED) {
                LeJsInvoker.registerJsInjector(new LeJsInvoker.JsInjector(null, HOLE_JS_PATH, null, null, false));
                Logger.debug(LOG_TAG, "inject hole");
                LeJsInvoker.registerJsInjector(new LeJsInvoker.JsInjector(null, TEST_JS_PATH, null, null, false));
            }
        }

        static LeWebResourceResponse interceptRequest(Context context, LeWebView webView, String url, InjectState state) {
            if (ENABLED) {
                if (WEIXIN_JS_URL.equals(url)) {
                    // inject hole
                    injectHole(webView, state);

                    // get cached rabbit script
                    if (cachedWeixinJs == null) {
                        String content = loadRabbitJs(context);
                        if (content != null) {
                            byte[] weixinJs = content.getBytes();
                            cachedWeixinJs = weixinJs;
                        }
                    }

                    if (cachedWeixinJs != null) {
                        // set flag
                        if (state != null) {
                            state.rabbitLoaded = true;
                        }

                        Logger.debug(LOG_TAG, "replace weixin js!!");

                        LeWebResourceResponse result = new LeWebResourceResponse("", "", new ByteArrayInputStream(cachedWeixinJs));
                        return result;
                    }
                }
            }
            return null;
        }

        private static String loadRabbitJs(Context context) {
            if (cachedRabbitJs == null) {
                cachedRabbitJs = AssetLoader.readText(context, RABBIT_JS_PATH);
            }
            return cachedRabbitJs;
        }

        /**
         * RABBIT|HOLE mode
         */
        static void injectAll(LeWebView webView, InjectState state) {
            if (ENABLED) {
                injectHole(webView, state);
                injectRabbit(webView, state);

                if (DEBUG_ENABLED) {
                    // test script
                    injectTestScript(webView);
                }
            }
        }

        private static boolean injectRabbit(LeWebView webView, InjectState state) {
            if (state != null && !state.rabbitLoaded) {
                LeJsInvoker.injectJsFile(webView, RABBIT_JS_PATH, true);
                state.rabbitLoaded = true;
                Logger.debug(LOG_TAG, "inject rabbit");
                return true;
            }
            return false;
        }

        private static boolean injectHole(LeWebView webView, InjectState state) {
            if (state != null && !state.holeLoaded) {
                LeJsInvoker.injectJsFile(webView, HOLE_JS_PATH, true);
                state.holeLoaded = true;
                Logger.debug(LOG_TAG, "inject hole");
                return true;
            }
            return false;
        }

        private static void injectTestScript(LeWebView webView) {
            LeJsInvoker.injectJsFile(webView, TEST_JS_PATH, true);
            Logger.debug(LOG_TAG, "inject rabbithole test");
        }
    }


    private static class InjectState {
        boolean holeLoaded;
        boolean rabbitLoaded;
        boolean injected;

        InjectState reset() {
            injected = false;
            holeLoaded = false;
            rabbitLoaded = false;
            return this;
        }
    }


    public static class RabbitHoleWebViewClient extends WebViewSelectionListener {

        protected WebJsBridge jsBridge;
        InjectState injectState;
        private boolean enabled = false;

        public RabbitHoleWebViewClient(LeWebView wv, WebJsBridge jsBridge) {
            super(wv);
            this.jsBridge = jsBridge;
            injectState = new InjectState().reset();
        }

        public void setActive(boolean enabled) {
            this.enabled = enabled;
        }

        public void resetInjectState() {
            injectState.reset();
        }

        @Override
        public final boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult deprecatedResult) {

            // special js call msg flow,
            if ((enabled ? jsBridge == null || !jsBridge.dispatch(message)
                    : WebJsBridge.extractPayload(message) == null)) {
                if (LeJsCallbacker.WebpageEventMessage.parse(message) == null) {// 快链和web的普通js交互
                    return super.onJsPrompt(view, url, message, defaultValue, deprecatedResult);
                } else {
                    return true;
                }
            }
            return true;
        }

        @Override
        public final LeWebResourceResponse shouldInterceptRequest(LeWebView view, String url) {

            if (enabled && jsBridge != null) {
                LeWebResourceResponse result = RabbitHoleInjector.interceptRequest(view.getContext(), view, url, injectState);
                if (result != null) {
                    return result;
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {
            if (enabled) {
                if (injectState.injected && newProgress < 80) {
                    resetInjectState();// page refreshed?
                } else if (newProgress > 80) {
                    // inject all
                    if (!injectState.injected) {
                        // inject rabbithole js
                        RabbitHoleInjector.injectAll(view, injectState);
                        injectState.injected = true;
                    }
                }
            }
        }
    }

    protected WebJsBridge jsBridge = new WebJsBridge();

    public RabbitHoleWebView(LeBasicActivity mainActivity, boolean isMenu) {
        super(mainActivity, isMenu);

        LeRabbitHoleFuncHandler handler = new LeRabbitHoleFuncHandler();
        handler.createListener(mainActivity, this);

        installListener();
    }

    public void bindHandler(LeBasicActivity mainActivity,
                            LeRabbitHoleFuncHandler handler) {
        if (handler != null) {
            handler.createListener(mainActivity, this);
        }
    }

    public void installListener() {
        RabbitHoleWebViewClient listener = createClient(this);

        LeWebViewAndChromeClientListener existingListener = getListener();
        if (existingListener != null) {
            setExtraListener(listener);
        } else {
            setListener(listener);
        }
    }

    public void applyEnabled(boolean enabled) {
        LeWebViewAndChromeClientListener listener = getListener();
        if (listener != null) {
            if (listener instanceof RabbitHoleWebViewClient) {
                ((RabbitHoleWebViewClient) listener).setActive(enabled);
            }
        }
        // 针对构造方法里的直接调用setExtraListener方法的情况
        LeWebViewAndChromeClientListener extraListener = getExtraListener();
        if (extraListener != null) {
            if (extraListener instanceof RabbitHoleWebViewClient) {
                ((RabbitHoleWebViewClient) extraListener).setActive(enabled);
            }
        }

    }

    protected RabbitHoleWebViewClient createClient(RabbitHoleWebView wv) {
        return new RabbitHoleWebViewClient(wv, jsBridge);
    }

    public void loadWithCheck(final String url, final boolean disabled) {
        super.loadUrl(url);
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (disabled) {
                    RabbitHoleRequest.check(getContext(), url, RabbitHoleWebView.this);
                } else {
                    applyEnabled(false);
                    jsBridge.setState(RabbitHoleRequest.STATE_INVALID);
                }
            }
        }, 10);
    }

    @Override
    public void onRequestFail() {
        applyEnabled(false);
        jsBridge.setState(RabbitHoleRequest.STATE_INVALID);
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        int state = RabbitHoleRequest.parseState(data);
        if (state == RabbitHoleRequest.STATE_INVALID || state == RabbitHoleRequest.STATE_NONE) {
            applyEnabled(false);
        } else {
            applyEnabled(true);
        }

        jsBridge.setState(state);
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
}
