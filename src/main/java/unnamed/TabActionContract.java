package unnamed;

/**
 * Actions on a single tab item.
 */
public class TabActionContract {
    public interface TabActionListener {
        void onAdShown(NewsItem tab);

        void onAdClosed(NewsItem tab);

        void onDownloadStart(NewsItem tab);

        /** The item's apk download has really started. */
        void onDownloadStarted(NewsItem tab);

        void onDownloadEnd(NewsItem tab);

        void onInstalled(NewsItem tab);

        /**
         * Variant that reports success or failure through ActionCallback.
         */
        void onAdClicked(NewsItem tab, ActionCallback callback);

        /** A click on the item; the callback says whether its detail may open. */
        void clickAd(NewsItem tab, ActionCallback callback);

        /** The item's apk download has ended (its install info is in). */
        void onInstallInfoReceived(NewsItem tab);

        /** The app of the item's ad key is installed. */
        void onAdKeyReceived(NewsItem tab);

        interface ActionCallback {
            void onSuccess();

            void onFailure();
        }
    }
}
