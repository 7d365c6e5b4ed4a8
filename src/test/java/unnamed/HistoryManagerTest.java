package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lenovo.browser.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryManagerTest {
    @Test
    public void visitIsRecordedListedAndCleared() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        HistoryManager history = HistoryManager.getInstance();
        assertTrue(history.insertEntry("Example", "http://example.com/") >= 0);
        assertTrue(history.containsUrl("http://example.com/"));
        assertEquals("Example", history.getRecent(10)[0].getTitle());
        history.clear();
        assertFalse(history.containsUrl("http://example.com/"));
    }

    @Test
    public void aVisitAddedInTheBackgroundIsRecorded() throws Exception {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        HistoryManager history = HistoryManager.getInstance();
        history.addVisit("Later", "http://example.com/later");
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(history.containsUrl("http://example.com/later"));
    }
}
