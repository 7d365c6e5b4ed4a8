package com.lenovo.browser;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts LeApplication and LeMainActivity under Robolectric, optionally
 * with a URL (-Dstart.url=...) or another activity (-Dstart.activity=class name), or as a later start
 * (-Dstart.version=7.0.0), lets the main looper run for 30 s, and writes what the screen shows to
 * target/start/screen.png and target/start/views.txt.
 * The replacement server (stubs/) answers the program's requests meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void start() throws Exception {
        String url = System.getProperty("start.url");
        String activityName = System.getProperty("start.activity");
        Class<? extends android.app.Activity> activityClass = LeMainActivity.class;
        if (activityName != null && activityName.length() > 0) {
            activityClass = Class.forName(activityName).asSubclass(android.app.Activity.class);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (url != null && url.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // -Dstart.version=7.0.0: a version stored by an earlier start, so the splash and the main view come up
        String version = System.getProperty("start.version");
        if (version != null && version.length() > 0) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                    .edit().putString("version_name", version).commit();
        }
        // Android creates the manifest's providers before the activity; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.lenovo.browser.provider.LeBrowserProvider.class, "com.lenovo.browser.provider");
        ActivityController<? extends android.app.Activity> controller =
                Robolectric.buildActivity(activityClass, intent).setup();
        TestViews.run(java.time.Duration.ofSeconds(30));
        View root = controller.get().getWindow().getDecorView();
        assertNotNull(root);
        File dir = new File("target/start");
        dir.mkdirs();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        StringBuilder tree = new StringBuilder();
        dump(root, "", tree);
        FileWriter writer = new FileWriter(new File(dir, "views.txt"));
        writer.write(tree.toString());
        writer.close();
        System.out.println(tree);
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getName());
        if (view instanceof android.widget.TextView) {
            out.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
