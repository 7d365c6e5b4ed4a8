package unnamed;

import com.lenovo.browser.rewardpoint.LeRewardPointManager;

public class RewardTaskReporter implements TabCallback.TabSelectedListener {
    @Override
    public void onTabSelected(NewsItem item) {
        // Only unread items earn the reward, so call this before the item is marked read.
        if (!item.isRead()) {
            LeRewardPointManager.getInstance().finishRewardPointTask(2);
        }
    }
}
