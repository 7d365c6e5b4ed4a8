/*
 * Runs after a version sync. When the "url_issue" versions differ it requests new issues.
 * Otherwise it registers a StartupDataLoader with ApiConfig and loads the endpoints.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

public class PublishUpdater implements UpdateCallback {
    @Override
    public void immediateUpdate() {
        Logger.d("zjy LePublishBridger immediateUpdate");
        UrlIssueLoader httpGet = new UrlIssueLoader();
        VersionDatabase manager = VersionDatabase.getInstance();
        String pubId = "url_issue";
        // True also when no row exists or either stored version is null.
        if (manager.hasVersionChanged(pubId)) {
            Logger.d("zjy LePublishBridger URL_ISSUE need to update");
            httpGet.requestIssues();
        } else {
            //放到获取服务器url之后请求
            ApiConfig.getInstance().setCallback(new StartupDataLoader());
            ApiConfig.getInstance().loadEndpoints();
        }
    }
}
