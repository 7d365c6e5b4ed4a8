package com.lenovo.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's content provider. A uri names the data source and its table:
 * content://com.lenovo.browser.provider/SEARCH/search_record goes to SearchRecordProvider.
 */
public class LeBrowserProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lenovo.browser.provider";

    private static LeBrowserProvider sInstance;

    private final Map<String, BaseProvider> mProviders = new HashMap<String, BaseProvider>();

    public static LeBrowserProvider getInstance() {
        return sInstance;
    }

    @Override
    public boolean onCreate() {
        sInstance = this;
        register(SearchRecordProvider.getInstance());
        return true;
    }

    private void register(BaseProvider provider) {
        mProviders.put(provider.getProviderName(), provider);
    }

    /**
     * The source named by the first path segment, or null for an unknown or incomplete uri.
     */
    private BaseProvider findProvider(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() < 2 ? null : mProviders.get(segments.get(0));
    }

    private static String tableName(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        BaseProvider provider = findProvider(uri);
        return provider == null ? null
                : provider.query2(tableName(uri), projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Returns the uri of the stored row, or null when nothing was stored.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BaseProvider provider = findProvider(uri);
        if (provider == null) {
            return null;
        }
        long id = provider.insert(tableName(uri), values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BaseProvider provider = findProvider(uri);
        return provider == null ? 0 : provider.delete(tableName(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BaseProvider provider = findProvider(uri);
        return provider == null ? 0
                : provider.update(tableName(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
