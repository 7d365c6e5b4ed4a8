/*
 * Keeps a growing list of RSS channels. Each merge appends only channels whose pk is not already
 * present. clearChannels resets the list to null, so the next merge adopts its argument again.
 */
package com.lenovo.browser.rss;

import java.util.ArrayList;
import java.util.Iterator;

public class RssChannelList {
    private ArrayList<LeRssChannel> channels;

    public void mergeChannels(ArrayList<LeRssChannel> newChannels) {
        if (this.channels == null) {
            // The caller's list is adopted, not copied, so later merges add into that same list
            // object.
            this.channels = newChannels;
            return;
        }
        Iterator<LeRssChannel> it = newChannels.iterator();
        while (it.hasNext()) {
            LeRssChannel ch = it.next();
            if (!containsPk(ch, this.channels)) {
                this.channels.add(ch);
            }
        }
    }

    private boolean containsPk(LeRssChannel channel, ArrayList<LeRssChannel> channels) {
        String pk = channel.getPk();
        for (LeRssChannel ch : channels) {
            if (ch.getPk().equals(pk)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<LeRssChannel> getChannels() {
        return this.channels;
    }

    public void clearChannels() {
        this.channels = null;
    }
}
