package unnamed;

import android.graphics.Bitmap;

/**
 * One bitmap to load: its URL, the largest size wanted, a tag handed back with the result, and
 * the queue order BitmapLoader gives it (earlier first).
 */
public class FetchRequest implements Comparable<FetchRequest> {
    public final String url;
    public final FetchResult.FetchCallback callback;
    public final int width;
    public final int height;
    public final Object tag;
    public int order;

    public FetchRequest(String url, final ImageFetcher.Callback callback, int width, int height, Object tag) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.tag = tag;
        this.callback = new FetchResult.FetchCallback() {
            @Override
            public void onBitmapCached(Bitmap bitmap, Object data) {
                callback.onFetched(bitmap, data);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Object data) {
                callback.onFetchedInBackground(bitmap, data);
            }

            @Override
            public void onLoadFailed(String error, Object data) {
                callback.onFetchFailed(error, data);
            }
        };
    }

    @Override
    public int compareTo(FetchRequest other) {
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
