/*
 * Downloads one URL into the app's cache folder on an AsyncTask worker thread and reports stages
 * to an optional DownloadListener. onPreExecute prepares the folder and target file on the main
 * thread, download copies the response body into that file, and onPostExecute or onCancelled then
 * deletes the file. The volatile running flag is shared between abort, called from outside, and
 * the copy loop on the worker, so either side can stop the transfer between chunks.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private String url;
    private String fileName;
    private File downloadFile;
    private boolean resumable;
    /**
     * Volatile because abort writes it on the caller's thread while the copy loop reads it on the
     * worker thread.
     */
    private volatile boolean running = true;
    private DownloadListener listener;


    /**
     * Stops the copy loop at its next chunk, deletes the partial file and sends onPost at once;
     * running is then false, so onDownloadFinished does not send onPost a second time.
     */
    public void abort() {
        running = false;
        if (downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
        }
        if (listener != null) {
            listener.onPost();
        }
    }

    /**
     * Only resets the flag; a copy loop that has already exited is not restarted.
     */
    public void resume() { running = true; }

    public boolean isRunning() { return running; }

    public DownloadTask(Context context, String url, boolean resumable) {
        this.context = context;
        this.url = url;
        this.resumable = resumable;
    }

    @Override
    protected void onPreExecute() {
        File cacheFolder = new File(context.getCacheDir(), "download");
        if (!cacheFolder.exists()) {
            cacheFolder.mkdir();
        }

        if (!TextUtils.isEmpty(url)) {
            int fileNamePosition = url.lastIndexOf("/");
            // The substring keeps the leading slash, so a URL ending in /app.apk gives the name
            // /app.apk, which File still resolves as a child of the cache folder.
            fileName = url.substring(fileNamePosition);
            downloadFile = new File(cacheFolder, fileName);
            // A file left from an earlier run is removed so the copy starts on an empty file.
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        }

        if (listener != null) {
            listener.onPrepare();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return download(strings);
    }

    /**
     * The params are ignored and the URL comes from the constructor. Every failure is printed and
     * swallowed and the result is always null, so completion is seen only through the listener
     * callbacks.
     */
    protected String download(String... params) {
        InputStream is = null;
        FileOutputStream fos = null;
        URLConnection conn = null;
        try {
            URL downloadUrl = new URL(url);
            conn = downloadUrl.openConnection();
            is = conn.getInputStream();
            byte[] buffer = new byte[1024 * 4];
            fos = new FileOutputStream(downloadFile);

            while (true) {
                int read = is.read(buffer);

                if (read == -1) {
                    break;
                }

                // Checked after a read, so the chunk just read is dropped when stopping.
                if (!running) {
                    break;
                }

                if (isCancelled()) {
                    // This callback runs on the worker thread, not the main thread.
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                }

                fos.write(buffer, 0, read);
            }

            fos.flush();
            fos.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again after the explicit close is harmless and covers the paths where an
            // exception skipped it.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        onDownloadFinished(response);
    }

    protected void onDownloadFinished(String response) {
        if (downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
        }
        // The running check keeps an earlier abort, which already sent onPost, from causing a
        // second onPost.
        if (listener != null && running) {
            listener.onPost();
        }
        running = false;
    }

    @Override
    protected void onCancelled() {
        if (downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
        }
        running = false;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onPrepare();
        void onPost();
        void onCancel();
    }
}
