package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoProgressViewTest {
    private VideoProgressView bar;
    private final List<Integer> seeks = new ArrayList<>();

    @Before
    public void setUp() {
        bar = new VideoProgressView(RuntimeEnvironment.getApplication());
        bar.setListener(new VideoProgressView.ProgressListener() {
            @Override public void onFullscreenClick() { }
            @Override public void onSeek(int position) { seeks.add(position); }
            @Override public void onSeekStart() { }
            @Override public void onSeekEnd() { }
        });
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
    }

    /** The time labels: current position first, then the duration. */
    private List<String> labels() {
        List<String> out = new ArrayList<>();
        collect(bar, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private boolean touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 30, 0);
        boolean consumed = bar.onTouchEvent(e);
        e.recycle();
        return consumed;
    }

    @Test
    public void timesShowHoursOnlyForAnHourLongVideo() {
        bar.setDuration(200000);
        bar.setPosition(65000);
        assertEquals("01:05", labels().get(0));
        assertEquals("03:20", labels().get(1));

        bar.setDuration(3725000);
        bar.setPosition(65000);
        assertEquals("0:01:05", labels().get(0));
        assertEquals("1:02:05", labels().get(1));

        bar.reset();
        assertEquals("--:--", labels().get(0));
        assertEquals("--:--", labels().get(1));
    }

    @Test
    public void dragSeeksOnceOnReleaseClampedToTheTrack() {
        // Before a duration and a position are known the bar takes no touches.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 500));

        bar.setDuration(200000);
        bar.setPosition(0);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 500));
        touch(MotionEvent.ACTION_MOVE, 2000);
        // While the finger is down, player updates do not move the label.
        bar.setPosition(1000);
        assertEquals("03:20", labels().get(0));
        assertTrue(seeks.isEmpty());
        touch(MotionEvent.ACTION_UP, 2000);
        assertEquals(1, seeks.size());
        assertEquals(200000, (int) seeks.get(0));

        touch(MotionEvent.ACTION_DOWN, -50);
        touch(MotionEvent.ACTION_UP, -50);
        assertEquals(0, (int) seeks.get(1));
        assertEquals("00:00", labels().get(0));
    }

    @Test
    public void aNewVideoLoadedDuringADragShowsItsPosition() {
        bar.setDuration(200000);
        bar.setPosition(0);
        touch(MotionEvent.ACTION_DOWN, 500);
        // the next video is opened while the finger is still on the bar
        bar.reset();
        touch(MotionEvent.ACTION_UP, 500);
        bar.setDuration(90000);
        bar.setPosition(65000);
        assertEquals("01:05", labels().get(0));
    }
}
