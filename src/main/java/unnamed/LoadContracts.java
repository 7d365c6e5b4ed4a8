/*
 * Load callbacks: a start, progress as a count out of a total, and a finish with a success flag.
 */
package unnamed;

/**
 * 页面加载/载入进度相关契约
 */
public class LoadContracts {
    public interface LoadCallbacks {
        void onLoadStart();

        void onLoadProgress(int progress, int total);

        void onLoadFinished(boolean success);
    }

}
