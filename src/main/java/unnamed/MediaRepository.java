package unnamed;

import android.net.Uri;

import java.util.HashMap;

/**
 * Holds a list of media items ({@link MediaItem}) that can be iterated through
 */
public interface MediaRepository {

    MediaItem getItem(int position);

    MediaItem findByUri(Uri uri);

    void clear();

    boolean contains(MediaItem item);

    int indexOf(MediaItem item);

    HashMap<String, String> getLabels();

    /**
     * Callers can check a position with this before calling getItem.
     */
    boolean isPositionValid(int position);

    int getCount();

    boolean isEmpty();
}
