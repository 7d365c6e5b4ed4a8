package unnamed;

import android.net.Uri;

/**
 * What one BitmapAction asks to load: the image's address and how soon it is wanted.
 */
public class ImageRequest {
    public final Uri uri;
    public final ImageLoader.Priority priority;

    public ImageRequest(Uri uri, ImageLoader.Priority priority) {
        this.uri = uri;
        this.priority = priority;
    }
}
