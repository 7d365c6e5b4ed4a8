package com.lenovo.browser.readmode;

import android.text.Html;

import org.json.JSONObject;

/**
 * A page, or part of a page, shown in read mode: its text as HTML, and whether more follows.
 */
public abstract class ReadModeContent {
    private final String url;
    private final String title;

    protected ReadModeContent(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The HTML of this part, without the page around it.
     */
    public abstract String getBody();

    public abstract boolean hasNextPage();

    /**
     * True when the next part comes from this content itself, false when the page script fetches
     * it.
     */
    public boolean isPaginated() {
        return false;
    }

    public ReadModeContent getNextPage() {
        return null;
    }

    /**
     * The whole read mode page for this part.
     */
    public String getHtml() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>" + ReadModeJsAssets.getReadModeCss() + ReadModeJsAssets.getTopMarginCss()
                + "</style></head><body><h1>" + Html.escapeHtml(title == null ? "" : title)
                + "</h1><div id=\"content\">" + getBody() + "</div></body></html>";
    }

    /**
     * The script that adds this part below the parts already shown.
     */
    public String getAppendScript() {
        return ReadModeJsAssets.getAppendPageScript().replace("__content__", JSONObject.quote(getBody()));
    }
}
