/*
 * Keeps blacklisted URLs in a blacklist table of the browser database. One precompiled statement
 * answers lookups, while insert and delete batches each run inside a single transaction.
 */
package com.lenovo.browser.blacklist;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import unnamed.BrowserDatabaseHelper;

final class BlackListStore {
	
	private SQLiteDatabase db;
	private SQLiteStatement urlQueryStatement;
	
	BlackListStore() {
		db = BrowserDatabaseHelper.getDatabase();
		urlQueryStatement = db.compileStatement("SELECT _id FROM blacklist WHERE url=?;");
	}
	
	boolean hasUrl(String url) {
		// simpleQueryForLong throws SQLiteDoneException when no row matches, so finishing the try
		// means a row exists.
		boolean result = true;
		urlQueryStatement.clearBindings();
		urlQueryStatement.bindString(1, url);
		try {
			urlQueryStatement.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			result = false;
		}
		return result;
	}
	
	void insertUrls(List<String> urls) {
		if (urls != null && !urls.isEmpty()) {
			SQLiteStatement statement = db.compileStatement("INSERT INTO blacklist(url) VALUES(?);");
			db.beginTransaction();
			try {
				final int count = urls.size();
				for (int i = 0; i != count; i++) {
					statement.clearBindings();
					statement.bindString(1, urls.get(i));
					statement.executeInsert();
				}
				// Reached only after every row is written; an exception skips it, so
				// endTransaction rolls the whole batch back.
				db.setTransactionSuccessful();
			} finally {
				statement.close();
				db.endTransaction();
			}
		}
	}
	
	void deleteUrls(List<String> urls) {
		if (urls != null && !urls.isEmpty()) {
			db.beginTransaction();
			try {
				String[] args = new String[1];
				final int count = urls.size();
				for (int i = 0; i != count; i++) {
					args[0] = urls.get(i);
					// One argument array is reused, and each delete removes every row with that
					// exact url.
					db.delete("blacklist", "url=?", args);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
}
