package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

public class VideoAd extends io.realm.RealmObject implements io.realm.VideoAdRealmProxyInterface {

    private boolean visible;

    public VideoAd() {
        super();
    }

    /**
     * Every key is optional, and a missing key leaves its field at the Java default (null, 0 or
     * false). JSONException can come from getInt or getJSONObject when a key is present but cannot
     * be read as that type.
     */
    public VideoAd(JSONObject jsonObject) throws JSONException{
        super();
        if(jsonObject.has(VIDEO_URL_KEY)) {
            a(jsonObject.getString(VIDEO_URL_KEY));
        }
        if(jsonObject.has(COVER_URL_KEY)) {
            b(jsonObject.getString(COVER_URL_KEY));
        }
        if(jsonObject.has(DURATION_KEY)) {
            b(jsonObject.getInt(DURATION_KEY));
        }
        if(jsonObject.has(LIKE_COUNT_KEY)) {
            c(jsonObject.getInt(LIKE_COUNT_KEY));
        }
        if(jsonObject.has(COMMENT_COUNT_KEY)) {
            d(jsonObject.getInt(COMMENT_COUNT_KEY));
        }
        // The nested material fields are read after video_url and cover_url, so they overwrite
        // those values when both are present.
        if(jsonObject.has("material")){
            JSONObject material = jsonObject.getJSONObject("material");
            if(material.has("video")){
                a(material.getString("video"));
            }
            if(material.has("pic")){
                b(material.getString("pic"));
            }
        }
        // A missing imp key is only logged, and impUrl stays null.
        if(jsonObject.has(IMP_KEY)) {
            c(jsonObject.getString(IMP_KEY));
        }else{
            Logger.log("ad displayUrl null");
        }
        if(jsonObject.has(CLICK_KEY)) {
            d(jsonObject.getString(CLICK_KEY));
        }
        // A newly parsed ad starts as neither displayed nor clicked. visible keeps its default of
        // false.
        e(false);
        f(false);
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
    public int duration;
    private int likeCount;
    private int commentCount;

    private String impUrl;
    private String clickUrl;

    private boolean displayed;
    private boolean clicked;

    /**
     * The public getters and setters go through the single-letter overrides below, not through the
     * fields directly.
     */
    public String getVideoUrl() {
        return k();
    }

    public String getCoverUrl() {
        return l();
    }
    public int getDuration() {
        return m();
    }
    public int getLikeCount() {
        return n();
    }
    public int getCommentCount() {
        return o();
    }
    public boolean isVisible() {
        return p();
    }
    public void setVisible(boolean b) {
        d(b);
    }
    public void setLikeCount(int count) {
        c(count);
    }
    public boolean isDisplayed() {
        return s();
    }
    public void setDisplayed(boolean dis) {
        e(dis);
    }
    public boolean isClicked() {
        return t();
    }
    public void setClicked(boolean clicked) {
        f(clicked);
    }
    public String getImpUrl() {
        return q();
    }
    public String getClickUrl() {
        return r();
    }

    @Override
    public void a(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void b(int duration) {
        this.duration = duration;
    }

    @Override
    public void b(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public void c(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void c(String impUrl) {
        this.impUrl = impUrl;
    }

    @Override
    public void d(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void d(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public void d(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void e(boolean displayed) {
        this.displayed = displayed;
    }

    @Override
    public void f(boolean clicked) {
        this.clicked = clicked;
    }

    @Override
    public String k() {
        return videoUrl;
    }

    @Override
    public String l() {
        return coverUrl;
    }

    @Override
    public int m() {
        return duration;
    }

    @Override
    public int n() {
        return likeCount;
    }

    @Override
    public int o() {
        return commentCount;
    }

    @Override
    public boolean p() {
        return visible;
    }

    @Override
    public String q() {
        return impUrl;
    }

    @Override
    public String r() {
        return clickUrl;
    }

    @Override
    public boolean s() {
        return displayed;
    }

    @Override
    public boolean t() {
        return clicked;
    }
}
