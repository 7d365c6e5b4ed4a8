/*
 * Binds FileItemModel entries from the list model to FileItemView rows, reusing a recycled view
 * when one is offered. A click asks FileExplorerView2 to enter the row's item and a long click
 * asks it to select the item, so setFileExplorerView must be called before any row can be tapped.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.view.View;

import unnamed.ListModel;
import unnamed.RecyclingListView;

public class FileListAdapter extends RecyclingListView implements
        View.OnClickListener, View.OnLongClickListener {

    private FileExplorerView2 mFileExplorerView;

    public FileListAdapter(Context context, ListModel<FileItemModel> model) {
        super(context, model);
    }

    public void setFileExplorerView(FileExplorerView2 fileExplorerView) {
        mFileExplorerView = fileExplorerView;
    }

    @Override
    protected View createItemView(int position, View reusedView) {
        FileItemView itemView;
        if (reusedView == null) {
            itemView = new FileItemView(getContext());
        } else {
            itemView = (FileItemView) reusedView;
        }
        // The handlers read the model from the view when they fire, so a recycled row reports the
        // item it currently shows.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setItemModel((FileItemModel) model.get(position));

        return itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        FileItemView item = (FileItemView) v;

        FileItemModel fileItemModel = item.getItemModel();
        mFileExplorerView.selectItem(fileItemModel);
        return true;
    }

    @Override
    public void onClick(View v) {
        FileItemView item = (FileItemView) v;
        FileItemModel fileItemModel = item.getItemModel();
        mFileExplorerView.enterItem(fileItemModel);
    }
}
