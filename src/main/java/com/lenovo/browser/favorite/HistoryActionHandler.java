/*
 * Carries out actions from the history screen. Opening an entry leaves full screen and loads its
 * URL, and deleting one entry goes to LeHistoryManager. Ending manage mode asks for confirmation
 * before clearing all history.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;

import unnamed.SlideDialog;
import unnamed.TitledDialog;

public class HistoryActionHandler implements HistoryListener {
    private Context context;

    public HistoryActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onManageEnter() {
        LeControlCenter.getInstance().exitFullScreen();
    }

    @Override
    public void onItemClick(HistoryItem historyItem) {
        LeControlCenter.getInstance().exitFullScreen();
        LeControlCenter.getInstance().goUrl(historyItem.getUrl());
    }

    @Override
    public void onManageExit() {
        //显示Dialog
        final String info = context.getString(R.string.settings_clear_history_or_not);
        final SlideDialog dialog = new SlideDialog(context);
        final TitledDialog titled = new TitledDialog(context);
        titled.setTitle(info);
        titled.setPositiveButtonText(R.string.common_clear);
        titled.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        titled.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LeHistoryManager.getInstance().clearHistory();
                HistoryView.trackHistoryClick("reallyClear");
            }
        });
        dialog.setContentView(titled);
        dialog.showWithAnim();
    }

    @Override
    public void onItemDelete(HistoryItem historyItem) {
        LeHistoryManager.getInstance().deleteHistory(historyItem);
    }

}
