package unnamed;

import android.graphics.Bitmap;

/**
 * The two cache levels BitmapLoader looks in before the network: memory, then disk.
 */
public interface BitmapCache {
    Bitmap getMemoryBitmap(String url);

    void putMemoryBitmap(String url, Bitmap bitmap);

    void removeMemoryBitmap(String url);

    Bitmap getDiskBitmap(String url);

    /** Keeps a fetched bitmap in both levels. */
    void putBitmap(String url, Bitmap bitmap);

    void trimMemory();
}
