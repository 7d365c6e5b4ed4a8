/*
 * Wraps one text string as a Realm-stored object, read from the JSON key "text" or set directly;
 * getText and setText go through the realm accessors.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.TextInfoRealmProxyInterface;

public class TextInfo extends RealmObject implements TextInfoRealmProxyInterface {

    private static final String KEY_TEXT = "text";

    private String text;

    public TextInfo() {

    }

    public TextInfo(JSONObject jsonObject) throws JSONException {
        // A JSON object without the key gives an empty string rather than null.
        realmSet$text(jsonObject.has(KEY_TEXT) ? jsonObject.getString(KEY_TEXT) : "");
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }
}
