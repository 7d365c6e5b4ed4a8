package com.lenovo.browser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.downloads.DownloadProvider;
import com.lenovo.browser.download.facade.DownloadFileUtils;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.download.provider.DownloadProviderContract;
import com.lenovo.browser.download.facade.XLDownloadTaskController;
import com.sun.net.httpserver.HttpServer;
import com.xunlei.download.XunLeiDownloadManager;
import com.xunlei.download.XLDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

/**
 * A download of a file served on 127.0.0.1 through the local back end (SystemDownloadManager), read
 * back as the download list reads it (DownloadInfoBuilder over the download table).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {

    private static final int SIZE = 300 * 1024;
    private final byte[] body = new byte[SIZE];
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.bin", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/files/missing.bin", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        DownloadProvider.init(app, XLDownloadProvider.class);
        Robolectric.setupContentProvider(XLDownloadProvider.class, DownloadProvider.getAuthority());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private long enqueue(String path, String name) {
        SystemDownloadManager.DownloadRequest request = new SystemDownloadManager.DownloadRequest(Uri.parse(url(path)));
        File dir = new File(LePathProcessor.getFullPathWithCategory(name));
        dir.mkdirs();
        request.setDestinationUri(Uri.fromFile(new File(dir, new DownloadFileUtils().getUniqueFileName(dir.getPath(), name))));
        return SystemDownloadManager.getInstance(app).enqueue(request);
    }

    private DownloadInfo read(long id) {
        Cursor c = app.getContentResolver().query(DownloadProviderContract.CONTENT_URI, null, "_id = " + id, null, null);
        try {
            return c.moveToFirst() ? new DownloadInfo.DownloadInfoBuilder(app.getContentResolver(), c).newLocalInfo(app) : null;
        } finally {
            c.close();
        }
    }

    private DownloadInfo waitDone(long id) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        DownloadInfo info = read(id);
        while (!DownloadProviderContract.isStatusCompleted(info.status) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            info = read(id);
        }
        return info;
    }

    @Test
    public void downloadRunsIsListedAndDeletedWithItsFile() throws Exception {
        long id = enqueue("/files/report.bin", "report.bin");
        DownloadInfo info = waitDone(id);

        assertTrue(DownloadProviderContract.isCompleted(info.status));
        assertEquals(SIZE, info.totalBytes);
        assertEquals(SIZE, info.currentBytes);
        assertEquals("report.bin", info.fileName);
        assertTrue(info.getFullPath().startsWith(LePathProcessor.getFullPathWithCategory("report.bin")));
        assertArrayEquals(body, Files.readAllBytes(new File(info.getFullPath()).toPath()));

        // A second download of the same name gets a free name beside the first.
        DownloadInfo second = waitDone(enqueue("/files/report.bin", "report.bin"));
        assertEquals("report(1).bin", second.fileName);

        SystemDownloadManager.getInstance(app).removeWithFiles(id);
        assertEquals(null, read(id));
        assertFalse(new File(info.getFullPath()).exists());
        assertTrue(new File(second.getFullPath()).exists());
    }

    /**
     * The XunLei back end (the default): enqueued by the task controller, listed as
     * LeDownloadManager.prepareXLDownloads reads it, with the translated status (8 = done).
     */
    @Test
    public void xlDownloadIsListedWithTheTranslatedStatus() throws Exception {
        File target = new File(LePathProcessor.getFullPathWithoutCategory(), "xl.bin");
        XunLeiDownloadManager.Request request = new XunLeiDownloadManager.Request(Uri.parse(url("/files/report.bin")));
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(target));
        long id = XLDownloadTaskController.create(app, null).enqueue(request);
        waitDone(id);

        XunLeiDownloadManager.Query query = new XunLeiDownloadManager.Query();
        query.setOnlyIncludeVisibleInDownloadsUi(true);
        query.setFilterByStatus(31);
        query.orderBy("_id", 2);
        Cursor cursor = new XunLeiDownloadManager.CursorTranslator(app.getContentResolver().query(
                XunLeiDownloadManager.getDownloadUri(), XunLeiDownloadManager.PROJECTION_DOWNLOADS,
                query.getSelection(), query.getSelectionArgs(), query.getSortOrder()));
        assertTrue(cursor.moveToNext());
        DownloadInfo info = new DownloadInfo.DownloadInfoBuilder(app.getContentResolver(), cursor).newXLInfo(app);
        cursor.close();

        assertEquals(id, info.id);
        assertEquals(8, info.status);
        assertEquals("xl.bin", info.title);
        assertEquals(SIZE, target.length());
    }

    @Test
    public void serverErrorEndsTheDownloadAsFailed() throws Exception {
        DownloadInfo info = waitDone(enqueue("/files/missing.bin", "missing.bin"));

        assertTrue(DownloadProviderContract.isFailed(info.status));
        assertFalse(DownloadProviderContract.isCompleted(info.status));
    }
}
