/*
 * Opens a clicked news item. When the home view is not in state 2, it scrolls there first and
 * shows the item after the view's auto-scroll delay; otherwise it shows the item at once. Ad items
 * of ad type 1 start an app download and tell the listener when the download really begins. All
 * other items open the detail view and register a resume action that reopens it.
 */
package unnamed;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.window.LeWindowWrapper;

public class NewsDetailOpener implements TabActionCallbackHolder.TabActionHandler {

    @Override
    public void onAction(NewsItem tab, TabActionContract.TabActionListener listener) {
        // The one action on an item is opening it.
        openNewsDetail(tab, listener);
    }

    @Override
    public void openNewsDetail(final NewsItem item, final TabActionContract.TabActionListener listener) {
        HomeViewControl.HomeViewControlInterface viewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
        // A null control interface skips the scroll and shows the item at once.
        if (viewControlInterface != null && viewControlInterface.getCurrentState() != 2) {
            viewControlInterface.scrollToState(2);
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showNewsDetail(item, listener);
                }
            }, viewControlInterface.getAutoScrollTime());
        } else {
            showNewsDetail(item, listener);
        }
    }

    private void showNewsDetail(final NewsItem item, final TabActionContract.TabActionListener listener) {
        if (item.getSource().contains("广告") && item.getAdInfo().getAdType() == 1) {
            LeDownloadManager.getInstance().downloadApk(item.getUrl(), null, null, true, new LeDownloadManager.RealDownloadCallback() {
                @Override
                public void onRealDownload(long bytes) {
                    listener.onDownloadStarted(item);
                }
            });
        } else {
            LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(item);
            LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
            if (wrapper != null) {
                // The window model keeps this action, so the detail view is shown again when the
                // window resumes.
                wrapper.getModel().setResumeAction(new Runnable() {
                    @Override
                    public void run() {
                        LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(item);
                    }
                });
                wrapper.onFeatureViewOpen();
            }
        }
    }
}
