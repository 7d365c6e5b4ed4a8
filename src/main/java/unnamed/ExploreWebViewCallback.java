package unnamed;

import com.lenovo.browser.explornic.ExploreWebViewListener;

/**
 * The listener of the web view in an ExploreWebViewContainer.
 */
public class ExploreWebViewCallback extends ExploreWebViewListener {
    public ExploreWebViewCallback(ExploreWebViewContainer container) {
        super(container.getRefreshableView());
    }
}
