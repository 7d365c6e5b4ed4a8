/*
 * Static entry point that hands every download request to a new FetchBuilder. The four fetch
 * overloads pass null for any omitted save directory or result listener. The builder factories
 * offer three starting points: default settings, a progress listener, or silent mode. The nested
 * interfaces define the callbacks and the key-value store that builders and their users exchange.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class Fetcher {

    public static void fetch(Context context, String url) {
        fetch(context, url, null, null);
    }

    public static void fetch(Context context, String url, String saveDir) {
        fetch(context, url, saveDir, null);
    }

    public static void fetch(Context context, String url, ResultListener listener) {
        fetch(context, url, null, listener);
    }

    public static void fetch(Context context, String url, String saveDir, ResultListener listener) {
        new FetchBuilder().fetch(context, url, saveDir, listener);
    }

    public static FetchBuilder createBuilder() {
        return new FetchBuilder().withDefaults();
    }

    public static FetchBuilder createBuilder(ProgressListener listener) {
        return new FetchBuilder().setProgressListener(listener);
    }

    public static FetchBuilder createSilentBuilder() {
        return new FetchBuilder().silent();
    }

    public interface FileCallback {
        /**
         * Receives the fetched urls, the target path and the resulting file together with the
         * builder that produced them.
         */
        void onFetched(Context context, String[] urls, String path, File file, FetchBuilder builder);
    }

    public interface PreferenceStore {
        void add(String variable);

        String[] list();

        void remove(String variable);

        String getValue(String variable);

        String getPath(String variable);
    }

    public interface ProgressListener {
        void onMessage(String msg);
    }

    /**
     * Reports the outcome of a fetch, either as completion or as the error that stopped it.
     */
    public interface ResultListener {
        void onSuccess();

        void onError(Throwable th);
    }


    private Fetcher() {
    }
}
