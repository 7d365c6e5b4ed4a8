package unnamed;

/**
 * Actions on a single tab item.
 */
public class TabActionContract {
    public interface TabActionListener {
        void onAdShown(NewsItem tab);

        void onAdClosed(NewsItem tab);

        void onDownloadStart(NewsItem tab);

        void onDownloadEnd(NewsItem tab);

        void onInstalled(NewsItem tab);

        /**
         * Variant that reports success or failure through ActionCallback.
         */
        void onAdClicked(NewsItem tab, ActionCallback callback);

        interface ActionCallback {
            void onSuccess();

            void onFailure();
        }
    }
}
