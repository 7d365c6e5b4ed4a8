package com.lenovo.browser.core;

import android.os.AsyncTask;

/**
 * A task with a step on the UI thread before (onPrepare), the work on a background thread
 * (runInBackground, given the strings passed to execute), progress and the result on the UI
 * thread again (onProgress, onResult). The AsyncTask hooks may be overridden instead.
 */
public class AsyncLoader extends AsyncTask<String, Integer, String> {

    public void start() {
        execute();
    }

    @Override
    protected void onPreExecute() {
        onPrepare();
    }

    protected void onPrepare() {
    }

    @Override
    protected String doInBackground(String... params) {
        return runInBackground(params);
    }

    protected String runInBackground(String... params) {
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    protected void onProgress(Integer... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }

    protected void onResult(String result) {
    }
}
