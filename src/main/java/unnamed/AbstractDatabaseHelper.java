package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a database file made of DatabaseTables: each create, upgrade or downgrade of the file is
 * handed to every table, in the order getTables gives them.
 */
public abstract class AbstractDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    public AbstractDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The tables of the file; a helper overrides this or getTableHelpers. */
    protected List<DatabaseTable> getTables() {
        return getTableHelpers();
    }

    public List<DatabaseTable> getTableHelpers() {
        return new ArrayList<DatabaseTable>();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseTable table : getTables()) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseTable table : getTables()) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseTable table : getTables()) {
            table.onDowngrade(db, oldVersion, newVersion);
        }
    }
}
