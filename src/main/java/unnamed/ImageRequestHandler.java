package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the images of one kind of address (AssetRequestHandler: the app's assets): canHandle says
 * whether a request is one of them, load opens it.
 */
public abstract class ImageRequestHandler {

    /** The opened image, undecoded, and where it was read from. The reader closes the stream. */
    public static class Result {
        public final InputStream stream;
        public final ImageLoader.ImageSource loadedFrom;

        public Result(InputStream stream, ImageLoader.ImageSource loadedFrom) {
            this.stream = stream;
            this.loadedFrom = loadedFrom;
        }
    }

    public abstract boolean canHandle(ImageRequest data);

    public abstract Result load(ImageRequest data, int networkPolicy) throws IOException;
}
