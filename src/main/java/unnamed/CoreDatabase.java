/*
 * Opens the gt_core.db database at version 2 through one lazily created, shared helper. The helper
 * lists three tables: url_issue, unify_version and str_issue. rebuild opens a separate helper
 * once, which drives table creation or upgrade, and then closes it. While that runs, the building
 * flag makes getSharedWritableDatabase poll every 50 ms until the flag clears, so callers of the
 * shared connection wait for the rebuild to finish.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class CoreDatabase extends AbstractDatabaseHelper {

    public static final int version1 = 1;
    public static final int version2 = 2;
    public static final int currentVersion = version2;

    private static final String databaseName = "gt_core.db";
    private static volatile boolean building = false;
    private static volatile CoreDatabase instance = null;

    public CoreDatabase(Context context) {
        super(context, databaseName, null, currentVersion);
    }

    /**
     * Double-checked locking on the class; instance is volatile, so a thread that sees it as
     * non-null sees a fully built helper.
     */
    public static CoreDatabase getInstance() {
        if (instance == null) {
            synchronized (CoreDatabase.class) {
                if (instance == null) {
                    AppEnvironment environment = ServiceLocator.getInstance().getAppEnvironment();
                    instance = new CoreDatabase(environment.getContext());
                }
            }
        }

        return instance;
    }

    // Waits while rebuild() is opening the database
    public static SQLiteDatabase getSharedWritableDatabase() {
        while (building) {
            try {
                Thread.sleep(50);
                Logger.logMessage("zj: lebrowser.db are building");
            } catch (InterruptedException ex) {
                Logger.logException(ex);
            }
        }
        return getInstance().getWritableDatabase();
    }

    public static void rebuild(Context context) {
        SQLiteDatabase db = null;
        try {
            building = true;
            // Opening the database triggers the helper's create or upgrade work; the connection is
            // then closed, because only that side effect is needed.
            db = new CoreDatabase(context).getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        } finally {
            // Cleared in finally, so a failed open cannot leave waiting callers stuck.
            building = false;
        }
    }

    @Override
    public List<DatabaseTable> getTableHelpers() {
        List<DatabaseTable> list = new ArrayList<DatabaseTable>();
        list.add(new UrlIssueTable(getContext()));
        list.add(new UnifyVersionTable(getContext()));
        list.add(new StrIssueTable(getContext()));
        return list;
    }
}
