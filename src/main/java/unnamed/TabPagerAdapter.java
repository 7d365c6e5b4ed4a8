/*
 * Pager adapter that takes its page count and titles from a tab store and shows prebuilt
 * NewsListView pages, looked up by tab name. A view is found by the store's title at the requested
 * position, so each view's tab name must equal one of those titles.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter  {

    private HistoryContract.HistoryStore dataSource;
    private HashMap<String, NewsListView> tabViews;

    public TabPagerAdapter(HistoryContract.HistoryStore store,List<NewsListView> tabs) {
        dataSource = store;
        tabViews = new HashMap<>();
        for (NewsListView view : tabs) {
            // Keyed by tab name, so a later view with the same name replaces the earlier one;
            // addTabs follows the same rule.
            tabViews.put(view.getTabName(), view);
        }
    }
    public void addTabs(List<NewsListView> tabs) {
        for (NewsListView view : tabs) {
            tabViews.put(view.getTabName(), view);
        }
    }
    @Override
    public int getCount() {
        return dataSource.getTabs().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsListView tabView = tabViews.get(dataSource.getTabs().get(position).getTitle());

        tabView.setTag("ListView "+position);
        // a view can only have one parent, so detach it first
        if(tabView.getParent()!=null){
            ((ViewGroup)tabView.getParent()).removeView(tabView);
        }
        container.addView(tabView);
        return tabView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the map and is added again when its page returns.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 返回标题
        return dataSource.getTabs().get(position).getTitle();
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // changes to the store's tab list show up.
        return PagerAdapter.POSITION_NONE;
    }
}
