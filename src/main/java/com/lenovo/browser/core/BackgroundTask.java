package com.lenovo.browser.core;

import android.os.AsyncTask;

/**
 * A task whose work runs on a background thread and whose result is shown on the UI thread.
 * A caller overrides one of the work hooks (loadFoldersInBackground, doInBackgroundSafely,
 * loadInBackground or runInBackground; each one by default hands on to the next) and, for the
 * result, showLoadedFolders or onLoaded. execute() with no arguments hands the work an empty
 * String array, so the string hooks receive String[] even where the task is used as a raw type.
 */
public class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SuppressWarnings("unchecked")
    public final AsyncTask<Params, Progress, Result> execute() {
        return execute((Params[]) new String[0]);
    }

    @Override
    protected Result doInBackground(Params... params) {
        return loadFoldersInBackground(params);
    }

    @SuppressWarnings("unchecked")
    protected Result loadFoldersInBackground(Params... params) {
        return (Result) doInBackgroundSafely((String[]) params);
    }

    protected String doInBackgroundSafely(String... params) {
        return loadInBackground(params);
    }

    protected String loadInBackground(String... params) {
        return runInBackground(params);
    }

    protected String runInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        showLoadedFolders(result);
    }

    protected void showLoadedFolders(Result result) {
        if (result == null || result instanceof String) {
            onLoaded((String) result);
        }
    }

    protected void onLoaded(String result) {
    }
}
