/*
 * Records site visits in the most_visited table and reads them back ranked by visit count, through
 * one lazily created instance that takes its database from BrowserDatabaseHelper once, at
 * construction. If that database is null, every method that uses it does nothing and returns null,
 * 0 or false. saveVisit matches a visit by exact origin URL, then by trimmed URL, then by the URL
 * decoded from a jump link, and either raises that row's count or inserts a row. The dirty flag
 * ties the calls together. Every public method except exists and the static ones is synchronized
 * on the instance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理最常访问记录
 */
public class MostVisitedManager {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile MostVisitedManager instance = null;

    private SQLiteDatabase database = null;
    /**
     * Set by insertRecord and cleared at the start of fillTitle. If it is still set when saveVisit
     * runs again, removeLatestUntitled runs first and drops the newest row when its title is still
     * the empty placeholder. Callers are therefore expected to call saveVisit and then fillTitle
     * for each page.
     */
    private boolean dirty = false;

    private MostVisitedManager() {
        openDatabase();
    }

    public static MostVisitedManager getInstance() {
        if (instance == null) {
            synchronized (MostVisitedManager.class) {
                if (instance == null) {
                    instance = new MostVisitedManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取数据库
     */
    private void openDatabase() {
        // Called only from the constructor, so a null result here stays null for the life of the
        // singleton.
        database = BrowserDatabaseHelper.getDatabase();
    }

    /**
     * 获取最常访问列表
     */
    public synchronized List<SiteItem> getMostVisited(int limit) {
        // Stays null only when there is no database; otherwise an empty list is returned when the
        // query finds no rows or gives no cursor.
        List<SiteItem> sites = null;
        if (database != null) {
            String orderBy = null;
            // A limit of 0 or less means no limit. The LIMIT clause rides on the orderBy string
            // because query places orderBy at the end of the statement. For example, limit 8 gives
            // "visited DESC  LIMIT 8".
            if (limit > 0) {
                orderBy = MostVisitedTable.COLUMN_VISITED
                        + " DESC "
                        + " LIMIT "
                        + limit;
            } else {
                orderBy = MostVisitedTable.COLUMN_VISITED
                        + " DESC ";
            }

            Cursor cursor = database.query(MostVisitedTable.TABLE_NAME, null, null,
                    null, null, null, orderBy);

            if (null == sites) {
                sites = new ArrayList<SiteItem>();
            }

            if (cursor != null) {
                // Columns are passed as null, so every column is selected and each index below is
                // found in that full row.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        int titleIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_TITLE);
                        int originUrlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_ORIGIN_URL);
                        int urlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_URL);
                        int iconUrlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_ICON_URL);
                        int iconNameIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_ICON_NAME);
                        int visitIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_VISITED);
                        int fromLocIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_FROM_LOC);
                        int createTimeIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_CREATE_TIME);

                        SiteItem site = new SiteItem();
                        site.setTitle(cursor.getString(titleIndex));
                        site.setOriginUrl(cursor.getString(originUrlIndex));
                        site.setUrl(cursor.getString(urlIndex));
                        site.setIconUrl(cursor.getString(iconUrlIndex));
                        site.setIconName(cursor.getString(iconNameIndex));
                        site.setVisited(cursor.getInt(visitIndex));
                        site.setFromLoc(cursor.getInt(fromLocIndex));
                        site.setCreateTime(cursor.getLong(createTimeIndex));

