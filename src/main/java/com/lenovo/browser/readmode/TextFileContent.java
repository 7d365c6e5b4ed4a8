package com.lenovo.browser.readmode;

import android.text.Html;

import com.lenovo.browser.core.Logger;

import java.io.File;

import unnamed.AssetLoader;

/**
 * A local text file read in parts of PAGE_LENGTH characters.
 */
public class TextFileContent extends ReadModeContent {
    static final int PAGE_LENGTH = 10000;

    private final String text;
    private final int start;

    public TextFileContent(String path) {
        this(path, readFile(path), 0);
    }

    private TextFileContent(String path, String text, int start) {
        super("file://" + path, new File(path).getName());
        this.text = text;
        this.start = start;
    }

    private static String readFile(String path) {
        byte[] bytes = AssetLoader.readBytes(path);
        if (bytes == null) {
            Logger.error("read mode cannot read " + path);
            return "";
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    @Override
    public String getBody() {
        String part = text.substring(start, Math.min(text.length(), start + PAGE_LENGTH));
        return "<p>" + Html.escapeHtml(part).replace("&#10;", "</p><p>") + "</p>";
    }

    @Override
    public boolean hasNextPage() {
        return start + PAGE_LENGTH < text.length();
    }

    @Override
    public boolean isPaginated() {
        return true;
    }

    @Override
    public ReadModeContent getNextPage() {
        return hasNextPage() ? new TextFileContent(getUrl().substring("file://".length()), text, start + PAGE_LENGTH) : null;
    }
}
