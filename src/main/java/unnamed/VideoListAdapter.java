/*
 * List adapter that shows at most maxCount items from a copied NewsData list, turning each into a
 * CardTitleView and reusing views when it can. getCount is the smaller of maxCount and the list
 * size, so nothing is shown until setMaxCount is called with a positive value. setData only
 * replaces the list; setMaxCount is the method that notifies the list to refresh.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private ArrayList<NewsItem> items;
    private int maxCount;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public void setData(TabListContract.NewsData data) {
        // Copies the item list, so later changes to the source collection do not show here.
        items = new ArrayList<>(data.getItems());
    }

    public void setMaxCount(int max) {
        maxCount = max;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // maxCount starts at 0, so the list stays empty until setMaxCount is called.
        return items == null ? 0 : Math.min(maxCount, items.size());
    }

    public NewsItem getModel(int position) {
        // Positions past the end yield null instead of throwing.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardTitleView card;
        // Reuses the recycled view when it is a CardTitleView and otherwise builds a new one, then
        // binds the item for this position.
        if (convertView instanceof CardTitleView) {
            card = (CardTitleView) convertView;
        } else {
            card = new CardTitleView(parent.getContext());
        }
        card.bindItem(getModel(position));
        return card;
    }

}
