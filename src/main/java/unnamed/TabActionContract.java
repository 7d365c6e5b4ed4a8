package unnamed;

/**
 * Actions on a single tab item.
 */
public class TabActionContract {
    public interface TabActionListener {
        void onPin(NewsItem tab);

        void onUnpin(NewsItem tab);

        void onMove(NewsItem tab);

        void onClose(NewsItem tab);

        void onOpen(NewsItem tab);

        /**
         * Variant that reports success or failure through ActionCallback.
         */
        void onOpen(NewsItem tab, ActionCallback callback);

        interface ActionCallback {
            void onSuccess();

            void onFailure();
        }
    }
}
