package com.lenovo.browser.feedback;

/**
 * One question: a user's own (title, creation time and, once answered, the reply as content) or
 * a common one from the operate list (category, title and answer as content).
 */
public class FeedbackItem {
    private String category;
    private String title;
    private String content;
    private String createdTime;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
