package unnamed;

import android.graphics.Bitmap;

/**
 * The outcome of one BitmapLoader request, queued for the post thread: a bitmap or an error.
 */
public class FetchResult {
    /** How BitmapLoader reports to a request. */
    public interface FetchCallback {
        void onBitmapCached(Bitmap bitmap, Object tag);

        void onBitmapLoaded(Bitmap bitmap, Object tag);

        void onLoadFailed(String error, Object tag);
    }

    public final String url;
    public final Bitmap bitmap;
    public final String error;
    public final FetchCallback callback;
    public final Object tag;

    public FetchResult(String url, Bitmap bitmap, FetchCallback callback, Object tag) {
        this(url, bitmap, null, callback, tag);
    }

    public FetchResult(String url, String error, FetchCallback callback, Object tag) {
        this(url, null, error, callback, tag);
    }

    private FetchResult(String url, Bitmap bitmap, String error, FetchCallback callback, Object tag) {
        this.url = url;
        this.bitmap = bitmap;
        this.error = error;
        this.callback = callback;
        this.tag = tag;
    }
}
