package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * The pager of task cards; it follows the task tabs and moves them as it is swiped.
 */
public class RewardCardsView extends ViewPager implements TaskPagerContract.TaskSelectedListener {
    private final RewardPointPagerAdapter adapter;
    private TaskPagerContract.PageScrollListener statusView;

    public RewardCardsView(Context context) {
        super(context);
        adapter = new RewardPointPagerAdapter();
        setAdapter(adapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (statusView != null) {
                    statusView.onPageScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (statusView != null) {
                    statusView.onPageSelected(position);
                }
            }
        });
    }

    public void setTaskStatusView(TaskPagerContract.PageScrollListener statusView) {
        this.statusView = statusView;
    }

    public void setTasks(ArrayList<RewardTask> tasks) {
        adapter.setTasks(tasks);
    }

    @Override
    public void onTaskSelected(int index) {
        setCurrentItem(index, true);
    }
}
