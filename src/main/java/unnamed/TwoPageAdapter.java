/*
 * Serves two prebuilt views to a pager, one page for each entry of pageTypes: type 0 maps to the
 * first view and every other value maps to the second.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class TwoPageAdapter extends PagerAdapter {
    private View firstView;
    private View secondView;
    /**
     * Its length sets the page count; by default there is one page of each type.
     */
    private int[] pageTypes;

    public TwoPageAdapter(View pageView1, View pageView2) {
        this.firstView = pageView1;
        this.secondView = pageView2;
        this.pageTypes = new int[]{0, 1};
    }

    public void setPageTypes(int[] types) {
        this.pageTypes = types;
    }

    @Override
    public int getCount() {
        return this.pageTypes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check matches
        // them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (this.pageTypes[position] == 0) {
            view = firstView;
        } else if (this.pageTypes[position] == 1) {
            view = secondView;
        } else {
            view = secondView;
        }
        // A view can have only one parent, so two live pages that map to the same view make
        // addView throw.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
