package unnamed;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap before ImageLoader hands it on. key names the change, so the loader's
 * memory cache keeps transformed and plain bitmaps of one URL apart.
 */
public interface BitmapTransformation {
    Bitmap transform(Bitmap source);

    String key();
}
