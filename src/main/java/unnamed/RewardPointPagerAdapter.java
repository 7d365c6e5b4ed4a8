/*
 * Supplies four RewardPointCard pages to a ViewPager. Each card it creates is kept in cardViews,
 * so a later instantiateItem call for that position reuses the card and rebinds its task.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RewardPointPagerAdapter extends PagerAdapter {

    private ArrayList<RewardTask> tasks;
    private ArrayList<RewardPointCard> cardViews;

    public RewardPointPagerAdapter() {
        cardViews = new ArrayList<>();
    }

    public void setTasks(ArrayList<RewardTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a position that has no card yet or lies outside the list.
     */
    public RewardPointCard getCardView(int position) {
        if (cardViews != null && position >= 0 && position < cardViews.size()) {
            return cardViews.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at four pages, so tasks must be set with at least four entries before the pager
        // asks for pages.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RewardPointCard cardView;
        if (cardViews != null && cardViews.size() > position) {
            cardView = cardViews.get(position);
        } else {
            cardView = new RewardPointCard(container.getContext());
            cardViews.add(cardView);
        }
        // Binding on every instantiate lets a reused card pick up a new task list.
        RewardTask task = tasks.get(position);
        cardView.bindTask(task);
        container.addView(cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so setTasks
        // rebinds all cards.
        return POSITION_NONE;
    }
}
