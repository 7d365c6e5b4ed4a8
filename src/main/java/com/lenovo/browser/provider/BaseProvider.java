package com.lenovo.browser.provider;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One named data source of LeBrowserProvider. The provider passes each call on, with the table
 * name taken from the uri, to the source whose getProviderName matches.
 */
public abstract class BaseProvider {

    public abstract String getProviderName();

    public abstract Cursor query2(String tableName, String[] projection, String selection,
                                  String[] selectionArgs, String sortOrder);

    public abstract long insert(String tableName, ContentValues values);

    public abstract int delete(String tableName, String selection, String[] selectionArgs);

    public abstract int update(String tableName, ContentValues values, String selection,
                               String[] selectionArgs);
}
