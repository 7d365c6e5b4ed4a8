package unnamed;

/**
 * Actions on a single tab item.
 */
public class TabActionContract {
    public interface TabActionListener {
        void onAdShown(NewsItem item);

        void onAdClosed(NewsItem item);

        void onDownloadStart(NewsItem item);

        /** The item's apk download has really started. */
        void onDownloadStarted(NewsItem item);

        void onDownloadEnd(NewsItem item);

        void onInstalled(NewsItem item);

        /**
         * Variant that reports success or failure through ActionCallback.
         */
        void onAdClicked(NewsItem item, ActionCallback callback);

        /** A click on the item; the callback says whether its detail may open. */
        void clickAd(NewsItem item, ActionCallback callback);

        /** The item's apk download has ended (its install info is in). */
        void onInstallInfoReceived(NewsItem item);

        /** The app of the item's ad key is installed. */
        void onAdKeyReceived(NewsItem item);

        interface ActionCallback {
            void onSuccess();

            void onFailure();
        }
    }
}
