package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
public class VideoMiddleViewTest {
    private VideoMiddleView view;
    private int position;
    private final List<Integer> seeks = new ArrayList<>();
    private final List<Double> volumes = new ArrayList<>();

    @Before
    public void setUp() {
        view = new VideoMiddleView(RuntimeEnvironment.getApplication());
        view.setListener(new VideoMiddleView.MiddleListener() {
            @Override public void onSeekFinish() { }
            @Override public void onBrightnessChanged(double v) { }
            @Override public void onVolumeChanged(double v) { volumes.add(v); }
            @Override public void onSeek(int seek) { seeks.add(seek); }
            @Override public void onPause() { }
            @Override public void onPlay() { }
            @Override public void onLock() { }
            @Override public void onUnlock() { }
            @Override public void onTouchEnd() { }
            @Override public int getCurrentPosition() { return position; }
            @Override public int getDuration() { return 200000; }
            @Override public double getBrightness() { return 0.5; }
            @Override public double getVolume() { return 0.5; }
            @Override public void onSeekDrag(boolean play) { }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 600);
    }

    private void drag(float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.onTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void gesturesWorkOnlyInFullScreen() {
        position = 50000;
        drag(100, 300, 300, 300, 800, 300, 800, 300);
        assertTrue(seeks.isEmpty());

        view.showLockButton();
        // A horizontal drag across half the width moves a quarter of half the duration, counted
        // from where the drag was recognised.
        drag(100, 300, 300, 300, 800, 300, 800, 300);
        assertEquals(75000, (int) seeks.get(0));

        position = 10000;
        drag(900, 300, 700, 300, 0, 300, 0, 300);
        assertEquals(0, (int) seeks.get(1));

        // Up on the right half raises the volume, clamped to the maximum.
        drag(800, 500, 800, 300, 800, 0, 800, 0);
        assertEquals(1.0, volumes.get(volumes.size() - 1), 0.0);
    }
}