                        sites.add(site);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        }

        return sites;
    }

    /**
     * Writes the page title onto the row with the same origin URL, but only when that row's stored
     * title is the empty-string placeholder written by insertRecord. A missing row, a null title
     * or a non-empty title returns 0. dirty is cleared even when nothing is updated, which keeps
     * the next saveVisit from deleting the newest row. Otherwise the result is the number of rows
     * updated. Through updateRecord, the icon and a visit count other than 1 are written too.
     */
    public synchronized long fillTitle(SiteItem site) {
        dirty = false;

        long ret = 0;
        if (database != null) {
            SiteItem findSite = findByOrigin(database, site.getOriginUrl());
            if (findSite != null && findSite.getTitle() != null && findSite.getTitle().length() == 0) {
                // 向上更新标题
                ret = updateRecord(database, site, true, false);
            }
        }

        return ret;
    }

    /**
     * Returns the new row id after an insert (-1 if the insert fails), otherwise the number of
     * rows updated. The incremented count is written into the caller's site object. For example, a
     * stored visited of 3 sets site to 4, and the matched row is updated to 4.
     */
    public synchronized long saveVisit(SiteItem site) {

        // Runs before any lookup, so the row it deletes cannot be matched and counted below.
        if (dirty) {
            removeLatestUntitled();
        }

        long ret = 0;
        if (database != null) {
            SiteItem findOSite = findByOrigin(database, site.getOriginUrl());
            if (findOSite == null) {
                // 未访问过，找shortUrl
                String originUrl = site.getOriginUrl();
                String url = trimUrl(originUrl);
                if (url != null && url.length() > 0) {
                }
                SiteItem findTSite = findByUrl(database, url);
                if (findTSite == null) {
                    // 未访问过
                    String extractUrl = extractUrl(originUrl);
                    if (extractUrl != null && extractUrl.length() > 0) {
                        String trimExtractUrl = trimUrl(extractUrl);
                        //  尝试查找解码后的跳转URL
                        SiteItem findESite = findByUrl(database, trimExtractUrl);
                        if (findESite != null) {
                            // 找到内部URL，访问次数 + 1，更新
                            int count = findESite.getVisited();
                            site.setVisited(++count);
                            // replaceUrl is true, so the row is found by its url column, and its
                            // origin_url is rewritten to this visit's origin along with the new
                            // count and icon.
                            ret = updateRecord(database, site, false, true);
                        } else {
                            // 未找到访问记录，插入 new
                            ret = insertRecord(database, site);
                        }
                    } else {
                        // 未找到访问记录，插入 new
                        ret = insertRecord(database, site);
                    }
                } else {
                    // 访问过，访问次数 + 1，更新icon(确保更新icon)
                    int count = findTSite.getVisited();
                    site.setVisited(++count);

                    // The row is keyed on the url column, using the trimmed decoded target when
                    // the origin is a jump link and the trimmed origin otherwise. Title and
                    // origin_url stay unchanged.
                    ret = updateIconAndVisits(database, site);
                }

            } else {
                // 访问过，访问次数 + 1，更新title
                int count = findOSite.getVisited();
                site.setVisited(++count);
                // The row is keyed on origin_url, and its title and url stay unchanged. If the
                // stored count was 0, the new count is 1, which updateRecord never writes, so the
                // stored count stays 0.
                ret = updateRecord(database, site, false, false);
            }
        }

        return ret;
    }

    /**
     * The visit count is stored as the caller set it, not forced to 1. A missing title becomes ''
     * to meet the NOT NULL column and to mark the row for fillTitle. The url column gets the
     * trimmed decoded jump target when there is one, else the trimmed origin. create_time is the
     * current time in milliseconds, which the "latest row" queries rely on.
     */
    private long insertRecord(SQLiteDatabase database, SiteItem site) {
        dirty = true;

        ContentValues values = new ContentValues();
        if (site.hasTitle()) {
            values.put(MostVisitedTable.COLUMN_TITLE, site.getTitle());
        } else {
            values.put(MostVisitedTable.COLUMN_TITLE, "");// 有填充的地方
        }
        values.put(MostVisitedTable.COLUMN_ORIGIN_URL, site.getOriginUrl());

        // 获取jump_url中被编码过的真实URL
        String extractUrl = extractUrl(site.getOriginUrl());
        if (extractUrl != null) {
            values.put(MostVisitedTable.COLUMN_URL, trimUrl(extractUrl));
        } else {
            values.put(MostVisitedTable.COLUMN_URL, trimUrl(site.getOriginUrl()));
        }

        values.put(MostVisitedTable.COLUMN_ICON_URL, site.getIconUrl());
        values.put(MostVisitedTable.COLUMN_ICON_NAME, getIconName(site.getIconUrl()));
        values.put(MostVisitedTable.COLUMN_VISITED, site.getVisited());
        values.put(MostVisitedTable.COLUMN_FROM_LOC, site.getFromLoc());
        values.put(MostVisitedTable.COLUMN_CREATE_TIME, System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 instead of throwing on failure, for example when
        // origin_url already exists under its UNIQUE constraint.
        return database.insert(MostVisitedTable.TABLE_NAME, null, values);
    }

    /**
     * Returns 0 without touching the database when the origin is null or when there is nothing to
     * write. The title is written only when replaceTitle is set and the title is non-empty, so an
     * empty title never overwrites a stored one.
     */
    private long updateRecord(SQLiteDatabase database, SiteItem site, boolean replaceTitle,
            boolean replaceUrl) {
        long ret = 0;
        if (site.getOriginUrl() != null) {
            ContentValues values = new ContentValues();
            if (replaceTitle) {
                if (site.getTitle() != null && site.getTitle().length() > 0) {
                    values.put(MostVisitedTable.COLUMN_TITLE, site.getTitle());
                }
            }

            // 获取jump_url中被编码过的真实URL
            String extractUrl = extractUrl(site.getOriginUrl());
            String trimUrl = null;
            if (replaceUrl) {
                values.put(MostVisitedTable.COLUMN_ORIGIN_URL, site.getOriginUrl());
                if (extractUrl != null) {
                    trimUrl = trimUrl(extractUrl);
                } else {
                    trimUrl = trimUrl(site.getOriginUrl());
                }
                values.put(MostVisitedTable.COLUMN_URL, trimUrl);
            }

            if (site.getIconUrl() != null) {
                values.put(MostVisitedTable.COLUMN_ICON_URL, site.getIconUrl());
                values.put(MostVisitedTable.COLUMN_ICON_NAME, getIconName(site.getIconUrl()));
            }

            // A count of exactly 1 is never written, here or in updateIconAndVisits, so such an
            // update leaves the stored count unchanged.
            if (site.getVisited() != 1) {
                values.put(MostVisitedTable.COLUMN_VISITED, site.getVisited());
            }

            // SQLiteDatabase.update rejects empty ContentValues, so an update with nothing to set
            // returns 0 here instead.
            if (values.size() == 0) {
                return 0;
            }

            String whereClause = null;
            String[] whereArgs = null;
            // With replaceUrl, origin_url itself is being rewritten, so the row is found by the
            // new trimmed url instead of by origin.
            if (replaceUrl) {
                whereClause = MostVisitedTable.COLUMN_URL + "= ?";
                whereArgs = new String[]{
                        trimUrl
                };
            } else {
                whereClause = MostVisitedTable.COLUMN_ORIGIN_URL + "= ?";
                whereArgs = new String[]{
                        site.getOriginUrl()
                };
            }
            return database.update(MostVisitedTable.TABLE_NAME, values, whereClause, whereArgs);
        }

        return ret;
    }

    /**
     * Same field rules as updateRecord without title or origin changes: it writes the icon when
     * given and the count when not 1, matching rows whose url equals the trimmed decoded target or
     * trimmed origin. Returns rows updated, or 0 for a null origin or nothing to write.
     */
    private long updateIconAndVisits(SQLiteDatabase database, SiteItem site) {
        long ret = 0;
        if (site.getOriginUrl() != null) {
            ContentValues values = new ContentValues();

            // 获取jump_url中被编码过的真实URL
            String extractUrl = extractUrl(site.getOriginUrl());
            String trimUrl = null;
            if (extractUrl != null) {
                trimUrl = trimUrl(extractUrl);
            } else {
                trimUrl = trimUrl(site.getOriginUrl());
            }

            if (site.getIconUrl() != null) {
                values.put(MostVisitedTable.COLUMN_ICON_URL, site.getIconUrl());
                values.put(MostVisitedTable.COLUMN_ICON_NAME, getIconName(site.getIconUrl()));
            }

            if (site.getVisited() != 1) {
                values.put(MostVisitedTable.COLUMN_VISITED, site.getVisited());
            }

            if (values.size() == 0) {
                return 0;
            }

            String whereClause = MostVisitedTable.COLUMN_URL + "= ?";
            String[] whereArgs = new String[]{
                    trimUrl
            };
            return database.update(MostVisitedTable.TABLE_NAME, values, whereClause, whereArgs);
        }

        return ret;
    }

    /**
     * Targets every row whose create_time equals the table maximum, so rows tied on that time are
     * all changed. It sets visited to 1, a non-empty title, and a url trimmed from the origin
     * without jump-link decoding. Returns rows updated, or 0 for a null site.
     */
    private long updateLatest(SQLiteDatabase database, SiteItem site) {
        long ret = 0;
        if (site != null) {
            ContentValues values = new ContentValues();
            if (site.getTitle() != null && site.getTitle().length() > 0) {
                values.put(MostVisitedTable.COLUMN_TITLE, site.getTitle());
            }

            if (site.getOriginUrl() != null) {
                values.put(MostVisitedTable.COLUMN_URL, trimUrl(site.getOriginUrl()));
            }

            values.put(MostVisitedTable.COLUMN_VISITED, 1);
            String whereClause = MostVisitedTable.COLUMN_CREATE_TIME + " in (" +
                    "select max(" + MostVisitedTable.COLUMN_CREATE_TIME + ") from " +
                    MostVisitedTable.TABLE_NAME + ")";
            return database.update(MostVisitedTable.TABLE_NAME, values, whereClause, null);
        }

        return ret;
    }

    /**
     * Reads the count and writes count + 1 within one synchronized call, so other synchronized
     * methods cannot interleave. The match is on exact origin only, with no trimmed or decoded
     * lookup. Returns rows updated, or 0 when the database or url is null or no row matches.
     */
    public synchronized long incrementVisit(String url) {
        if (database == null || url == null) {
            return 0;
        }

        SiteItem findSite = findByOrigin(database, url);
        if (findSite != null) {
            int visit = findSite.getVisited();
            // 只更新访问次数
            ContentValues values = new ContentValues();
            values.put(MostVisitedTable.COLUMN_VISITED, visit + 1);
            String whereClause = MostVisitedTable.COLUMN_ORIGIN_URL + "= ?";
            String[] whereArgs = new String[]{
                    url
            };
            return database.update(MostVisitedTable.TABLE_NAME, values, whereClause, whereArgs);
        }

        return 0;
    }

    public synchronized void removeByOrigin(String originUrl) {
        if (database != null) {
            String whereClause = MostVisitedTable.COLUMN_ORIGIN_URL + "= ?";
            String[] whereArgs = new String[]{
                    originUrl
            };
            database.delete(MostVisitedTable.TABLE_NAME, whereClause, whereArgs);
        }
    }

    public synchronized void clearAll() {
        if (database != null) {
            database.delete(MostVisitedTable.TABLE_NAME, null, null);
        }
    }

    /**
     * Deletes rows created strictly after lastTime. For example, 1000 gives "create_time>'1000'",
     * which removes 1001 and later. The quoted literal is compared as a number because the column
     * has INTEGER affinity.
     */
    public synchronized void removeSince(long lastTime) {
        if (database != null) {
            String whereClause = MostVisitedTable.COLUMN_CREATE_TIME + ">'"
                    + (lastTime) + "'";
            database.delete(MostVisitedTable.TABLE_NAME, whereClause, null);
        }
    }

    /**
     * Deletes the newest row, meaning every row at the maximum create_time, and only when its
     * title is still ''. A titled newest row is kept.
     */
    private void removeLatestUntitled() {
        if (database != null) {
            database.delete(MostVisitedTable.TABLE_NAME, MostVisitedTable.COLUMN_CREATE_TIME + " in (select max(" + MostVisitedTable.COLUMN_CREATE_TIME + ") from "
                            + MostVisitedTable.TABLE_NAME + ") AND " + MostVisitedTable.COLUMN_TITLE + " = ''",
                    null);
        }
    }

    /**
     * Only title, url and visited are filled in, and origin and icon stay unset. Because
     * origin_url is UNIQUE, at most one row can match.
     */
    private SiteItem findByOrigin(SQLiteDatabase database, String url) {
        SiteItem site = null;
        if (url != null) {
            Cursor cursor = database.query(MostVisitedTable.TABLE_NAME, null, MostVisitedTable.COLUMN_ORIGIN_URL + "= ?",
                    new String[]{
                            url
                    }, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int titleIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_TITLE);
                    int urlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_URL);
                    int countIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_VISITED);

                    site = new SiteItem();
                    site.setTitle(cursor.getString(titleIndex));
                    site.setUrl(cursor.getString(urlIndex));
                    site.setVisited(cursor.getInt(countIndex));
                }

                cursor.close();
            }
        }

        return site;
    }

    /**
     * Returns false when the database or originUrl is null; otherwise it checks whether any row
     * has exactly this origin.
     */
    public boolean exists(String originUrl) {
        boolean ret = false;
        if (null != database && null != originUrl) {
            String whereClause = MostVisitedTable.COLUMN_ORIGIN_URL + "= ?";
            String[] whereArgs = new String[]{originUrl};
            Cursor cursor = database.query(MostVisitedTable.TABLE_NAME, null, whereClause, whereArgs,
                    null, null, null);
            if (null != cursor) {
                ret = cursor.getCount() > 0;
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * When several rows share the maximum create_time, only the first row the cursor returns is
     * used.
     */
    private SiteItem findLatest(SQLiteDatabase database) {
        SiteItem site = null;
        Cursor cursor = database.query(MostVisitedTable.TABLE_NAME, null, MostVisitedTable.COLUMN_CREATE_TIME + " in (" +
                        "select max(" + MostVisitedTable.COLUMN_CREATE_TIME + ") from " +
                        MostVisitedTable.TABLE_NAME + ")",
                null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int titleIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_TITLE);
                int originUrlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_ORIGIN_URL);
                int urlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_URL);
                int countIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_VISITED);

                site = new SiteItem();
                site.setTitle(cursor.getString(titleIndex));
                site.setOriginUrl(cursor.getString(originUrlIndex));
                site.setUrl(cursor.getString(urlIndex));
                site.setVisited(cursor.getInt(countIndex));
            }

            // 关闭资源
            cursor.close();
        }

        return site;
    }

    /**
     * The url column is not unique, so this returns only the first of possibly several matches.
     * The stored url is trimmed again before it is returned.
     */
    private SiteItem findByUrl(SQLiteDatabase database, String url) {
        SiteItem site = null;
        if (url != null) {
            Cursor cursor = database.query(MostVisitedTable.TABLE_NAME, null, MostVisitedTable.COLUMN_URL + "= ?",
                    new String[]{
                            url
                    }, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int titleIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_TITLE);
                    int originUrlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_ORIGIN_URL);
                    int urlIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_URL);
                    int countIndex = cursor.getColumnIndex(MostVisitedTable.COLUMN_VISITED);

                    site = new SiteItem();
                    site.setTitle(cursor.getString(titleIndex));
                    site.setOriginUrl(cursor.getString(originUrlIndex));
                    String siteUrl = cursor.getString(urlIndex);
                    if (url != null) {
                        site.setUrl(trimUrl(siteUrl));
                    } else {
                        site.setUrl(siteUrl);
                    }
                    site.setVisited(cursor.getInt(countIndex));
                }

                cursor.close();
            }
        }

        return site;
    }

    /**
     * 对jump_url做额外处理，尝试解码
     */
    private String extractUrl(String url) {
        String decodeUrl = null;
        if (url != null && url.startsWith(ApiConfig.getInstance().getJumpPrefixUrl())) {
            String[] splitUrl = url.split("url=");
            // لو لم يتمكن من الحصول على الـ URL يتجاهل
            if (splitUrl != null && splitUrl.length > 1) {
                decodeUrl = Uri.decode(splitUrl[1]);
            }

        }

        return trimUrl(decodeUrl);// trimUrl already considers null url
    }

    private String getIconName(String url) {
        String name = null;
        if (url != null) {
            int index = url.lastIndexOf(File.separator);
            if (index != -1) {
                name = url.substring(index + 1, url.length());
            }
        }

        return name;
    }

    public static String trimUrl(String originUrl) {
        String url = null;
        if (originUrl != null && !originUrl.isEmpty()) {
            url = originUrl;

            String[] urls = originUrl.trim().split("\\?");
            // An input made only of '?' characters splits to an empty array, so the original,
            // untrimmed string is kept.
            if (urls != null && urls.length > 0) {
                url = urls[0];
            }

            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }
}
