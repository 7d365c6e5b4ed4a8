package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;

/**
 * Holds the web view of an explore window. The view comes from LeWebViewPool, where
 * LeExploreManager.releaseExplorer returns it.
 */
public class ExploreWebViewContainer extends FrameLayout {
    private LeWebView webView;

    public ExploreWebViewContainer(Context context) {
        super(context);
        webView = createWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected LeWebView createWebView(Context context) {
        return LeWebViewPool.getInstance().getAvailableWebView(context);
    }

    public LeWebView getRefreshableView() {
        return webView;
    }
}
