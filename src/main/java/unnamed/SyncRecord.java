/*
 * Plain holder for one history-style record. It carries an id, title, url, creation time, visit
 * count and last access date. Numeric fields start at -1 and text fields at null, which marks a
 * value as not yet set.
 */
package unnamed;

public class SyncRecord {
    private long id = -1;
    private String title = null;
    private String url = null;
    private long createTime = -1;
    private long visits = -1;
    private long accessDate = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getVisits() {
        return visits;
    }

    public void setVisits(long visits) {
        this.visits = visits;
    }

    public long getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(long accessDate) {
        this.accessDate = accessDate;
    }
}
