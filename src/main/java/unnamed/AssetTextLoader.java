/*
 * Reads a text asset in the background and hands the result to overridable callbacks. load()
 * queues readAsset on the TaskScheduler instead of running it on the caller's thread. readAsset
 * copies the asset's bytes into an in-memory buffer, decodes them as UTF-8 and calls
 * onContentLoaded. It calls onLoadFailed when the path is null or any exception is thrown.
 */
package unnamed;

import android.content.res.AssetManager;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextLoader {

    private static final int BUFFER_SIZE = 1024;

    protected String assetPath;

    /**
     * Both this buffer and the stream wrapping it live as long as the instance and are reused by
     * every load() call.
     */
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    public AssetTextLoader(String path) {
        assetPath = path;

        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public void load() {
        TaskScheduler.getInstance().execute(new PrioritizedTask() {
            @Override
            public void runSafely() {
                readAsset();
            }
        });
    }

    private void readAsset() {
        InputStream in = null;

        try {

            // With a null path, in stays null and the else branch reports onLoadFailed instead of
            // throwing.
            if (assetPath != null) {
                AssetManager am = LeBasicContainer.sContext.getAssets();
                in = am.open(assetPath);
            }

            if (in != null) {
                // Clearing the buffer first keeps a second load() from appending to the bytes of
                // an earlier one.
                buffer.reset();
                byte[] buf = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buf)) != -1) {
                    output.write(buf, 0, count);
                }

                // The whole buffer is decoded in one step, so a multi-byte UTF-8 character split
                // across two 1024-byte reads is still joined correctly.
                String content = new String(buffer.toByteArray(), "utf-8");
                onContentLoaded(content);
            } else {
                onLoadFailed();
            }

        } catch (FileNotFoundException e) {
            onLoadFailed();
            Logger.logException(e);
        } catch (Exception e) {
            onLoadFailed();
            Logger.logException(e);
        } finally {
            // This runs after the success or failure callback has returned; a close error is only
            // logged.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Empty hook for subclasses; it runs on the scheduler's thread, not on the thread that called
     * load().
     */
    protected void onContentLoaded(String html) {

    }

    protected void onLoadFailed() {

    }
}
