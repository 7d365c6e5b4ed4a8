package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;

/**
 * One string value kept in the app's default shared preferences under its key.
 */
public class StringPrefItem {

    private final DataType type;
    private final String key;
    private final String defaultValue;

    public StringPrefItem(DataType type, String key, String defaultValue) {
        this.type = type;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public void set(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public String getValue(Context context) {
        return get(context);
    }

    public void setValue(Context context, String value) {
        set(context, value);
    }

    public String getString() {
        return get(AppContext.sApplication);
    }

    public void setValue(String value) {
        set(AppContext.sApplication, value);
    }

    public String getString(Context context) {
        return get(context);
    }

    public void putString(Context context, String value) {
        set(context, value);
    }
}
