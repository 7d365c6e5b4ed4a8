/*
 * Opens gt_rss.db at schema version 1 with the RSS item and status tables, and lets callers wait
 * out its first build. initialize opens and closes a throwaway connection while the static
 * building flag is set. awaitWritableDatabase polls that flag every 50 ms and then returns the
 * writable database of the shared instance, which getInstance creates lazily from the
 * environment's context.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class RssDatabase extends AbstractDatabaseHelper{
    public static final int VERSION = 1;
    public static final int DATA_VERSION = 1;
    private static final String DATABASE_NAME = "gt_rss.db";
    /**
     * volatile so that a thread polling in awaitWritableDatabase sees the change made by
     * initialize on another thread.
     */
    private static volatile boolean building = false;

    private static volatile RssDatabase instance = null;

    private RssDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static RssDatabase getInstance() {
        if (instance == null) {
            synchronized (RssDatabase.class) {
                if (instance == null) {
                    AppEnvironment env = ServiceLocator.getInstance().getEnvironment();
                    instance = new RssDatabase(env.getContext());
                }
            }
        }
        return instance;
    }

    public static SQLiteDatabase awaitWritableDatabase(){
        while(building){
            try {
                Thread.sleep(50);
                Logger.debug("zj: leapplication.db are building");
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        return getInstance().getWritableDatabase();
    }

    public static void initialize(Context context){
        try{
            building = true;
            SQLiteDatabase dbConn = new RssDatabase(context).getReadableDatabase();
            if(dbConn.isOpen()){
                dbConn.close();
            }
        }catch(Exception e){
            Logger.error(e);
        }finally{
            // Cleared in finally, so a failed build still releases threads waiting in
            // awaitWritableDatabase.
            building = false;
        }
    }



    @Override
    protected List<DatabaseTable> getTables() {
        List<DatabaseTable> tables = new ArrayList<>();
        tables.add(new RssItemTable(getContext()));
        tables.add(new RssStatusTable(getContext()));
        return tables;
    }
}
