/*
 * Screen that stacks a header, a balance view, a task status strip and a card pager vertically,
 * and receives the data the presenter loads. The constructor binds to the presenter through the
 * manager before building the children. onListLoaded hands one task list to both the status strip
 * and the cards.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

public class RewardPointView extends LinearLayout implements ThemeListener, RewardCallbacks.RewardDataListener {
    private RewardHeaderView headerView;
    private RewardBalanceView balanceView;
    private RewardTaskStatusView taskStatusView;
    private RewardCardsView cardsView;

    private RewardCallbacks.ResultCallback presenter;

    public RewardPointView(Context context) {
        super(context);
        bindPresenter();
        initState();
        initViews();
        applyTheme();
    }

    /**
     * Keeps the ResultCallback returned by the manager; refresh drives the loading through it.
     */
    private void bindPresenter() {
        presenter = LeRewardPointManager.getInstance().bindViewToPresenter(this);
    }

    private void initState() {
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        headerView = new RewardHeaderView(getContext());
        LayoutParams headerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        headerView.setLayoutParams(headerParams);

        balanceView = new RewardBalanceView(getContext());
        LayoutParams balanceParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // Heights split by weight 151:73:352 out of 576. With 1152 px free, the balance view gets
        // 302, the status strip 146 and the cards 704, while the header has height 0 and no
        // weight.
        balanceParams.weight = 151;
        balanceView.setLayoutParams(balanceParams);

        taskStatusView = new RewardTaskStatusView(getContext());
        LayoutParams statusParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        statusParams.weight = 73;
        taskStatusView.setLayoutParams(statusParams);

        cardsView = new RewardCardsView(getContext());
        LayoutParams cardsParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        cardsParams.weight = 352;
        cardsView.setLayoutParams(cardsParams);
        // The cards view receives the status strip, and the strip reports taps to the cards view.
        cardsView.setTaskStatusView(taskStatusView);
        taskStatusView.setListener(cardsView);

        addView(headerView);
        addView(balanceView);
        addView(taskStatusView);
        addView(cardsView);
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("RewardPointContainerView_BackgroundColor"));
    }

    /**
     * onFailure first shows the default tasks and fetches the balance. onSuccess then shows the
     * local balance and fetches the task list.
     */
    public void refresh() {
        presenter.onFailure();
        presenter.onSuccess();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void onItemLoaded(RewardProgress data) {
        balanceView.setProgress(data);
    }

    @Override
    public void onListLoaded(ArrayList<RewardTask> tasks) {
        // taskStatusView.setTasks throws unless the list has four tasks, and it runs before
        // cardsView is updated.
        taskStatusView.setTasks(tasks);
        cardsView.setTasks(tasks);
    }
}
