package com.lenovo.browser.hotwords;

/**
 * One hot search word: the text shown and the keyword or link searched when it is tapped.
 */
public class HotWord {
    private final String name;
    private final String link;

    public HotWord(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    /** The link, or the name when the reply gave no link. */
    public String getLink() {
        return link != null && link.length() > 0 ? link : name;
    }
}
