package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import unnamed.BitmapCache;

/**
 * The fireworks card images: a memory cache of memCacheSize KB, and a disk cache of PNG files
 * (named by the MD5 of the URL) in a folder of the cache dir.
 */
public class ImageCache implements BitmapCache {
    public static class CacheParams {
        public final File diskCacheDir;
        /** Kilobytes. */
        public int memCacheSize = 1024 * 4;

        public CacheParams(Context context, String dirName) {
            diskCacheDir = new File(context.getCacheDir(), dirName);
        }
    }

    private final CacheParams params;
    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(CacheParams params) {
        this.params = params;
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    @Override
    public Bitmap getMemoryBitmap(String url) {
        return memoryCache.get(url);
    }

    @Override
    public void putMemoryBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    @Override
    public void removeMemoryBitmap(String url) {
        memoryCache.remove(url);
    }

    private File diskFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("utf-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(params.diskCacheDir, name.toString());
        } catch (Exception e) {
            return new File(params.diskCacheDir, String.valueOf(url.hashCode()));
        }
    }

    @Override
    public Bitmap getDiskBitmap(String url) {
        File file = diskFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        putMemoryBitmap(url, bitmap);
        params.diskCacheDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(diskFile(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            diskFile(url).delete();
        }
    }

    @Override
    public void trimMemory() {
        memoryCache.evictAll();
    }
}
