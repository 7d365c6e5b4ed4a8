package unnamed;

/**
 * How the task tabs (RewardTaskStatusView) and the task cards pager (RewardCardsView) follow each
 * other.
 */
public class TaskPagerContract {
    /** Told when a tab is clicked; index is the tab's position, the same as the page's. */
    public interface TaskSelectedListener {
        void onTaskSelected(int index);
    }

    /** Told as the pager moves, so the tabs can follow. */
    public interface PageScrollListener {
        void onPageScrolled(int position, float offset);

        void onPageSelected(int position);
    }
}
