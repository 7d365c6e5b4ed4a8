package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapLoaderTest {

    @Test
    public void aLargePictureIsSampledDownOnlyAsFarAsTheRequestNeeds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // one in eight gives 500x375, within twice the 500x500 asked for; one in sixteen would give 250x187
        assertEquals(8, BitmapLoader.calculateInSampleSize(options, 500, 500));
    }
}
