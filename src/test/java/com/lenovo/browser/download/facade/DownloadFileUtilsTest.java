package com.lenovo.browser.download.facade;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The name a download is saved under when the page names none, and the folder and type its
 * extension files it under.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFileUtilsTest {

    private final DownloadFileUtils utils = new DownloadFileUtils();

    @Test
    public void nameComesFromTheHeaderElseTheUrlWithTheTypesExtension() {
        assertEquals("tool.apk", utils.generateFileName("http://example.com/get?id=1",
                "attachment; filename=\"tool.apk\"", "application/vnd.android.package-archive"));
        assertEquals("song.mp3", utils.generateFileName("http://example.com/music/song?id=3", null, "audio/mpeg"));
        assertEquals("readme.txt", utils.generateFileName("http://example.com/docs/readme", null, "text/plain"));
        assertEquals("downloadfile.bin", utils.generateFileName("http://example.com/dir/", null, null));
    }

    @Test
    public void anExtensionOfAnotherTypeThanTheServersIsReplacedByTheTypesOwn() {
        assertEquals("report.pdf", utils.generateFileName("http://example.com/files/report.txt", null, "application/pdf"));
        assertEquals("song.mp3", utils.generateFileName("http://example.com/get?id=2",
                "attachment; filename=\"song.mp4\"", "audio/mpeg"));
        // one of the type's family, or one the registry doesn't know, is kept
        assertEquals("photo.png", utils.generateFileName("http://example.com/photo.png", null, "image/png"));
        assertEquals("clip.webm", utils.generateFileName("http://example.com/clip.webm", null, "video/webm"));
    }

    @Test
    public void aWmvOrMpgVideoIsFiledAndOpenedAsVideo() {
        for (String name : new String[] {"clip.wmv", "clip.mpg"}) {
            assertEquals(FileTypeRegistry.VIDEO_DIR, FileTypeRegistry.getInstance().getDirectory(name));
            assertEquals("video/*", FileTypeRegistry.getInstance().getMimeType(name));
        }
    }
}
