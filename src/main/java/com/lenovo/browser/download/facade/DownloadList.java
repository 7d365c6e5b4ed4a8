package com.lenovo.browser.download.facade;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.download.DownloadInfo;

import unnamed.ListModel;
import unnamed.RecyclingListView;

/**
 * The rows of the download page, one DownloadItemView for each download of the model.
 */
public class DownloadList extends RecyclingListView {

    public DownloadList(Context context, ListModel<DownloadInfo> model) {
        super(context, model);
    }

    @Override
    protected View createItemView(int position, View convertView) {
        DownloadItemView itemView = convertView instanceof DownloadItemView
                ? (DownloadItemView) convertView : new DownloadItemView(getContext());
        itemView.setItemModel((DownloadInfo) getModel().get(position));
        return itemView;
    }
}
