package unnamed;

import com.lenovo.browser.rewardpoint.LeRewardPointManager;

public class RewardTaskReporter implements TabCallback.TabSelectedListener {
    @Override
    public void reportRewardOnRead(NewsItem item) {
        // Only unread items earn the reward, so call this before the item is marked read.
        if (!item.isRead()) {
            LeRewardPointManager.getInstance().finishRewardPointTask(2);
        }
    }

    @Override
    public void onItemSelected(NewsItem item) {
        // The item is read by now; its reward was reported before it was marked read.
    }

    @Override
    public void onTabSelected(NewsItem tab) {
        // Selecting a tab reads no item, so it earns nothing.
    }
}
