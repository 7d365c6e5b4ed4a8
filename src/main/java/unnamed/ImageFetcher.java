package unnamed;

import android.graphics.Bitmap;

/**
 * Callbacks of a BitmapLoader request, under the names the image views use.
 */
public class ImageFetcher {
    public interface Callback {
        /** The bitmap came from the memory cache, on the thread that submitted the request. */
        void onFetched(Bitmap bitmap, Object data);

        /** The bitmap came from disk or network, on the loader's post thread. */
        void onFetchedInBackground(Bitmap bitmap, Object data);

        void onFetchFailed(String error, Object data);
    }
}
