/*
 * Keeps URL suggestions in a SQLite table through the SqliteEntity base. buildTable describes four
 * columns and an EntityFactory that copies fields into column values and back. The static helpers
 * build selection strings and pass them to the inherited query, insert and delete methods. deleted
 * and pending live only in memory, and the suggestion manager reads deleted to decide whether an
 * entry is stored or removed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.Column;
import com.lenovo.browser.core.sqlite.EntityFactory;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SuggestUrl extends SqliteEntity {
    public String name;
    public String shortLink;
    public String requestUrl;
    public int score;

    // not saved to database
    public boolean deleted = false;
    public boolean pending = false;

    public SuggestUrl() {
    }

    /**
     * The factory below must handle every column added here, because readValue returns null for
     * any column it does not recognise.
     */
    public static SqliteTable buildTable() {
        final List<Column> columns = new ArrayList<Column>();
        columns.add(SuggestUrlColumns.COLUMN_NAME);
        columns.add(SuggestUrlColumns.COLUMN_DISPLAY);
        columns.add(SuggestUrlColumns.COLUMN_REQUEST);
        columns.add(SuggestUrlColumns.COLUMN_SCORE);

        Class<?> entityClass = SuggestUrl.class;
        EntityFactory factory = new EntityFactory() {

            @Override
            public Object readValue(Column column, SqliteEntity data) {
                Object result = null;
                SuggestUrl item = (SuggestUrl) data;
                if (column == SuggestUrlColumns.COLUMN_NAME) {
                    result = item.name;
                } else if (column == SuggestUrlColumns.COLUMN_DISPLAY) {
                    result = item.shortLink;
                } else if (column == SuggestUrlColumns.COLUMN_REQUEST) {
                    result = item.requestUrl;
                } else if (column == SuggestUrlColumns.COLUMN_SCORE) {
                    result = item.score;
                }
                return result;
            }

            @Override
            public SqliteEntity newEntity(Class eClass, Map<Column, Object> fields) {
                SuggestUrl item = new SuggestUrl();
                Set<Column> keys = fields.keySet();
                for (Column key : keys) {
                    Object value = fields.get(key);
                    if (key == SuggestUrlColumns.COLUMN_NAME) {
                        item.name = (value == null ? null : (String) value);
                    } else if (key == SuggestUrlColumns.COLUMN_DISPLAY) {
                        item.shortLink = (value == null ? null : (String) value);
                    } else if (key == SuggestUrlColumns.COLUMN_REQUEST) {
                        item.requestUrl = (value == null ? null : (String) value);
                    } else if (key == SuggestUrlColumns.COLUMN_SCORE) {
                        item.score = (value == null ? null : (Integer) value);
                    }
                }
                return item;
            }
        };

        // All three lifecycle callbacks are empty, so this class adds no create or upgrade steps
        // of its own.
        SqliteTable table = new SqliteTable(entityClass, SuggestUrlColumns.TABLE_NAME, columns,
                factory, new TableLifecycleCallback() {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });

        return table;
    }

    /**
     * A like-selection on the display column, with results ordered by score; findAll passes the
     * opposite ordering flag.
     */
    public static List<SuggestUrl> findSuggestions(String prefix) {
        String query = likeSelection(SuggestUrlColumns.COLUMN_DISPLAY, prefix, true, true);
        List<SuggestUrl> data = SuggestUrl.query(SuggestUrl.class, query,
                SuggestUrlColumns.COLUMN_SCORE, true);
        return data;
    }

    /**
     * May return several rows for one name; mergeUpdates handles zero, one or more.
     */
    public static List<SuggestUrl> findByName(String name) {
        String query = equalSelection(SuggestUrlColumns.COLUMN_NAME, name);
        List<SuggestUrl> found = SuggestUrl.query(SuggestUrl.class, query);
        return found;
    }

    public static List<SuggestUrl> findAll() {
        List<SuggestUrl> data = SuggestUrl.query(SuggestUrl.class, null,
                SuggestUrlColumns.COLUMN_SCORE, false);
        return data;
    }

    /**
     * Returns insertFetch's result unchanged; insertList counts only results above zero as written
     * rows.
     */
    public static long insert(SuggestUrl url) {
        return insertFetch(url);
    }

    /** Inserts each entry; returns how many rows were written. */
    public static int insertList(List<SuggestUrl> urls) {
        int count = 0;
        for (SuggestUrl url : urls) {
            // Example: three entries whose inserts return 5, 0 and 7 give a count of 2.
            if (insertFetch(url) > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null selection deletes every row, and the count that delete reports is returned.
     */
    public static int removeAll() {
        int result = SuggestUrl.delete(SuggestUrl.class, null);
        return result;
    }

    public static void removeByName(String name) {
        String query = SuggestUrl.equalSelection(SuggestUrlColumns.COLUMN_NAME, name);
        SuggestUrl.delete(SuggestUrl.class, query);
    }

    /**
     * Only the name and display columns pass true as the third constructor argument.
     */
    static class SuggestUrlColumns {
        static final String TABLE_NAME = "SearchSuggestUrlSet";
        static final Column COLUMN_NAME = new Column("suggestUrlName", Column.ColumnType.TEXT, true);
        static final Column COLUMN_DISPLAY = new Column("suggestUrlDisplay", Column.ColumnType.TEXT, true);
        static final Column COLUMN_REQUEST = new Column("suggestUrlRequest", Column.ColumnType.TEXT);
        static final Column COLUMN_SCORE = new Column("suggestUrlScore", Column.ColumnType.INTEGER);
    }
}
