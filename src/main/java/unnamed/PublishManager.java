/*
 * Lazily created singleton that owns one PublishUpdater and starts two jobs: a unified version
 * check through VersionSyncRequest, and a reset of home operation data that reloads the bundled
 * issues.
 */
package unnamed;

import android.content.Context;

public class PublishManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PublishManager instance = null;
    private PublishUpdater updater;

    private PublishManager() {
        updater = new PublishUpdater();
    }

    public static PublishManager getInstance() {
        if (instance == null) {
            synchronized (PublishManager.class) {
                if (null == instance) {
                    instance = new PublishManager();
                }
            }
        }
        return instance;
    }

    public PublishUpdater getUpdater() {
        return updater;
    }

    /**
     * 统一版本
     */
    public void startUnifyVersionCheck(Context ctx) {
        VersionSyncRequest request = new VersionSyncRequest();
        request.refresh();
    }

    /**
     * 首页数据需要清空为默认
     */
    public void resetHomeOperation(Context ctx) {
        UrlIssueLoader loader = new UrlIssueLoader();
        loader.loadBundledIssues();

        // "0" matches what getOldVersion returns for an absent key.
        VersionDatabase.getInstance().updateOldVersion("home_operation", "0");
    }
}
