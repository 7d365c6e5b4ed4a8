/*
 * Keeps a SQLite table, InputUrl, of URLs the user entered, with title, type and the time each was
 * last entered. buildTable declares the four columns and supplies the factory that converts
 * between column-value maps and record fields; its lifecycle callbacks do nothing. The static
 * finders run LIKE queries on the URL column, ordered by the created column. saveInput is the
 * write path. It looks the URL up asynchronously, picks the row whose URL is exactly equal, then
 * either inserts a new record or refreshes the existing one's created time instead of adding
 * another row.
 */
package com.lenovo.browser.titlebar;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lenovo.browser.core.sqlite.Column;
import com.lenovo.browser.core.sqlite.EntityFactory;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;
import com.lenovo.browser.core.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputUrlRecord extends SqliteEntity {

    public static final String CREATED_KEY = "created";
    public String url;
    public String title;
    public String type;
    public long createdTime;

    /**
     * The factory below matches columns by identity (==), so the table and every query must use
     * these same static Column instances from Columns.
     */
    public static SqliteTable buildTable() {
        List<Column> columns = new ArrayList<>();
        columns.add(Columns.urlColumn);
        columns.add(Columns.typeColumn);
        columns.add(Columns.titleColumn);
        columns.add(Columns.createdColumn);
        return new SqliteTable(InputUrlRecord.class,
                Columns.tableName,
                columns,
                new EntityFactory() {
                    @Override
                    public SqliteEntity newEntity(Class entityClass, Map<Column, Object> values) {
                        // Starts from a blank record and fills only the columns present in the
                        // map. Columns missing from the map keep Java defaults: null strings and a
                        // createdTime of 0.
                        InputUrlRecord entity = new InputUrlRecord();
                        for (Map.Entry<Column, Object> entry : values.entrySet()) {
                            Column column = entry.getKey();
                            Object value = values.get(column);
                            if (column == Columns.urlColumn) {
                                entity.url = value == null ? null : (String) value;
                            } else if (column == Columns.createdColumn) {
                                entity.createdTime = value == null ? null : (Long) value;
                            }  else if (column == Columns.typeColumn) {
                                entity.type = value == null ? null : (String) value;
                            }else if (column == Columns.titleColumn) {
                                entity.title = value == null ? null : (String) value;
                            }
                        }
                        return entity;
                    }

                    @Override
                    public Object readValue(Column column, SqliteEntity data) {
                        InputUrlRecord entity = (InputUrlRecord) data;
                        // The reverse of newEntity: returns the field that backs the given column,
                        // with createdTime boxed to a Long, or null for a column this table does
                        // not declare.
                        return column == Columns.urlColumn
                                ? entity.url :
                                column == Columns.typeColumn ? entity.type :
                                        column == Columns.createdColumn
                                                ? entity.createdTime :
                                                column == Columns.titleColumn ? entity.title :
                                                        null;
                    }
                }, new TableLifecycleCallback() {

            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }

            @Override
            public void onTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {

            }
        });
    }

    /**
     * The selection goes through likeSelection, so the result may hold URLs that only partly
     * match. Callers that need an exact match must filter, as saveInput does.
     */
    public static List<InputUrlRecord> findByUrl(String url) {
        return query(InputUrlRecord.class,
                likeSelection(Columns.urlColumn, url, true, true),
                Columns.createdColumn,
                false);
    }

    /**
     * Same selection and ordering as findByUrl, but the list is delivered to callback instead of
     * being returned.
     */
    public static void findByUrlAsync(String url, SqliteEntity.QueryCallback callback) {
        queryAsync(InputUrlRecord.class,
                likeSelection(Columns.urlColumn, url, true, true),
                Columns.createdColumn, false, -1, callback);
    }

    public static List<InputUrlRecord> findAll() {
        return query(InputUrlRecord.class, null, Columns.createdColumn, false);
    }

    public static int deleteAll() {
        return delete(InputUrlRecord.class, null);
    }

    /**
     * Loads every row just to test for emptiness, so the cost grows with the size of the table.
     */
    public static boolean isEmpty() {
        return StringUtils2.isEmpty(findAll());
    }

    /**
     * Formats in the device's default time zone, with milliseconds appended after a colon rather
     * than a dot.
     */
    public String formatCreated() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return sdf.format(createdTime);
    }

    /**
     * 保存输入信息
     */
    public static void saveInput(final String url, final String title) {

        // The time is captured before the asynchronous query, so the stored time is the moment of
        // input, not the moment the callback runs.
        final long now = System.currentTimeMillis();
        findByUrlAsync(url, new SqliteEntity.QueryCallback() {
            @Override
            public void onQueryResult(List list) {
                InputUrlRecord record = null;
                // The LIKE query can return neighbours of url, so only an exactly equal URL counts
                // as the existing record. TextUtils.equals also treats two nulls as equal.
                if (!StringUtils2.isEmpty(list)) {
                    for (Object item : list) {
                        if (TextUtils.equals(url, ((InputUrlRecord) item).url)) {
                            record = (InputUrlRecord) item;
                            break;
                        }
                    }
                }
                if (record == null) {
                    // add one
                    record = new InputUrlRecord();
                    record.url = url;
                    record.createdTime = now;
                    record.title = title;
                    // The type column is filled with the table name, InputUrl.
                    record.type = Columns.tableName;
                    SqliteEntity.insertFetch(record);
                } else {
                    // update one
                    record.createdTime = now;
                    // Only createdTime changes on update, so the title passed to this call is
                    // dropped and the stored title stays.
                    SqliteEntity.update(record);
                }
            }
        });
    }

    /**
     * 表格列
     */
    static class Columns {
        /**
         * Database names for the table and its columns. The URL column is the only one built with
         * the extra true argument.
         */
        static final String tableName = "InputUrl";
        static final Column urlColumn = new Column("inputUrl", Column.ColumnType.TEXT, true);
        static final Column typeColumn = new Column("inputType", Column.ColumnType.TEXT);
        static final Column titleColumn = new Column("inputUrlTitle", Column.ColumnType.TEXT);
        static final Column createdColumn = new Column("created", Column.ColumnType.LONG);
    }

}
