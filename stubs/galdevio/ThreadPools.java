// Stand-in for the galdevio host's thread pool.
package galdevio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService sExecutor;

    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
        return sExecutor;
    }
}
