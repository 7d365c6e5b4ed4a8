/*
 * Displays reader-mode pages in a web view. loadContent replaces the whole document, and
 * appendContent injects the next page through a script. The page script talks back through a
 * JavaScript prompt: on "onReachingBottom", paginated content with a next page is appended through
 * the controller, and unpaginated content notifies the read-mode manager. mContent and
 * mLoadNextOnFinish are shared between the load calls and the listener callbacks, so after a full
 * load finishes, the loading-next script is injected only if that content had a next page. Touch
 * interception reports each gesture's net vertical drag to the controller.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.view.MotionEvent;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

public class ReadModeWebView extends LeWebView {
    /**
     * Receives appended pages from the bottom signal and the drag distance of each finished
     * gesture.
     */
    private ReadModeView mController;
    private ReadModeBridge mUrlHandler;
    private ReadModeContent mContent;

    /**
     * Set by loadContent and consumed once by onPageFinish, because the loading-next script can
     * only run after the new document has finished loading.
     */
    private boolean mLoadNextOnFinish;
    /**
     * Y of the last ACTION_DOWN, used as the start point of the gesture's net drag.
     */
    private int mLastTouchY;

    public ReadModeWebView(Context context, ReadModeView controller, ReadModeBridge uriHandler) {
        super(context);
        setTopControlHeight(0);

        mController = controller;
        mUrlHandler = uriHandler;
        // Every navigation inside the page is handed to the bridge, and returning true keeps this
        // view from loading it itself.
        setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
                mUrlHandler.loadUrl(url);
                return true;
            }

            @Override
            public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {
                // the page script prompts "onReachingBottom" once it is scrolled to its end
                if ("onReachingBottom".equals(message)) {
                    // mContent is the content most recently passed to loadContent or
                    // appendContent, so this asks the page currently shown for its successor; it
                    // relies on content having been loaded before the script prompts.
                    if (mContent.isPaginated()) {
                        if (mContent.hasNextPage()) {
                            mController.appendContent(mContent.getNextPage());
                        }
                    } else {
                        LeReadModeManager.getInstance().onReachingReadModeViewBottom();
                    }
                }
                // The prompt is cancelled and reported as handled for every message, matching or
                // not.
                result.cancel();
                return true;
            }

            @Override
            public void onPageFinish(LeWebView view, String url) {
                // The flag is cleared after use so later page finishes on the same content do not
                // inject the script again.
                if (mLoadNextOnFinish) {
                    showLoadingNext();
                    mLoadNextOnFinish = false;
                }
            }
        });
        setTag("explore_view");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getY();
        // Only DOWN and UP/CANCEL are handled, so MOVE events leave the start point unchanged; for
        // example, down at y=400 and up at y=150 report dy=-250, an upward drag.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // report the vertical distance of the finished gesture
                int dy = y - mLastTouchY;
                mController.onScroll(dy);
                break;
        }
        // Returns the superclass decision, so this observation never changes which view receives
        // the gesture.
        return super.onInterceptTouchEvent(ev);
    }



    public void showLoadingPage() {
        // Fills the blank template's placeholder with the localized opening text before loading
        // it.
        String html = ReadModeJsAssets.getBlankPage()
                .replace("__gtb_readmode_loading_text__", StringUtils2.getString(getContext(), R.string.readmode_opening_text));
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // Cleared so the finish of this placeholder page does not inject the loading-next script.
        mLoadNextOnFinish = false;
    }

    public void loadContent(ReadModeContent content) {
        // Null content is ignored, leaving the previous page, mContent and the flag as they were.
        if (content != null) {
            mContent = content;
            // The document is replaced asynchronously, so the loading-next script waits for
            // onPageFinish instead of running here.
            mLoadNextOnFinish = content.hasNextPage();
            loadDataWithBaseURL(null, content.getHtml(), "text/html", "utf-8", null);
        }
    }

    public void appendContent(ReadModeContent content) {
        if (content != null) {
            // Replacing mContent makes the next bottom signal ask this latest page for its
            // successor.
            mContent = content;
            executeScript(content.getAppendScript());
            // No page load happens here, so the loading-next script is injected right away rather
            // than deferred.
            if (content.hasNextPage()) {
                showLoadingNext();
            }
        }
    }

    public void setFontSize(int fontSizeLevel) {
        // Example: level 3 replaces the placeholder with "3" in the font script.
        executeScript(ReadModeJsAssets.getAdjustFontScript().replace("__fontSizeLevel__", String.valueOf(fontSizeLevel)));
    }

    private void executeScript(String script) {
        // Uses evaluateJavascript where the device supports it; otherwise it falls back to a
        // javascript: URL, and in both paths no result is read.
        if (DeviceInfo.canEvaluateJavascript()) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    private void showLoadingNext() {
        // The loading-next script gets the localized "loading next" text in place of its
        // placeholder.
        executeScript(ReadModeJsAssets.getScrollListenerScript().replace("__gtb_readmode_loading_text__", StringUtils2.getString(getContext(), R.string.readmode_loading_next_text)));
    }

}
