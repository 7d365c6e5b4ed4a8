package unnamed;

import android.content.Context;
import android.net.Uri;

import com.lenovo.browser.core.IoUtils;
import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * One fetch, set up through Fetcher: fetch() copies a URL's bytes into saveDir (the app's files
 * folder when null) under the URL's last path segment, on a thread of its own, then tells the
 * listener. The progress listener hears each step; withDefaults sends the steps to the log, silent
 * drops them.
 */
public class FetchBuilder {
    private static final String TAG = "Fetcher";

    private Fetcher.ProgressListener progressListener;

    public FetchBuilder withDefaults() {
        return setProgressListener(new Fetcher.ProgressListener() {
            @Override
            public void onMessage(String msg) {
                Logger.d(TAG, msg);
            }
        });
    }

    public FetchBuilder setProgressListener(Fetcher.ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public FetchBuilder silent() {
        return setProgressListener(null);
    }

    public void fetch(final Context context, final String url, final String saveDir,
            final Fetcher.ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = saveDir != null ? new File(saveDir) : context.getFilesDir();
                    dir.mkdirs();
                    File file = new File(dir, Uri.parse(url).getLastPathSegment());
                    message("fetching " + url + " into " + file);
                    InputStream in = new URL(url).openStream();
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            IoUtils.copy(in, out);
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    message("fetched " + file.length() + " bytes");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    message("fetch failed: " + e);
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }).start();
    }

    private void message(String msg) {
        if (progressListener != null) {
            progressListener.onMessage(msg);
        }
    }
}
