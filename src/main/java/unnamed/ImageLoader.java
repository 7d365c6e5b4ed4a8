package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for the views: ImageLoader.with(context).load(url), then the options, then into a
 * target. The bitmap is read from the network (http, https), a file (file://, a path) or the app's
 * assets (file:///android_asset/), decoded, resized, transformed, kept in a memory cache and
 * handed to the target on the main thread.
 */
public class ImageLoader {
    /** Where a bitmap came from. */
    public enum ImageSource {
        MEMORY, DISK, NETWORK
    }

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int TIMEOUT_MS = 15000;
    private static ImageLoader sInstance;

    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();
    private final Context context;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, Request> viewRequests = new WeakHashMap<ImageView, Request>();

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader with(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /** One load: its options, then into() starts it. */
    public class Request {
        private final String url;
        private Drawable placeholder;
        private int placeholderRes;
        private int targetWidth;
        private int targetHeight;
        private boolean centerCrop;
        private boolean fit;
        private BitmapTransformation transformation;

        Request(String url) {
            this.url = url;
        }

        public Request placeholder(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        public Request placeholder(int resId) {
            placeholderRes = resId;
            return this;
        }

        public Request resize(int width, int height) {
            targetWidth = width;
            targetHeight = height;
            return this;
        }

        public Request centerCrop() {
            centerCrop = true;
            return this;
        }

        /** Resizes to the ImageView it goes into, once that view is measured. */
        public Request fit() {
            fit = true;
            return this;
        }

        public Request crossFade() {
            return this;
        }

        public Request transform(BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Request build() {
            return this;
        }

        private Drawable getPlaceholder() {
            if (placeholder == null && placeholderRes != 0) {
                placeholder = context.getResources().getDrawable(placeholderRes);
            }
            return placeholder;
        }

        public void into(final ImageView view) {
            if (fit && view.getWidth() > 0) {
                resize(view.getWidth(), view.getHeight());
            }
            if (getPlaceholder() != null) {
                view.setImageDrawable(getPlaceholder());
            }
            viewRequests.put(view, this);
            start(new Delivery() {
                @Override
                void loaded(Bitmap bitmap, ImageSource source) {
                    if (viewRequests.get(view) != Request.this) {
                        return;
                    }
                    view.setImageBitmap(bitmap);
                }

                @Override
                void failed() {
                }
            });
        }

        public void into(final ImageLoadCallback callback) {
            if (callback == null) {
                return;
            }
            callback.dispatchPrepare(getPlaceholder());
            start(new Delivery() {
                @Override
                void loaded(Bitmap bitmap, ImageSource source) {
                    callback.dispatchLoaded(bitmap, source);
                }

                @Override
                void failed() {
                    callback.dispatchFailed(null);
                }
            });
        }

        public void into(final ImageTarget target) {
            target.onPrepareLoad(getPlaceholder());
            start(new Delivery() {
                @Override
                void loaded(Bitmap bitmap, ImageSource source) {
                    target.onBitmapLoaded(bitmap, source);
                }

                @Override
                void failed() {
                    target.onLoadFailed(null);
                }
            });
        }

        private String cacheKey() {
            return url + "|" + targetWidth + "x" + targetHeight + (centerCrop ? "c" : "")
                    + (transformation != null ? "|" + transformation.key() : "");
        }

        private void start(final Delivery delivery) {
            if (url == null || url.length() == 0) {
                delivery.failed();
                return;
            }
            final String key = cacheKey();
            Bitmap cached = memoryCache.get(key);
            if (cached != null && !cached.isRecycled()) {
                delivery.loaded(cached, ImageSource.MEMORY);
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ImageSource[] source = new ImageSource[1];
                    Bitmap bitmap = null;
                    try {
                        bitmap = decode(url, source);
                        if (bitmap != null) {
                            bitmap = resizeBitmap(bitmap);
                            if (transformation != null) {
                                bitmap = transformation.transform(bitmap);
                            }
                        }
                    } catch (Exception e) {
                        Logger.d("ImageLoader", "load failed: " + url + " " + e);
                    }
                    final Bitmap result = bitmap;
                    final ImageSource from = source[0];
                    if (result != null) {
                        memoryCache.put(key, result);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                delivery.loaded(result, from);
                            } else {
                                delivery.failed();
                            }
                        }
                    });
                }
            });
        }

        private Bitmap resizeBitmap(Bitmap bitmap) {
            if (targetWidth <= 0 || targetHeight <= 0) {
                return bitmap;
            }
            if (!centerCrop) {
                return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            }
            float scale = Math.max((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
            int w = Math.min(bitmap.getWidth(), Math.round(targetWidth / scale));
            int h = Math.min(bitmap.getHeight(), Math.round(targetHeight / scale));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            return Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);
        }
    }

    private abstract static class Delivery {
        abstract void loaded(Bitmap bitmap, ImageSource source);

        abstract void failed();
    }

    private Bitmap decode(String url, ImageSource[] source) throws IOException {
        InputStream in;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            in = connection.getInputStream();
            source[0] = ImageSource.NETWORK;
        } else if (url.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(url.substring(ASSET_PREFIX.length()));
            source[0] = ImageSource.DISK;
        } else if (url.startsWith("content://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(url));
            source[0] = ImageSource.DISK;
        } else {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            in = new FileInputStream(new File(path));
            source[0] = ImageSource.DISK;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
