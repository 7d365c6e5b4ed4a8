package com.lenovo.browser.pickimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking a picture for the profile picture: the picker lists the pictures of the device, a tap
 * opens it, Edit opens the crop view, Save writes the framed square to the requested output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerViewTest {

    @Test
    public void pickedPictureIsCroppedToTheRequestedOutput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap source = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "holiday.png"))) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File avatar = new File(app.getFilesDir(), "avatar.png");

        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.putExtra("crop", "circle");
        pick.putExtra("outputX", 30);
        pick.putExtra("outputY", 30);
        pick.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatar));
        ImagePickerView picker = new ImagePickerView(app, pick);
        final View[] picked = new View[1];
        picker.setListener(pickedView -> picked[0] = pickedView);
        GridView grid = (GridView) picker.getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        WallpaperPanel panel = (WallpaperPanel) picked[0];
        assertNotNull(panel);
        final View[] cropped = new View[1];
        panel.setListener(new WallpaperPanel.Listener() {
            @Override
            public void onApply() {
            }

            @Override
            public void onCrop(View cropView) {
                cropped[0] = cropView;
            }
        });
        panel.getChildAt(1).performClick();

        CropImageView crop = (CropImageView) cropped[0];
        final boolean[] closed = {false};
        crop.setListener(new CropCallback() {
            @Override
            public void onSetFeatureWallpaper() {
            }

            @Override
            public void onSaveStart() {
            }

            @Override
            public void onSaveComplete(int color) {
            }

            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        crop.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 400, 800);
        crop.getChildAt(1).performClick();

        long end = System.currentTimeMillis() + 30000;
        while (!closed[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(closed[0]);
        Bitmap saved = BitmapFactory.decodeFile(avatar.getPath());
        assertEquals(30, saved.getWidth());
        assertEquals(30, saved.getHeight());
    }
}
