/*
 * Builds the ad-block script for a page. buildAdBlockRule reduces the URL to its host and finds an
 * AdBlockRule, first in a weak in-memory cache and then through AdBlockDao. It then loads the
 * rule's named template and formats the rule's code into it. Templates come from the ad-block
 * folder when a non-empty file exists there, otherwise from a bundled asset, and are cached by
 * name. load lazily creates a single AdBlockUpdateTask and registers this model as its second
 * listener. That task sets the version while parsing, and a successful request stores it in
 * VersionDatabase.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LePaths;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.WeakHashMap;

import unnamed.AdBlockDao;
import unnamed.AdBlockRule;
import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.VersionDatabase;

public class AdBlockModel implements CachedHttpTask.Listener {
	public static final String DEFAULT_TEMPLATE_NAME = "ad_block_template";
	
	private static final int BUFFER_SIZE = 1024;
	private String version;
	private AdBlockUpdateTask updateTask;
	/**
	 * Weak keys let the garbage collector drop entries; a dropped entry is simply reloaded from
	 * disk or the database on the next lookup.
	 */
	private WeakHashMap<String, String> templateCache = new WeakHashMap<String, String>(10);
	private WeakHashMap<String, AdBlockRule> ruleCache = new WeakHashMap<String, AdBlockRule>(10);
	
	/**
	 * Package-private, so instances are created from within the adblock package.
	 */
	AdBlockModel() {
	}
	
	public void load(boolean isLoadFromCache) {
		// The task is created once and reused across later load calls.
		if (null == updateTask) {
			updateTask = new AdBlockUpdateTask(this);
			updateTask.setListener2(this);
		}
		updateTask.update(isLoadFromCache);
	}
	
	public WeakHashMap<String, String> getTemplateCache() {
		return templateCache;
	}

	public void setTemplateCache(WeakHashMap<String, String> templateCache) {
		this.templateCache = templateCache;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public WeakHashMap<String, AdBlockRule> getRuleCache() {
		return ruleCache;
	}

	public String buildAdBlockRule(String host) {
		String restHost = extractHost(host);
		String rule = null;
		if (restHost != null && restHost.length() > 0) {
			AdBlockRule data = ruleCache.get(restHost);
			if (data == null) {
				data = AdBlockDao.getInstance().queryByHost(restHost);
			}
			if (data != null) {
				String template = loadTemplate(data.getTemplate());
				if (template != null && data.getCode() != null) {
					rule = String.format(template, data.getCode());
				}
			}
		}
		return rule;
	}
	
	/**
	 * 加载模板主要是读取文件，会消耗一定的时候，需要使用异步的方式，避免堵塞UI线程
	 * 
	 * @return 返回读取内容，为空表示未成功读取
	 */
	private String loadTemplate(String templateName) {
		InputStream in = null;
		// A rule without a template name uses the default template.
		if (templateName == null || templateName.length() == 0) {
			templateName = DEFAULT_TEMPLATE_NAME;
		}
		String rule = null;
		if (templateName != null) {
			// A cache hit returns the template with no file or asset access.
			rule = templateCache.get(templateName);
			if (rule == null) {
				try {
					if (rule == null || rule.length() == 0) {
						String contentFileName = LePaths.getAdBlockPath() + "/" + templateName + ".dat";
						String defaltTemplateAssetName = templateName + ".dat";
						
						File contentFile = new File(contentFileName);
						// The downloaded file is used only if it resolves inside the ad-block
						// folder, exists and is non-empty. Otherwise the bundled asset named
						// "<template>.dat" is opened.
						if (isInFolder(contentFile, LePaths.getAdBlockPath())
								&& contentFile.exists() && contentFile.length() > 0) {
							in = new FileInputStream(contentFileName);
						} else if (defaltTemplateAssetName != null) {
				        	in = LeBasicContainer.sContext.getAssets().open(defaltTemplateAssetName);
						}
						ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
						DataOutputStream out = new DataOutputStream(byteOut);
			        	// With no stream the rule stays null; a missing asset makes open() throw,
			        	// which is logged by the catch below.
			        	if (in != null) {
							byte[] buffer = new byte[BUFFER_SIZE];
							int len;
							while((len=in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
							rule = new String(byteOut.toByteArray(), "utf-8");
			        	}
			        	out.close();
			        	byteOut.close();
			        	// Stores the result under the template name so later rules using it skip
			        	// the read.
			        	templateCache.put(templateName, rule);
					}
				} catch (FileNotFoundException e) {
					Logger.printStackTrace(e);
				} catch (IOException e) {
					Logger.printStackTrace(e);
				} finally {
					// The input stream is closed on every path, including after a read error.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							Logger.printStackTrace(e);
						}
					}
				}
			}
		}
		return rule;
	}
	
	/**
	 * Both paths are canonicalized, so ".." segments are resolved before comparing. The trailing
	 * separator stops "/data/adblock2/x.dat" from matching base "/data/adblock".
	 */
	private static boolean isInFolder(File file, String basePath) throws IOException {
		String base = new File(basePath + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public String extractHost(String uriString) {
		String host = null;
		try {
			String regExp = "\\?";
			String str = uriString.trim();
			String[] tmpStr = str.split(regExp);
			String tempStr = (tmpStr != null && tmpStr.length > 0) ? tmpStr[0] : uriString;
			URI theUrl = new URI(tempStr);
			if (theUrl != null) {
				host = theUrl.getHost();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return host;
	}

	@Override
	public void onCacheLoadSuccess() {
	}

	@Override
	public void onCacheLoadFail() {
	}

	@Override
	public void onReqeustSuccess(NetTask task) {
		// Records the version set during parsing as the stored version under VERSION_KEY, so later
		// change checks compare against it.
		if (version != null && version.length() > 0) {
			VersionDatabase.getInstance().updateOldVersion(AdBlockUpdateTask.VERSION_KEY, version);
		}
	}

	@Override
	public void onRequestFail(NetTask task) {
	}
}
