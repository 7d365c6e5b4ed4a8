package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Target of an ImageLoader request. Its users name the three events differently, so each event
 * has several hooks, all empty here; ImageLoader reports an event through the matching dispatch
 * method, which runs every hook of that event.
 */
public abstract class ImageLoadCallback {

    public final void dispatchLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
        onLoaded(bitmap, source);
        onBitmapLoaded(bitmap, source);
        onResourceReady(bitmap, source);
        onImageLoaded(bitmap, source);
        onLoadSuccess(bitmap, source);
    }

    public final void dispatchFailed(Drawable errorDrawable) {
        onFailed(errorDrawable);
        onLoadFailed(errorDrawable);
        onImageFailed(errorDrawable);
    }

    public final void dispatchPrepare(Drawable placeholder) {
        onPrepare(placeholder);
        onPrepareLoad(placeholder);
        onLoadStarted(placeholder);
        onImagePlaceholder(placeholder);
    }

    public void onLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
    }

    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
    }

    public void onResourceReady(Bitmap bitmap, ImageLoader.ImageSource source) {
    }

    public void onImageLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
    }

    public void onLoadSuccess(Bitmap bitmap, ImageLoader.ImageSource source) {
    }

    public void onFailed(Drawable errorDrawable) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public void onImageFailed(Drawable errorDrawable) {
    }

    public void onPrepare(Drawable placeholder) {
    }

    public void onPrepareLoad(Drawable placeholder) {
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onImagePlaceholder(Drawable placeholder) {
    }
}
