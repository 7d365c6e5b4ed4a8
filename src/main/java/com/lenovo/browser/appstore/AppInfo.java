/*
 * Models one app entry and maps it to the "apptbl" SQLite table through the SqliteEntity
 * framework. buildTableSchema supplies the column list, an EntityFactory that copies fields to and
 * from column values, and a lifecycle callback that can fill the new table from the browser home
 * page apps. Entries built by the constructor or by fromMainPageItem are stored with insertApp,
 * keyed on id, and found again by target URL with queryByUrl.
 */
package com.lenovo.browser.appstore;

import com.lenovo.browser.LePaths;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.sqlite.Column;
import com.lenovo.browser.core.sqlite.EntityFactory;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.MainPageItem;
import com.lenovo.browser.version.LeVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppInfo extends SqliteEntity {
	
	/**
	 * type decides how LeAppManager launches the app: TYPE_LPK opens the url in the lite activity,
	 * TYPE_APK launches by id.
	 */
	public static final String TYPE_LPK = "lpk";
	public static final String TYPE_APK = "apk";
	/**
	 * GEN_PRELOAD marks entries copied from the home page; GEN_ADDED marks entries added at run
	 * time, which get a local icon path under ICON_DIR.
	 */
	public static final String GEN_PRELOAD = "preload";
	public static final String GEN_ADDED = "added";
	
	public static final String ICON_DIR = LePaths.getRootDir() + "/lite/img";
	public String type;
	public String id;
	public String name;
	public String version = "0";
	public String url;
	public String iconUrl;
	public String iconPath;
	public String intentStr;
	public String genType = GEN_ADDED;
	
	AppInfo() {
		super();
	}
	
	/**
	 * A null version or genType keeps the field default. Only GEN_ADDED entries get an iconPath,
	 * made of ICON_DIR, a separator and buildIconFileName, so iconUrl must be set for them.
	 */
	AppInfo(String type, String id, String name, String version, String url, String iconUrl, String genType) {
		super();
		this.type = type;
		this.id = id;
		this.name = name;
		if(version != null) {
			this.version = version;
		}
		this.url = url;
		this.iconUrl = iconUrl;
		if(genType != null) {
			this.genType = genType;
		}
		
		// add to native desktop case
		if(GEN_ADDED.equals(this.genType)) {
			String relativeFileName = buildIconFileName();
			this.iconPath = ICON_DIR + File.separator + relativeFileName;
		}
	}
	
	/**
	 * Each home item becomes a preload entry whose id is its URL, so the id key passed to
	 * insertUnique is the item URL.
	 */
	public static void preloadHomeApps() {
		List<MainPageItem> mPageApps = LeMainPageManager.getInstance().getAppList();
		for(MainPageItem item : mPageApps) {
			AppInfo app = fromMainPageItem(item);
			if(app != null) {
				AppInfo.insertApp(app);
			}
		}
	}
	
	/**
	 * Returns null for a null item. iconUrl stays null and iconPath comes from the item, so no
	 * icon is fetched; intentStr is set last because toIntentUri reads url.
	 */
	private static AppInfo fromMainPageItem(MainPageItem item){
		AppInfo result = null;
		if(item != null) {
			result = new AppInfo();
			result.genType = GEN_PRELOAD;
			result.id = item.getUrl();
			result.type = AppInfo.TYPE_LPK;
			result.name = item.getTitle();
			result.url = item.getUrl();
			result.iconUrl = null;
			result.iconPath = item.getIconPath();
			result.intentStr = toIntentUri(result);
		}
		return result;
	}
	
	/**
	 * The URI string is stored in intentStr and later checked by LeLauncherHelper.existsShortcut.
	 */
	public static String toIntentUri(AppInfo mApp) {
		Intent tmp = LeAppManager.formDesktopInvokeIntent(mApp);
		return tmp.toURI().toString();
	}

	/**
	 * hashCode is a signed int, so the name may start with a minus sign.
	 */
	private String buildIconFileName() {
		// hash of the icon url plus its file name
		String result  =  String.valueOf(iconUrl.hashCode()) + "_" + UrlUtils.getFileName(iconUrl);
		return result;
	}

	/**
	 * Splits iconPath at the last separator: "/a/img/x.png" gives "/a/img". A null path, or one
	 * with no separator, gives null.
	 */
	public String getIconDir() {
		String result = null;
		if(iconPath != null) {
			int position = iconPath.lastIndexOf(File.separator);
			if(position != -1) {
				result = iconPath.substring(0, position);
			}
		}
		return result;
	}

	/**
	 * "/a/img/x.png" gives "x.png"; a path ending in a separator gives an empty string.
	 */
	public String getIconFileName() {
		String result = null;
		if(iconPath != null) {
			int position = iconPath.lastIndexOf(File.separator);
			if(position != -1) {
				result = iconPath.substring(position + 1, iconPath.length());
			}
		}
		return result;
	}
	
	/**
	 * Prints six fields, each followed by a newline; iconPath, intentStr and genType are left out,
	 * and null fields print as "null".
	 */
	@Override
	public String toString() {
		String result = "";
		result+= type + "\n";
		result+= id + "\n";
		result+= name + "\n";
		result+= version + "\n";
		result+= url + "\n";
		result+= iconUrl + "\n";
		return result;
	}
	
	public static SqliteTable buildTableSchema() {
		List<Column> listColumn = new ArrayList<Column>();
		listColumn.add(AppColumns.COL_TYPE);
		listColumn.add(AppColumns.COL_ID);
		listColumn.add(AppColumns.COL_NAME);
		listColumn.add(AppColumns.COL_VERSION);
		listColumn.add(AppColumns.COL_TARGET_URL);
		listColumn.add(AppColumns.COL_ICON_URL);
		listColumn.add(AppColumns.COL_ICON_PATH);
		listColumn.add(AppColumns.COL_INTENT_STR);
		listColumn.add(AppColumns.COL_GEN_TYPE);
		
		Class type = AppInfo.class;
		String tableName = AppColumns.TABLE_NAME;
		
		// readValue matches columns by reference, so only the AppColumns instances match; any
		// other Column gives null.
		EntityFactory factory = new EntityFactory() {
			
			@Override
			public Object readValue(Column column, SqliteEntity entity) {
				Object result = null;
				AppInfo appInfo = (AppInfo) entity;
				if(column == AppColumns.COL_TYPE) {
					result = appInfo.type;
				}else if(column == AppColumns.COL_ID) {
					result = appInfo.id;
				}else if(column == AppColumns.COL_NAME) {
					result = appInfo.name;
				}else if(column == AppColumns.COL_VERSION) {
					result = appInfo.version;
				}else if(column == AppColumns.COL_TARGET_URL) {
					result = appInfo.url;
				}else if(column == AppColumns.COL_ICON_URL) {
					result = appInfo.iconUrl;
				}else if(column == AppColumns.COL_ICON_PATH) {
					result = appInfo.iconPath;
				}else if(column == AppColumns.COL_INTENT_STR) {
					result = appInfo.intentStr;
				}else if(column == AppColumns.COL_GEN_TYPE) {
					result = appInfo.genType;
				}
				return result;
			}
			
			@Override
			public SqliteEntity newEntity(Class entityType, Map<Column, Object> entityParam) {
				AppInfo result = new AppInfo();
				
				for(Column key : entityParam.keySet()) {
					Object valObj = entityParam.get(key);
					if(key == AppColumns.COL_TYPE) {
						result.type = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_ID) {
						result.id = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_NAME) {
						result.name = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_VERSION) {
						result.version = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_TARGET_URL) {
						result.url = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_ICON_URL) {
						result.iconUrl = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_ICON_PATH) {
						result.iconPath = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_INTENT_STR) {
						result.intentStr = valObj == null ? null : ((String) valObj);
					}else if(key == AppColumns.COL_GEN_TYPE) {
						result.genType = valObj == null ? null : ((String) valObj);
					}
				}
				return result;
			}
		};
		
		TableLifecycleCallback callback = new TableLifecycleCallback() {
			
			@Override
			public void onDowngrade(SQLiteDatabase db,int oldVersion, int newVersion) {
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
						  int newVersion, SqliteTable table)  {
			}
			
			// The home apps are copied only when the table is created during an inner version
			// upgrade; any other creation leaves the table empty.
			@Override
			public void onCreate(SQLiteDatabase db) {
				// copy home apps to app table
				if(LeVersion.getInstance().isInnerVersionUpgrade()) {
					preloadHomeApps();
					Logger.logTagged("ZQ", "copy home to app");
				}
			}
		};
		
		SqliteTable result = new SqliteTable(type, tableName, listColumn, factory, callback);
		
		return result;
	}
	
	/**
	 * Passes COL_ID and the app id to insertUnique and returns what it reports.
	 */
	public static boolean insertApp(AppInfo app) {
		return SqliteEntity.insertUnique(app, AppColumns.COL_ID, app.id);
	}
	
	/**
	 * Exact match on targetUrl; LeAppManager.findAppInfo retries with a trailing slash when this
	 * finds nothing.
	 */
	public static List<AppInfo> queryByUrl(String url) {
		return AppInfo.query(AppInfo.class, SqliteTable.whereEquals(AppColumns.COL_TARGET_URL, url));
	}
	/**
	 * Shared by the schema and the factory, which compare columns by reference, so both must use
	 * these same instances.
	 */
	static class AppColumns {
		static final String TABLE_NAME = "apptbl";
		static final Column COL_TYPE = new Column("type", Column.ColumnType.TEXT);
		static final Column COL_ID = new Column("id", Column.ColumnType.TEXT);
		static final Column COL_NAME = new Column("name", Column.ColumnType.TEXT);
		static final Column COL_VERSION = new Column("version", Column.ColumnType.TEXT);
		static final Column COL_TARGET_URL = new Column("targetUrl", Column.ColumnType.TEXT, true);
		static final Column COL_ICON_URL = new Column("iconUrl", Column.ColumnType.TEXT);
		static final Column COL_ICON_PATH = new Column("iconPath", Column.ColumnType.TEXT);
		static final Column COL_INTENT_STR = new Column("intentStr", Column.ColumnType.TEXT);
		static final Column COL_GEN_TYPE = new Column("genType", Column.ColumnType.TEXT);
	}
}
