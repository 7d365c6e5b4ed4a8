package unnamed;

import android.content.Context;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A local copy of a reply: the file fileName in the folder path (the app's files folder when path
 * is not a folder, e.g. empty or a URL; path itself when there is no fileName), or else the asset
 * of that name shipped with the app. load and setMode read it and
 * hand the text to onLoaded; write stores a new reply.
 */
public class CacheStore {
    private final String path;
    private final String fileName;
    protected boolean loaded;
    private int mode;

    public CacheStore(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    private File getFile() {
        boolean isLocal = path != null && path.startsWith("/");
        if (fileName == null) {
            return isLocal ? new File(path) : null;
        }
        if (!isLocal) {
            Context context = AppContext.sContext;
            return context != null ? new File(context.getFilesDir(), fileName) : null;
        }
        return new File(path, fileName);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getMode() {
        return mode;
    }

    /** Sets how the cache is used and reads it. */
    public void setMode(int mode) {
        this.mode = mode;
        load();
    }

    public void setCacheMode(int mode) {
        setMode(mode);
    }

    /** Reads the file, else the asset, and hands the text to onLoaded; onLoadError if neither is there. */
    public void load() {
        byte[] data = null;
        try {
            File file = getFile();
            if (file != null && file.isFile()) {
                data = read(new FileInputStream(file));
            } else if (fileName != null && AppContext.sContext != null) {
                data = read(AppContext.sContext.getAssets().open(fileName));
            }
        } catch (IOException e) {
            Logger.d("CacheStore", "no cache for " + fileName);
        }
        if (data == null) {
            onLoadError();
            return;
        }
        try {
            onLoaded(new String(data, "utf-8"), true);
        } catch (IOException e) {
            onLoadError();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void write(byte[] data) {
        File file = getFile();
        if (file == null || data == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
    }

    protected void onLoaded(String content, boolean succ) {
    }

    protected void onLoadError() {
    }
}
