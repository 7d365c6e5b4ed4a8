/*
 * Stores a video advertisement in Realm, built from a JSON object and read through getters. The
 * JSON constructor copies the video and cover URLs, duration, like and comment counts, and the
 * impression and click report URLs. An optional material object's video and pic values replace the
 * video and cover URLs. displayed and clicked start false and, like visible and the like count,
 * can be changed later through setters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

public class VideoAd extends io.realm.RealmObject implements io.realm.VideoAdRealmProxyInterface {

    /**
     * Has a getter and setter but is never read from JSON.
     */
    private boolean visible;

    /**
     * Realm needs a public no-argument constructor to create the objects it reads back; every
     * field keeps its default.
     */
    public VideoAd() {
        super();
    }

    public VideoAd(JSONObject jsonObject) throws JSONException{
        super();
        // Each key is optional, and a missing one leaves its field at the default, null or 0.
        // getInt throws JSONException when a present value is not a number, so one bad value fails
        // the whole constructor.
        if(jsonObject.has(VIDEO_URL_KEY)) {
            realmSet$videoUrl(jsonObject.getString(VIDEO_URL_KEY));
        }
        if(jsonObject.has(COVER_URL_KEY)) {
            realmSet$coverUrl(jsonObject.getString(COVER_URL_KEY));
        }
        if(jsonObject.has(DURATION_KEY)) {
            realmSet$duration(jsonObject.getInt(DURATION_KEY));
        }
        if(jsonObject.has(LIKE_COUNT_KEY)) {
            realmSet$likeCount(jsonObject.getInt(LIKE_COUNT_KEY));
        }
        if(jsonObject.has(COMMENT_COUNT_KEY)) {
            realmSet$commentCount(jsonObject.getInt(COMMENT_COUNT_KEY));
        }
        // Read after video_url and cover_url, so material's values replace them when both are
        // present.
        if(jsonObject.has("material")){
            JSONObject material = jsonObject.getJSONObject("material");
            if(material.has("video")){
                realmSet$videoUrl(material.getString("video"));
            }
            if(material.has("pic")){
                realmSet$coverUrl(material.getString("pic"));
            }
        }
        // A missing imp key is only logged and leaves impUrl null.
        if(jsonObject.has(IMP_KEY)) {
            realmSet$impUrl(jsonObject.getString(IMP_KEY));
        }else{
            Logger.log("ad displayUrl null");
        }
        if(jsonObject.has(CLICK_KEY)) {
            realmSet$clickUrl(jsonObject.getString(CLICK_KEY));
        }
        // A new ad starts neither displayed nor clicked.
        realmSet$displayed(false);
        realmSet$clicked(false);
    }

    private final static String VIDEO_URL_KEY = "video_url";
    private final static String COVER_URL_KEY = "cover_url";
    private final static String DURATION_KEY = "duration";
    private final static String LIKE_COUNT_KEY = "like_count";
    private final static String COMMENT_COUNT_KEY = "comment_count";
    private final static String CLICK_KEY = "click";
    private final static String IMP_KEY = "imp";

    private String videoUrl;
    private String coverUrl;
    /**
     * Public, yet getDuration reads it through realmGet$duration like the private fields.
     */
    public int duration;
    private int likeCount;
    private int commentCount;

    private String impUrl;
    private String clickUrl;

    /**
     * Set by callers through setDisplayed and setClicked; the JSON constructor clears both.
     */
    private boolean displayed;
    private boolean clicked;

    /**
     * The public getters and setters go through the realmGet$ and realmSet$ overrides below, not
     * through the fields directly.
     */
    public String getVideoUrl() {
        return realmGet$videoUrl();
    }

    public String getCoverUrl() {
        return realmGet$coverUrl();
    }
    public int getDuration() {
        return realmGet$duration();
    }
    public int getLikeCount() {
        return realmGet$likeCount();
    }
    public int getCommentCount() {
        return realmGet$commentCount();
    }
    public boolean isVisible() {
        return realmGet$visible();
    }
    public void setVisible(boolean b) {
        realmSet$visible(b);
    }
    public void setLikeCount(int count) {
        realmSet$likeCount(count);
    }
    public boolean isDisplayed() {
        return realmGet$displayed();
    }
    public void setDisplayed(boolean dis) {
        realmSet$displayed(dis);
    }
    public boolean isClicked() {
        return realmGet$clicked();
    }
    public void setClicked(boolean clicked) {
        realmSet$clicked(clicked);
    }
    public String getImpUrl() {
        return realmGet$impUrl();
    }
    public String getClickUrl() {
        return realmGet$clickUrl();
    }

    @Override
    public void realmSet$videoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$coverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public void realmSet$likeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void realmSet$impUrl(String impUrl) {
        this.impUrl = impUrl;
    }

    @Override
    public void realmSet$commentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void realmSet$clickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public void realmSet$visible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void realmSet$displayed(boolean displayed) {
        this.displayed = displayed;
    }

    @Override
    public void realmSet$clicked(boolean clicked) {
        this.clicked = clicked;
    }

    @Override
    public String realmGet$videoUrl() {
        return videoUrl;
    }

    @Override
    public String realmGet$coverUrl() {
        return coverUrl;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public int realmGet$likeCount() {
        return likeCount;
    }

    @Override
    public int realmGet$commentCount() {
        return commentCount;
    }

    @Override
    public boolean realmGet$visible() {
        return visible;
    }

    @Override
    public String realmGet$impUrl() {
        return impUrl;
    }

    @Override
    public String realmGet$clickUrl() {
        return clickUrl;
    }

    @Override
    public boolean realmGet$displayed() {
        return displayed;
    }

    @Override
    public boolean realmGet$clicked() {
        return clicked;
    }
}
