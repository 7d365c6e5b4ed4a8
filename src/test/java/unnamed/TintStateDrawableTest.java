package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The themed state icons: each view state draws its own drawable, as the theme set it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TintStateDrawableTest {

    static class Recorder extends Drawable {
        final String name;
        final List<String> log;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override public void draw(Canvas canvas) { log.add(name); }
        @Override public int getIntrinsicWidth() { return 10; }
        @Override public int getIntrinsicHeight() { return 10; }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }

    @Test
    public void eachStateDrawsTheDrawableTheThemeGaveIt() {
        List<String> drawn = new ArrayList<String>();
        TintStateDrawable icon = new TintStateDrawable();
        icon.setNormalDrawable(new Recorder("normal", drawn));
        icon.setPressedDrawable(new Recorder("pressed", drawn));
        icon.setDisabledDrawable(new Recorder("disabled", drawn));
        icon.setBounds(0, 0, 20, 20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

        icon.setState(new int[]{android.R.attr.state_enabled});
        icon.draw(canvas);
        icon.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        icon.draw(canvas);
        icon.setState(new int[0]);
        icon.draw(canvas);
        // A state with no drawable of its own (focused) falls back to the normal one.
        icon.setState(new int[]{android.R.attr.state_focused});
        icon.draw(canvas);

        assertEquals("[normal, pressed, disabled, normal]", drawn.toString());
        assertEquals(10, icon.getIntrinsicWidth());
    }
}
