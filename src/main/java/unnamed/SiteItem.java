/*
 * Holds one site entry as a plain mutable bean. It has display fields (title, url, description,
 * icon url, category) and ordering fields, where weight defaults to 1 and position and timestamp
 * default to -1. It also has a selection flag and a second group of fields for a most-visited
 * record. The SourceType enum pairs each place a site can come from with a fixed integer.
 */
package unnamed;

/**
 * 网址项
 */
public class SiteItem {

    /**
     * Plain int identifier; unlike position and timestamp, it has no -1 default and starts at 0.
     */
    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * 网址
     */
    private String url;
    /**
     * 描述
     */
    private String description;
    /**
     * 图标url
     */
    private String iconUrl;
    /**
     * 权重
     */
    private int weight = 1;
    /**
     * 位置
     */
    private int position = -1;
    /**
     * 所属类别
     */
    private String category;
    /**
     * timestamp
     */
    private long timestamp = -1;

    /**
     * Starts false and is changed only through setSelected.
     */
    private boolean selected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The most-visited record's fields: the address as visited (url may be its shortened form),
     * the icon file name, the visit count, where the site was added from (a SourceType value) and
     * when the record was made.
     */
    private String originUrl;
    private String iconName;
    private int visited;
    private int fromLoc;
    private long createTime;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getVisited() {
        return visited;
    }

    public void setVisited(int visited) {
        this.visited = visited;
    }

    public int getFromLoc() {
        return fromLoc;
    }

    public void setFromLoc(int fromLoc) {
        this.fromLoc = fromLoc;
    }

    /**
     * Same as setFromLoc; callers can pass either a raw int or the result of
     * SourceType.getValue().
     */
    public void setFrom(int fromLoc) {
        setFromLoc(fromLoc);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * True only for a non-null, non-empty title; a title made of spaces still counts.
     */
    public boolean hasTitle() {
        return title != null && title.length() > 0;
    }

    /**
     * Each source has an explicit int. fromLoc stores that int rather than the constant, so
     * converting back means matching getValue against the constants.
     */
    public enum SourceType {
        FROM_LEFT_HOT_SITE(0),
        FROM_LEFT_NAVI(1),
        FROM_MAIN_GRID(2),
        FROM_USER_INPUT(3),
        FROM_HISTORY(4),        //从历史归档添加的
        FROM_BOOKMARK(5);       //从收藏夹中添加的

        /**
         * Fixed at construction; the values run 0 to 5 in declaration order.
         */
        private int value;

        SourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
