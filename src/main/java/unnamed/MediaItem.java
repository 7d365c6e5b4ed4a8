/*
 * Declares the contract for one media entry held by a MediaRepository. It covers size, time,
 * orientation, type and decode accessors, plus shared constants that every implementation
 * inherits.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;

/**
 * The type of each item managed by a {@link MediaRepository}
 */
public interface MediaItem {
    int THUMBNAIL_MAX_SIZE = 320;

    int DEFAULT_DPI = 96;
    /**
     * Implicitly public static final, like every constant here; 256 * 768 evaluates to 196608.
     */
    int MAX_PIXELS = 256 * 768;
    /**
     * 16 * 1024 evaluates to 16384.
     */
    int MAX_PREVIEW_BYTES = 16 * 1024;
    int INVALID_ID = -1;

    boolean SUPPORTS_EXIF = true;

    boolean IS_LOCAL = false;

    boolean CACHEABLE = true;

    boolean ANIMATED = false;

    int getOrientation();

    int getWidth();

    long getTimestamp();

    String getDisplayName();

    boolean isSelected();

    /**
     * @return the repository this media is located in
     */
    MediaRepository getParentList();

    InputStream openStream();

    boolean isVideo();

    Bitmap getPreview();

    String getPath();

    String getMimeType();

    int getDuration();

    Bitmap getThumbnail(boolean crop);

    Uri getUri();

    Bitmap decodeScaled(int targetWidth, int targetHeight);

    /**
     * Takes a target size plus flags for honoring orientation and for cropping; how these are
     * applied is left to implementations.
     */
    Bitmap decodeBitmap(int targetWidth, int targetHeight, boolean honorOrientation, boolean croppingNeeded);

    boolean supportsFormat(int format);
}
