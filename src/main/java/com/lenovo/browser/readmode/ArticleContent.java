package com.lenovo.browser.readmode;

/**
 * An article that the read mode script found on a web page; the script fetches its next page.
 */
public class ArticleContent extends ReadModeContent {
    private final String content;
    private final boolean hasNext;

    public ArticleContent(String url, String title, String content, boolean hasNext) {
        super(url, title);
        this.content = content;
        this.hasNext = hasNext;
    }

    @Override
    public String getBody() {
        return content;
    }

    @Override
    public boolean hasNextPage() {
        return hasNext;
    }
}
