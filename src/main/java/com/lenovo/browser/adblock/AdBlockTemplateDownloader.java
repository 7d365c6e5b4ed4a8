/*
 * Downloads one ad-block template. startDownload records the template name and starts the request.
 * parseResponse writes the response to "<adblock path>/<name>.dat", replacing any existing file
 * and refusing names that resolve outside the folder. It then puts the text into the model's
 * template cache so buildAdBlockRule uses it without reading the file.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LePaths;

import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.BaseHttpRequest;
import unnamed.NetTask;
import unnamed.VersionDatabase;

public class AdBlockTemplateDownloader extends BaseHttpRequest implements BaseHttpRequest.RequestListener {

	private AdBlockModel model;
	private String templateName;
	public AdBlockTemplateDownloader(String url, AdBlockModel model) {
		super(url);
		this.model = model;
		setListener(this);
	}
	
	@Override
	protected boolean parseResponse(byte[] result, NetTask task) {
		boolean success = false;
		String data = new String(result);
		if (result != null && data.length() > 0) {
			String saveParentPath = LePaths.getAdBlockPath();
			File saveParentDr = new File(saveParentPath);
			if (!saveParentDr.exists()) {
				// Creates the ad-block folder on first download.
				saveParentDr.mkdirs();
			}
			String saveFileName = saveParentPath + "/" + templateName + ".dat";
			File saveFile = new File(saveFileName);
			try {
				// Rejects template names such as "../x" whose file would land outside the ad-block
				// folder.
				if (!isInFolder(saveFile, saveParentPath)) {
					return false;
				}
			} catch (IOException e) {
				Logger.printStackTrace(e);
				return false;
			}
			// Any earlier copy is deleted and recreated so the new bytes replace it completely.
			if (saveFile.isFile()) {
				saveFile.delete();
			}
			OutputStream out = null;
			try {
				saveFile.createNewFile();
				out = new FileOutputStream(saveFile);
				out.write(result, 0, result.length);
			} catch (FileNotFoundException e) {
				Logger.printStackTrace(e);
			} catch (IOException e) {
				Logger.printStackTrace(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Logger.printStackTrace(e);
					}
				}
			}
			// The cache receives the new text whether or not the file write succeeded, so the
			// running process uses the new template either way.
			if (model.getTemplateCache() != null) {
				model.getTemplateCache().put(templateName, data);
			}
			success = true;
		}
		return success;
	}
	
	private static boolean isInFolder(File file, String basePath) throws IOException {
		String base = new File(basePath + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public void startDownload(String templateName) {
		// A null or empty name starts no request.
		if (templateName != null && templateName.length() > 0) {
			this.templateName = templateName;
			startRequest(null, true, null);
		}
	}

	@Override
	public void onReceiveHeadSuccess() {
		
	}

	@Override
	public void onReceiveSuccess(byte[] result) {
		
	}

	@Override
	public void onRequestFail() {
		// Resets the stored version to "0", so a later forceUpdate sends "&version=0".
		VersionDatabase.getInstance().updateOldVersion(AdBlockUpdateTask.VERSION_KEY, "0");
	}

}
