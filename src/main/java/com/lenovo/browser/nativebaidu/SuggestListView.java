package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.titlebar.SuggestItemModel;

import unnamed.ListModel;
import unnamed.RecyclingListView;

/**
 * The suggestion rows of the search page. A tap on a row searches its text; a tap on its add
 * button fills the input with it.
 */
public class SuggestListView extends RecyclingListView implements View.OnClickListener {
	private SuggestActionListener listener;

	public SuggestListView(Context context, ListModel<SuggestItemModel> model) {
		super(context, model);
	}

	public void setListener(SuggestActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected View createItemView(int position, View recycledView) {
		SuggestItemModel itemModel = (SuggestItemModel) model.get(position);
		SuggestItemView itemView;
		if (recycledView == null) {
			itemView = new SuggestItemView(getContext());
			itemView.setOnClickListener(this);
		} else {
			itemView = (SuggestItemView) recycledView;
		}
		itemView.setItemModel(itemModel);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		View row = v;
		while (row != null && !(row instanceof SuggestItemView)) {
			row = row.getParent() instanceof View ? (View) row.getParent() : null;
		}
		if (row == null || listener == null) {
			return;
		}
		SuggestItemModel itemModel = ((SuggestItemView) row).getItemModel();
		if (itemModel == null) {
			return;
		}
		if (v.getId() == R.id.native_baidu_add) {
			listener.onFillInput(itemModel.getText());
		} else {
			listener.onSearch(itemModel.getText());
		}
	}
}
