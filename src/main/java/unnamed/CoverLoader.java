package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one cover or icon: the copy saved as fileName in dir when there is one, else the image at
 * url, which is then saved there. The listener hears of it on the loader's thread; its users name
 * the events differently, so each event has several hooks, all empty here, and every hook of the
 * event is called.
 */
public class CoverLoader {
    public static final byte STATUS_FAILED = 1;

    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public interface CoverLoadListener {
        /** The saved copy was read. */
        default void onCached(Bitmap cover) {
        }

        default void onCoverRefreshed(Bitmap cover) {
        }

        default void onCachedCoverLoaded(Bitmap cover) {
        }

        default void onCoverUpdated(Bitmap cover) {
        }

        default void onLocalCover(Bitmap cover) {
        }

        /** The image was loaded from its URL. */
        default void onLoaded(Bitmap cover) {
        }

        default void onCoverLoaded(Bitmap cover) {
        }

        /** The same, with the key: the URL, or the file name for onTitleCoverLoaded. */
        default void onCoverLoaded(String key, Bitmap cover) {
        }

        default void onLoadedWithKey(String key, Bitmap cover) {
        }

        default void onCoverLoadedWithKey(String key, Bitmap cover) {
        }

        default void onTitleCoverLoaded(String title, Bitmap cover) {
        }

        default void onSignLoaded(String key, Bitmap cover) {
        }

        default void onDefaultCover(Bitmap cover) {
        }

        /** The load failed: status is STATUS_FAILED. */
        default void onProgress(byte status) {
        }

        default void onCoverStatusChanged(byte status) {
        }

        default void onLoadFailed(byte status) {
        }

        default void onLoadStateChanged(byte status) {
        }

        default void onFailed(byte status) {
        }
    }

    private final Context context;
    private final String dir;
    private final String fileName;
    private final String url;
    private final boolean refresh;
    private CoverLoadListener listener;
    private boolean drawn;

    /** refresh: load from the URL even when a saved copy was found. */
    public CoverLoader(Context context, String dir, String fileName, String url, boolean refresh) {
        this.context = context;
        this.dir = dir;
        this.fileName = fileName;
        this.url = url;
        this.refresh = refresh;
    }

    public void setListener(CoverLoadListener listener) {
        this.listener = listener;
    }

    public void start() {
        load();
    }

    public void load() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                loadCover();
            }
        });
    }

    /** The view has drawn the cover. */
    public void onBitmapDrawn() {
        drawn = true;
    }

    public boolean isDrawn() {
        return drawn;
    }

    private File getFile() {
        if (dir == null || fileName == null) {
            return null;
        }
        return new File(dir, fileName);
    }

    private void loadCover() {
        File file = getFile();
        if (file != null && file.isFile()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (cached != null) {
                deliverCached(cached);
                if (!refresh) {
                    return;
                }
            }
        }
        Bitmap loaded = null;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            try {
                byte[] data = download(url);
                loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (loaded != null && file != null) {
                    save(file, data);
                }
            } catch (IOException e) {
                Logger.d("CoverLoader", "load failed: " + url + " " + e);
            }
        }
        if (loaded != null) {
            deliverLoaded(loaded);
        } else if (listener != null) {
            listener.onProgress(STATUS_FAILED);
            listener.onCoverStatusChanged(STATUS_FAILED);
            listener.onLoadFailed(STATUS_FAILED);
            listener.onLoadStateChanged(STATUS_FAILED);
            listener.onFailed(STATUS_FAILED);
        }
    }

    private void deliverCached(Bitmap cover) {
        if (listener != null) {
            listener.onCached(cover);
            listener.onCoverRefreshed(cover);
            listener.onCachedCoverLoaded(cover);
            listener.onCoverUpdated(cover);
            listener.onLocalCover(cover);
        }
    }

    private void deliverLoaded(Bitmap cover) {
        if (listener != null) {
            listener.onLoaded(cover);
            listener.onCoverLoaded(cover);
            listener.onCoverLoaded(url, cover);
            listener.onLoadedWithKey(url, cover);
            listener.onCoverLoadedWithKey(url, cover);
            listener.onTitleCoverLoaded(fileName, cover);
            listener.onSignLoaded(url, cover);
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    private static void save(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
    }
}
