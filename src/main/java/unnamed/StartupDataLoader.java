/*
 * ApiConfig callback, registered by PublishUpdater before loadEndpoints, that starts the loads of
 * several modules in sequence. These are search engines, ad blocking data, suggestions, hot words,
 * home grid operations, function switches and the welcome page check.
 */
package unnamed;

import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.home.right.main.OperationQueryTask;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.searchengine.LeSearchEngineManager;

public class StartupDataLoader implements ApiConfig.Callback {
    /**
     * Package-private, so only code in this package creates it.
     */
    StartupDataLoader() {

    }

    @Override
    public void call() {
        // 网络搜索引擎
        LeSearchEngineManager.getInstance().loadSearchEngineFromServer();

        // 广告屏蔽
        LeAdBlockManager.getInstance().loadDatas(false);

        // 输入联想文件
        SuggestUrlManager.getInstance().refreshData();

        // 热词更新
        LeHotWordsManager.getInstance().loadHotWordNetData();

        // home grid operations
        new OperationQueryTask(ApiConfig.getInstance().getHomeOperationUrl()).refreshIfNeeded();

        // 省流量
        String url = ApiConfig.getInstance().getNetSwitchesUrl();
        // The switch fetch is skipped without a switches URL. setUrl sets the address after
        // construction.
        if (url != null) {
            // A new fetcher per call. Its listener is itself, so this instance handles the reply.
            FunctionSwitchFetcher switchFetcher = new FunctionSwitchFetcher();
            switchFetcher.setUrl(url);
            switchFetcher.requestSwitches();
        }

        WelcomePageManager.getInstance().checkUpdate();

    }
}
