package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's main database file, lebrowser.db: bookmarks, history, the home grid, most
 * visited sites, search records, ad-block rules and the blacklist.
 */
public class BrowserDatabaseHelper extends AbstractDatabaseHelper {
    public static final String DATABASE_NAME = "lebrowser.db";
    /** The blacklist table came with version 36. */
    public static final int DATABASE_VERSION = 36;

    private static BrowserDatabaseHelper sInstance;

    private BrowserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static synchronized BrowserDatabaseHelper getInstance() {
        if (sInstance == null) {
            Context context = AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
            sInstance = new BrowserDatabaseHelper(context);
        }
        return sInstance;
    }

    /** The open database, made or upgraded on the first call. */
    public static SQLiteDatabase getDatabase() {
        return getInstance().getWritableDatabase();
    }

    @Override
    protected List<DatabaseTable> getTables() {
        Context context = getContext();
        List<DatabaseTable> tables = new ArrayList<DatabaseTable>();
        tables.add(new LegacyBookmarkTable(context));
        tables.add(new BookmarkTable(context));
        tables.add(new HistoryTable(context));
        tables.add(new MainPageDbHelper(context));
        tables.add(new MostVisitedTable(context));
        tables.add(new SearchRecordTable(context));
        tables.add(new AdBlockSchema(context));
        tables.add(new BlacklistSchema());
        return tables;
    }
}
