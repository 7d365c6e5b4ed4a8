package com.lenovo.browser.titlebar;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Searches a keyword of the search page with the engine selected in the selected group: the
 * engine's link is the search URL up to the keyword, which is appended URL-encoded. An entry that
 * is an address is opened instead.
 */
public class SearchKeywordHandler implements SearchListener {

    /** The search URL for keyword, or null when no engine is selected. */
    public static String buildUrl(SearchGroup group, String keyword) {
        if (group == null || group.getSelected() == null || group.getSelected().getLink() == null) {
            return null;
        }
        try {
            return group.getSelected().getLink() + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return group.getSelected().getLink() + keyword;
        }
    }

    public void search(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        String url = StringUtils2.isUrl(keyword) ? keyword.trim()
                : buildUrl(LeSearchManager.getInstance().getSelectSearchGroup(), keyword.trim());
        if (url == null) {
            url = LeSearchManager.getInstance().buildSearchUrl(keyword.trim());
        }
        LeControlCenter.getInstance().goUrl(url);
    }

    @Override
    public void onSearch(String keyword) {
        search(keyword);
    }
}
