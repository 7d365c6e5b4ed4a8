package com.lenovo.browser.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the lite pages from the launcher: assigns the page one of the numbered
 * LeLiterRealActivity slots, the same slot each time for the same id or url, and hands the intent
 * on to it.
 */
public class LeLiterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getData() != null ? intent.getData().toString() : null;
        int index = LeLiterActivityAssigner.getInstance().assign(
                intent.getStringExtra(LeLiterRealActivity.EXTRA_ID), url);

        Intent target = new Intent(intent);
        target.setClassName(this, LeLiterRealActivity.class.getName() + index);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(target);
        finish();
    }
}
