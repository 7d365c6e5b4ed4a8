package com.lenovo.browser.nativebaidu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The native search page's site links: two rows, and a tap hands the site's address on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteGridLayoutTest {

    @Test
    public void linksAreSplitInTwoRowsAndCarryTheirAddress() {
        final List<String> opened = new ArrayList<String>();
        SiteGridLayout grid = new SiteGridLayout(RuntimeEnvironment.getApplication(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opened.add((String) v.getTag());
            }
        });
        List<NavigationSite> sites = NavigationSites.getInstance().getSites();
        LinearLayout top = (LinearLayout) grid.getChildAt(0);
        LinearLayout bottom = (LinearLayout) grid.getChildAt(1);
        assertEquals(sites.size() / 2, top.getChildCount());
        assertEquals(sites.size() - sites.size() / 2, bottom.getChildCount());

        TextView first = (TextView) top.getChildAt(0);
        assertEquals(sites.get(0).getTitle(), first.getText().toString());
        assertEquals(R.id.native_baidu_navigation_link, first.getId());
        first.performClick();
        ((TextView) bottom.getChildAt(0)).performClick();
        assertEquals(sites.get(0).getUrl(), opened.get(0));
        assertEquals(sites.get(sites.size() / 2).getUrl(), opened.get(1));
    }
}
