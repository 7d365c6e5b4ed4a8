package com.lenovo.browser.core;

import android.os.AsyncTask;

/**
 * A task whose work runs on a background thread (loadFoldersInBackground, or runInBackground for
 * string work) and whose result is shown on the UI thread (showLoadedFolders).
 */
public class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        return loadFoldersInBackground(params);
    }

    protected Result loadFoldersInBackground(Params... params) {
        return null;
    }

    protected String runInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        showLoadedFolders(result);
    }

    protected void showLoadedFolders(Result result) {
    }
}
