package unnamed;

import android.content.SharedPreferences;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;

/**
 * One stored setting: a kind (DataType), a key in the browser's preferences and a default value.
 * Despite its name it holds any of the kinds; getValue gives the stored value, or the default
 * while none is stored, as the kind's boxed type.
 */
public class BooleanSetting {
    private static LeSharedPrefManager.Factory sFactory;

    private final DataType mType;
    private final String mKey;
    private final Object mDefaultValue;

    public BooleanSetting(DataType type, String key, Object defaultValue) {
        mType = type;
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public static void init(LeSharedPrefManager.Factory factory) {
        sFactory = factory;
    }

    private static SharedPreferences getPreferences() {
        LeSharedPrefManager.Factory factory = sFactory != null ? sFactory : LeSharedPrefManager.getFactory();
        return factory.getSharedPreferences();
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null || !prefs.contains(mKey)) {
            return (T) mDefaultValue;
        }
        try {
            switch (mType) {
                case BOOLEAN:
                    return (T) Boolean.valueOf(prefs.getBoolean(mKey, false));
                case INTEGER:
                    return (T) Integer.valueOf(prefs.getInt(mKey, 0));
                case LONG:
                    return (T) Long.valueOf(prefs.getLong(mKey, 0L));
                case FLOAT:
                    return (T) Float.valueOf(prefs.getFloat(mKey, 0f));
                default:
                    return (T) prefs.getString(mKey, null);
            }
        } catch (ClassCastException e) {
            // A value stored under the same key with another kind reads as the default.
            Logger.logException(e);
            return (T) mDefaultValue;
        }
    }

    public void setValue(Object value) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(mKey);
        } else {
            switch (mType) {
                case BOOLEAN:
                    editor.putBoolean(mKey, (Boolean) value);
                    break;
                case INTEGER:
                    editor.putInt(mKey, ((Number) value).intValue());
                    break;
                case LONG:
                    editor.putLong(mKey, ((Number) value).longValue());
                    break;
                case FLOAT:
                    editor.putFloat(mKey, ((Number) value).floatValue());
                    break;
                default:
                    editor.putString(mKey, String.valueOf(value));
                    break;
            }
        }
        editor.apply();
    }

    public <T> T get() {
        return getValue();
    }

    public void set(Object value) {
        setValue(value);
    }

    public void onValueSet(Object value) {
        setValue(value);
    }

    public boolean getBoolean() {
        Object value = getValue();
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public int getInt() {
        Object value = getValue();
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong() {
        Object value = getValue();
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString() {
        Object value = getValue();
        return value != null ? String.valueOf(value) : null;
    }

    public String getStringValue() {
        return getString();
    }

    public boolean getBooleanValue() {
        return getBoolean();
    }

    public int getIntValue() {
        return getInt();
    }

    public long getLongValue() {
        return getLong();
    }

    public boolean isEnabled() {
        return getBoolean();
    }

    public boolean isSet() {
        return getBoolean();
    }

    public boolean isImmersive() {
        return getBoolean();
    }
}
