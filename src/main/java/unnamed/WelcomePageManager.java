package unnamed;

import android.app.Activity;
import android.view.View;

import com.lenovo.browser.LePaths;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The welcome (splash) page shown at the start: the launch logo, over the launch picture that the
 * server offered last time, when one was fetched.
 */
public class WelcomePageManager {
    private static final String REPLY_FILE = "launch_page.dat";
    private static final String IMAGE_FILE = "launch_page.img";

    private static WelcomePageManager sInstance;

    private SplashView splashView;

    public static synchronized WelcomePageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WelcomePageManager();
        }
        return sInstance;
    }

    private static File imageFile() {
        return new File(LePaths.getDataDir(), IMAGE_FILE);
    }

    public View createWelcomeView(Activity activity) {
        splashView = new SplashView(activity);
        File image = imageFile();
        if (image.isFile()) {
            splashView.loadImage(image.getAbsolutePath());
        }
        return splashView;
    }

    /** Drops the splash once the main view is shown. */
    public void release() {
        if (splashView != null) {
            splashView.clear();
            splashView = null;
        }
    }

    /**
     * Asks the server for the launch page; a reply {"err_no":"0","result":{"img":URL}} has its
     * picture fetched for the next start.
     */
    public void checkUpdate() {
        String url = ApiConfig.getInstance().getLaunchPageUrl();
        if (url == null) {
            return;
        }
        new CachedHttpTask(url, LePaths.getDataDir(), REPLY_FILE) {
            @Override
            protected boolean verifyContent(NetTask task, String content, boolean fromCache, boolean verifyCache) {
                try {
                    JSONObject root = new JSONObject(content);
                    if (!"0".equals(root.optString("err_no"))) {
                        return false;
                    }
                    JSONObject result = root.optJSONObject("result");
                    String img = result != null ? result.optString("img", null) : null;
                    if (img != null && !fromCache) {
                        fetchImage(img);
                    }
                    return true;
                } catch (Exception e) {
                    Logger.logException(e);
                    return false;
                }
            }
        }.setOption(null, true, null);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    private void fetchImage(final String url) {
        TaskScheduler.getInstance().post(new SafeRunnable() {
            @Override
            public void runSafely() {
                File target = imageFile();
                File temp = new File(target.getPath() + ".tmp");
                HttpURLConnection connection = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    temp.renameTo(target);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
