/*
 * Holds an ad image's width, height and source as a Realm-stored object, filled either from a JSON
 * object with per-key defaults or from a plain image string for two ad types. The public getters
 * and the realmGet$/realmSet$ accessors read and write the same three fields, and the constructors
 * set values through those setters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.AdImageRealmProxyInterface;

public class AdImage extends RealmObject implements AdImageRealmProxyInterface {

    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_SRC = "src";

    /**
     * These apply when the JSON lacks the key, so a parsed image with no size is 270 by 210.
     */
    private static final int DEFAULT_WIDTH = 270;
    private static final int DEFAULT_HEIGHT = 210;
    private static final String DEFAULT_SRC = "";

    private int width;
    private int height;
    private String src;

    public AdImage() {

    }

    public AdImage(JSONObject jsonObject) throws JSONException, NumberFormatException {
        realmSet$width(jsonObject.has(KEY_WIDTH) ? jsonObject.getInt(KEY_WIDTH) : DEFAULT_WIDTH);
        realmSet$height(jsonObject.has(KEY_HEIGHT) ? jsonObject.getInt(KEY_HEIGHT) : DEFAULT_HEIGHT);
        realmSet$src(jsonObject.has(KEY_SRC) ? jsonObject.getString(KEY_SRC) : DEFAULT_SRC);
    }

    /**
     * Only src is set here. For the two adtype values tested, a non-empty image becomes src and an
     * empty one becomes the empty default. For any other adtype nothing is set, leaving src null
     * and width and height 0.
     */
    public AdImage(String image, String adtype) {
        if (adtype.equals("跃盟广告") || adtype.equals("newsList")) {
            if (!image.isEmpty()) {
                realmSet$src(image);
            } else {
                realmSet$src(DEFAULT_SRC);
            }
        }
    }


    public int getWidth() {
        return realmGet$width();
    }


    public int getHeight() {
        return realmGet$height();
    }


    public String getSrc() {
        return realmGet$src();
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }

    @Override
    public void realmSet$src(String src) {
        this.src = src;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$src() {
        return src;
    }
}
