/*
 * Singleton entry point for ad blocking. loadDatas lazily creates the AdBlockModel and starts its
 * update. injectAdBlockJs runs a RuleLoadTask on AsyncLoader: it builds the page's rule in the
 * background, then injects the resulting script into the web view in onPostExecute.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LePaths;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.webkit.LeWebView;

public class LeAdBlockManager extends LeBasicContainer {
	public static final String AD_BLOCK_KERNAL_RULE = "kernal";
	
	/**
	 * Volatile plus the second null check inside the lock keeps concurrent callers from creating
	 * two instances.
	 */
	private static volatile LeAdBlockManager sInstance = null;
	
	private AdBlockModel mAdBlockModel;
	
	private LeAdBlockManager() {}
	
	public static LeAdBlockManager getInstance() {
		if (null == sInstance) {
			synchronized (LeAdBlockManager.class) {
				if (null == sInstance) {
					sInstance = new LeAdBlockManager();
				}
			}
		}
		return sInstance;
	}
	
	public void loadDatas(boolean isLoadFromCache) {
		if (null == mAdBlockModel) {
			mAdBlockModel = new AdBlockModel();
		}
		mAdBlockModel.load(isLoadFromCache);
	}
	
	public boolean injectAdBlockJs(LeWebView wv, String url, boolean isJsDebug) {
		// Always returns true; the script, if any, is injected later from the task.
		new RuleLoadTask(wv, url, isJsDebug).start();
		return true;
	}
	
	public String getAdBlockKernalRulePath() {
		// Path of "kernal.dat" inside the ad-block folder.
		return LePaths.getAdBlockPath() + "/" + AD_BLOCK_KERNAL_RULE + ".dat";
	}
	
	private class RuleLoadTask extends AsyncLoader {
		private LeWebView webView;
		private String ruleName;
		private boolean injectJs;
		
		RuleLoadTask(LeWebView webView, String ruleName, boolean injectJs) {
			this.webView = webView;
			this.ruleName = ruleName;
			this.injectJs = injectJs;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Creates the model on the background thread if loadDatas has not yet done so.
			if (null == mAdBlockModel) {
				mAdBlockModel = new AdBlockModel();
			}
			// ruleName holds the page URL passed to injectAdBlockJs; buildAdBlockRule reduces it
			// to its host.
			String adBlockContent = mAdBlockModel.buildAdBlockRule(ruleName);
			try {
				// Delays delivering the result by 500 ms after the rule is built.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.printStackTrace(e);
			}
			return adBlockContent;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means no rule applies and nothing is injected. injectJs carries the
			// isJsDebug flag through to LeJsInvoker.
			if (result != null) {
				LeJsInvoker.injectJsContent(this.webView, result, this.injectJs);
			}
		}
		
	}
}
