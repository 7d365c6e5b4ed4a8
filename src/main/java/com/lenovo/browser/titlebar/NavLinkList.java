/*
 * Turns a JSON array of link objects into an ordered list of NavLink holders, each with a name, a
 * link and an image URL, the last read from the img key. The list is built in full in the
 * constructor and then stored through setLinks, which can also replace it later.
 */
package com.lenovo.browser.titlebar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NavLinkList {
    private List<NavLink> links;

    public static class NavLink{
        private String name;

        private String link;

        private String imageUrl;

        public void setName(String name) {
            this.name = name;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Each element must be a JSON object with name, link and img values; any missing one throws
     * JSONException out of the constructor, so no partial list is kept. An empty array yields an
     * empty list, and element order is preserved.
     */
    public NavLinkList(JSONArray jsonArray) throws JSONException {

        List<NavLink> links = new ArrayList<NavLink>();

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            NavLink link = new NavLink();
            link.setName(json.getString("name"));
            link.setLink(json.getString("link"));
            link.setImageUrl(json.getString("img"));

            links.add(link);
        }
        setLinks(links);
    }

    public void setLinks(List<NavLink> links) {
        this.links = links;
    }

    public List<NavLink> getLinks() {
        return links;
    }

}
