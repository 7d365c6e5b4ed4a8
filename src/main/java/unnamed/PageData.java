package unnamed;

/**
 * The head graph's operation picture: the background image, the event image and the page it
 * links to, shown from the release time on (the server sends it as an int).
 */
public class PageData {
    private String version;
    private String backgroundImg;
    private String eventImg;
    private String eventLink;
    private long releaseTime;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBackgroundImageUrl() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getOperationImageUrl() {
        return eventImg;
    }

    public void setEventImg(String eventImg) {
        this.eventImg = eventImg;
    }

    public String getOperationLinkUrl() {
        return eventLink;
    }

    public void setEventLink(String eventLink) {
        this.eventLink = eventLink;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
