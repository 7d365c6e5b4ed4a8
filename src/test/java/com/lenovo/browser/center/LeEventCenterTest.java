package com.lenovo.browser.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeEventCenterTest {

    @Test
    public void eventsReachTheObserversOfTheirTypeOnTheUiThread() throws Exception {
        final LeEventCenter center = LeEventCenter.getInstance();
        final List<String> seen = new ArrayList<String>();
        LeEventCenter.EventObserver once = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int type, Object param) {
                seen.add("once:" + type + ":" + param);
                // An observer may unregister itself while the event is handed out.
                center.unregisterObserver(this, 115);
            }
        };
        LeEventCenter.EventObserver always = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int type, Object param) {
                seen.add("always:" + type + ":" + param + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        center.registerObserver(once, 115);
        center.registerObserver(always, 115);
        center.registerObserver(always, 115);
        center.registerObserver(always, 200);

        center.broadcastEvent(115, "wifi");
        center.broadcastEvent(99);
        assertEquals(2, seen.size());
        assertEquals("once:115:wifi", seen.get(0));
        assertEquals("always:115:wifi:true", seen.get(1));

        // From another thread the event is posted to the UI thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                center.broadcastEvent(200, "theme");
                center.broadcastEvent(115, "again");
            }
        });
        worker.start();
        worker.join();
        assertEquals(2, seen.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("always:200:theme:true", seen.get(2));
        assertEquals("always:115:again:true", seen.get(3));
        assertEquals(4, seen.size());
    }
}
