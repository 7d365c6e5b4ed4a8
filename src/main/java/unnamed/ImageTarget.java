package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives the result of an ImageLoader request.
 */
public interface ImageTarget {
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageSource source);

    void onLoadFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeholder);
}
