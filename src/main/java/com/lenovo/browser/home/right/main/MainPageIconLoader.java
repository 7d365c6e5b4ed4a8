/*
 * Resolves the bitmap for a home-page grid item. loadIcon tries three sources in order: a bundled
 * drawable named by the item's shortened source path, then a static in-memory cache keyed by that
 * path, and otherwise an asynchronous load. That load's callback is stored on the item as its
 * payload; it fills the cache and notifies the caller. In the asynchronous case the method returns
 * null, so callers get the real bitmap only through IconCallback. The cache and the mask bitmap
 * are static and shared by every call; clearCache drops the cache, and the next loadIcon recreates
 * it.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.LePaths;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.BitmapTransformation;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.PathUtils;

public class MainPageIconLoader {
    private static final String ICON_DIR_SUFFIX = "/homeicon";

    public interface IconCallback {
        void onIconLoaded(Bitmap iconBmp);
    }

    private static final String internalIconDir = LePaths.getPrimaryDir() + ICON_DIR_SUFFIX;
    private static final String externalIconDir = LePaths.getFallbackDir() + ICON_DIR_SUFFIX;

    /**
     * Keyed by shortened path, or by color name when the path is empty. It is null until
     * ensureCache runs and is set back to null by clearCache.
     */
    private static Map<String, Bitmap> iconCache;
    /**
     * Loaded lazily on the first non-local load and kept afterwards; the remote-icon transform
     * uses it to shape corners.
     */
    private static Bitmap maskBitmap = null;

    public static final Bitmap loadIcon(Context context, final MainPageItem item, IconCallback callback) {
        Bitmap bitmap = null;
        // Runs before the null-context return, so the cache exists for any callback that fires
        // later.
        ensureCache();
        if (context == null) {
            return bitmap;
        }

        final String shortenedPath = PathUtils.shortenPath(item.getSrc());
        // Splits on a literal dot, so array[0] is the text before the first dot;
        // "homeoperationyouxi_0305.png" gives "homeoperationyouxi_0305". A path made only of dots
        // splits to an empty array, which the length check guards.
        String[] array = shortenedPath.split("\\.");

        // 本地图片资源，直接加载
        int resId = 0;
        if (array != null && array.length > 0) {
            resId = LocalIconResolver.getLocalIconResId(array[0]);
        }
        // A non-zero id means the name matched a bundled icon, so it is decoded synchronously and
        // neither the cache nor the network is used.
        if (resId != 0) {
            bitmap = StringUtils2.loadBitmap(context, resId);
            return bitmap;
        } else {
            if (maskBitmap == null) {
                maskBitmap = LeBitmapUtil.getBitmap(context, R.drawable.home_icon_mask);
            }

            // 从缓存中加载图标
            bitmap = getCachedIcon(shortenedPath);
            if (bitmap != null) {
                return bitmap;
            }

            // The payload callback is created only once per item. Later calls reuse it, so the
            // IconCallback and shortenedPath captured on the first call stay in effect even if a
            // later call passes a different callback.
            if (item.getPayload() == null) {
                item.setPayload(new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap loadedBitmap, ImageLoader.ImageSource imageSource) {
                        // 添加至缓存

                        if (iconCache != null) {
                            // An empty path falls back to the color name as the cache key;
                            // getCachedIcon looks entries up by the shortened path only.
                            if (!StringUtils2.isEmpty(shortenedPath)) {
                                iconCache.put(shortenedPath, loadedBitmap);
                            } else {
                                iconCache.put(item.getColorName(), loadedBitmap);
                            }
                        }

                        if (callback != null) {
                            callback.onIconLoaded(loadedBitmap);
                        }
                    }

                    @Override
                    public void onPrepare(Drawable bitmapDrawable) {
                    }

                    @Override
                    public void onFailed(Drawable errorDrawable) {
                    }
                });
            }

            if (LeMainPageManager.isAddedAppIcon(item.getColorName())) {
                String imageUri = "file://" + item.getColorName();
                if (imageUri != null && imageUri.length() > 0) {
                    ImageLoader.with(context).load(imageUri).into(item.getPayload());
                }
            } else {
                // A remote icon is loaded only when a callback is supplied; with a null callback
                // this branch starts nothing and the method returns null.
                if (item.getSrc() != null && item.getSrc().length() > 0
                        && LeMainPageManager.isRemoteIcon(item.getSrc())) {
                    if (callback != null) {
                        ImageLoader.with(context).load(item.getSrc())
                                .transform(new BitmapTransformation() {
                                    @Override
                                    public Bitmap transform(Bitmap source) {
                                        Bitmap processed;
                                        if (maskBitmap != null) {
                                            // The corner radius is a twentieth of the width, so a
                                            // 120px source gets a radius of 6. Without a mask, the
                                            // plain rounding helper is used at the source's width.
                                            processed = LeBitmapUtil.createRoundCornerIconByMask(source, maskBitmap, source.getWidth() / 20);
                                        } else {
                                            processed = LeBitmapUtil.createRoundCornerIcon(source, source.getWidth(), 0, source.getWidth() / 20);
                                        }
                                        // The source is recycled once the processed copy exists,
                                        // which relies on the helpers returning a separate bitmap.
                                        source.recycle();
                                        return processed;
                                    }

                                    @Override
                                    public String key() {
                                        // Identifies this transformation by the item's source URL.
                                        return item != null ? item.getSrc() : null;
                                    }
                                })
                                .into(item.getPayload());
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null bitmap.
     */
    private static Bitmap getCachedIcon(String shortenedPath) {
        if (iconCache != null && iconCache.containsKey(shortenedPath)) {
            return iconCache.get(shortenedPath);
        }
        return null;
    }

    private static void ensureCache() {
        if (iconCache == null) {
            iconCache = new HashMap<String, Bitmap>();
        }
    }

    /**
     * Chooses the internal icon directory when the primary directory exists, and the fallback
     * directory otherwise.
     */
    private static String resolveIconDir() {
        File file = new File(LePaths.getPrimaryDir() + "/");
        if (!file.exists()) {
            return externalIconDir;
        } else {
            return internalIconDir;
        }
    }

    public static boolean isHttpUrl(String src) {
        boolean isUrl = false;
        if (!TextUtils.isEmpty(src)) {
            isUrl = src.toLowerCase().startsWith("http");
        }
        return isUrl;
    }

    /**
     * After this runs, a pending load callback finds the cache null and skips caching until the
     * next loadIcon recreates it.
     */
    public static void clearCache() {
        if (iconCache != null) {
            iconCache.clear();
            iconCache = null;
        }
    }
}
