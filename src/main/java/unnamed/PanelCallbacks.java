package unnamed;

public class PanelCallbacks {
    /**
     * Empty marker interface; it declares nothing and only tags types such as NavigationPanelView.
     */
    public interface PanelMarker {
    }

    /**
     * Callback interface for search and QR code actions triggered by the panel.
     */
    public interface NavigationActionListener {

        /**
         * Called when the user taps the search area.
         *
         * @param pageIndex the tab page where the panel resides
         */
        void onSearchRequested(int pageIndex);

        /**
         * Called when the user taps the QR code icon.
         *
         * @param pageIndex the tab page where the panel resides
         */
        void onQrCodeRequested(int pageIndex);
    }

}
