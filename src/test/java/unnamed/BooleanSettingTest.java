package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BooleanSettingTest {

    @Before
    public void setUp() {
        AppContext.sApplication = RuntimeEnvironment.getApplication();
        AppContext.sContext = AppContext.sApplication;
        BooleanSetting.init(LeSharedPrefManager.getFactory());
    }

    @Test
    public void valuesPersistPerKindAndFallBackToTheDefault() {
        BooleanSetting exitNotRemind = new BooleanSetting(DataType.BOOLEAN, "is_exit_not_remind", false);
        BooleanSetting pvCount = new BooleanSetting(DataType.INTEGER, "pv_count", 0);
        BooleanSetting lastTime = new BooleanSetting(DataType.LONG, "last_time", -1L);
        BooleanSetting version = new BooleanSetting(DataType.STRING, "version_name", "");

        assertFalse(exitNotRemind.getBoolean());
        assertEquals(-1L, lastTime.getLong());
        assertEquals("", version.getString());

        exitNotRemind.setValue(true);
        pvCount.setValue(12);
        lastTime.setValue(5000000000L);
        version.setValue("7.0.0");

        // A new setting on the same key reads what was stored.
        assertTrue(new BooleanSetting(DataType.BOOLEAN, "is_exit_not_remind", false).getBoolean());
        assertEquals(12, new BooleanSetting(DataType.INTEGER, "pv_count", 0).getInt());
        long stored = new BooleanSetting(DataType.LONG, "last_time", -1L).getValue();
        assertEquals(5000000000L, stored);
        assertEquals("7.0.0", PreferenceManager.getDefaultSharedPreferences(AppContext.sApplication)
                .getString("version_name", null));

        // A key stored with another kind reads as this setting's default; null removes the value.
        assertEquals(-1L, new BooleanSetting(DataType.LONG, "version_name", -1L).getLong());
        version.setValue(null);
        assertEquals("", version.getString());
    }
}
