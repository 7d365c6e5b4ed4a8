/*
 * Fetches a word list over HTTP through CachedHttpTask backed by a cache file, parses each entry
 * of the response's "result" array into a LeWordItem and inserts it into the database. start and
 * requestWords queue the request through setParamWhenReady. If loading the cache fails, the
 * listener requests again with an empty ts argument. verifyContent decides whether content is
 * accepted: empty content passes, and any other content needs at least one parsed entry.
 */
package com.lenovo.browser.fireworks;

import com.lenovo.browser.LePaths;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class WordListRequest extends CachedHttpTask {
	private static final String WORD_LIST_URL = "http://words.service.example/rs/word/get_all";
	private static final String CACHE_PATH = LePaths.getWordListCachePath();

	public WordListRequest() {
		super(WORD_LIST_URL, CACHE_PATH, null);
		setListener2(new Listener() {
			@Override
			public void onRequestFail(NetTask task) {
				Logger.trace("onRequestFail");
			}

			@Override
			public void onReqeustSuccess(NetTask task) {
				Logger.trace("onReqeustSuccess");
			}

			@Override
			public void onCacheLoadSuccess() {
				Logger.trace("onCacheLoadSuccess");
			}

			@Override
			public void onCacheLoadFail() {
				Logger.trace("onCacheLoadFail");
				WordListRequest.this.requestWords("");
			}
		});
	}

	/**
	 * Sets GET as the method on the task and returns true for every task.
	 */
	@Override
	protected boolean shouldSkipResponse(NetTask task) {
		task.setMethod(NetTask.METHOD_GET);
		return true;
	}

	/** Requests the word list now, with no extra parameters. */
	public void start() {
		setParamWhenReady(null, false, null);
	}

	public void requestWords(String ts) {
		setParamWhenReady(ts, false, null);
	}

	@Override
	protected boolean verifyContent(NetTask task, String content, boolean isCache, boolean isCompress) {
		if(isCache) {
			Logger.info("cache adam operation:" + content);
		}else {
			Logger.info("adam operation:" + content);
		}
		if(!TextUtils.isEmpty(content)) {
			if (parseWordJson(content) > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Returns the entry count, or -1 if the JSON is malformed or an entry lacks a "word" string.
	 * Entries parsed before such a failure stay inserted. Each entry's whole JSON object is stored
	 * as mContent.
	 */
	private int parseWordJson(String content) {
		int count = -1;
		try {
			Logger.trace("parse time begin=" + System.currentTimeMillis());
			JSONObject jsonobj = new JSONObject(content);
			JSONArray jsonarray = jsonobj.getJSONArray("result");
			Logger.trace("jsonarray count=" + jsonarray.length());
			if (jsonarray != null) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json = jsonarray.getJSONObject(i);
					LeWordItem item = new LeWordItem();
					item.mWord = json.getString("word");
					item.mContent = json.toString();
					LeWordItem.insertFetch(item);
				}
				Logger.trace("parse time insert=" + System.currentTimeMillis());
				// query result
				List<LeWordItem> list = LeWordItem.query(LeWordItem.class, null);
				if (list != null) {
					Logger.info("database word count=" + list.size());
				}
				Logger.trace("parse time query=" + System.currentTimeMillis());
				count = jsonarray.length();
			}
		}catch (Exception e) {
			Logger.error(e);
		}
		return count;
	}
}
