package com.lenovo.browser.lite;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.R;

import unnamed.FloatingButton;
import unnamed.IconButton;

/**
 * The controls over a lite page: a movable menu button that opens a radial menu to reload or
 * share the page.
 */
public class LiterTopBar extends FrameLayout {
	private static final int ITEM_RELOAD = 0;
	private static final int ITEM_SHARE = 1;

	public interface LiterActionListener {
		void onReloadRequested();

		void onShareRequested();
	}

	private LiterActionListener mListener;
	private FullscreenButton mMenuButton;
	private RadialMenuView mMenu;
	private boolean mMenuOpen;

	public LiterTopBar(Context context) {
		super(context);
		mMenu = new RadialMenuView(context);
		addMenuItem(context, ITEM_RELOAD, R.drawable.toolbar_refresh);
		addMenuItem(context, ITEM_SHARE, R.drawable.common_share);
		mMenu.setVisibility(View.GONE);
		mMenu.setListener(new RadialMenuView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int itemId) {
				closeMenu();
				if (mListener == null) {
					return;
				}
				if (itemId == ITEM_RELOAD) {
					mListener.onReloadRequested();
				} else if (itemId == ITEM_SHARE) {
					mListener.onShareRequested();
				}
			}
		});
		addView(mMenu);

		mMenuButton = new FullscreenButton(context);
		mMenuButton.setOnMovableClickListener(new FloatingButton.OnMovableClickListener() {
			@Override
			public void onMovableClick(FloatingButton button) {
				if (button.getMovingFlag()) {
					return;
				}
				if (mMenuOpen) {
					closeMenu();
				} else {
					openMenu();
				}
			}
		});
		addView(mMenuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void addMenuItem(Context context, int id, int icon) {
		IconButton item = new IconButton(context);
		item.setId(id);
		item.setIcon(icon);
		mMenu.addItem(item);
	}

	public void setListener(LiterActionListener listener) {
		mListener = listener;
	}

	private int centerX() {
		return mMenuButton.getLeft() + mMenuButton.getWidth() / 2;
	}

	private int centerY() {
		return mMenuButton.getTop() + mMenuButton.getHeight() / 2;
	}

	public void openMenu() {
		mMenuOpen = true;
		mMenu.setVisibility(View.VISIBLE);
		mMenu.enableItems(centerX(), centerY());
		mMenu.expand(centerX(), centerY());
	}

	public boolean isMenuOpen() {
		return mMenuOpen;
	}

	public void closeMenu() {
		mMenuOpen = false;
		mMenu.collapse(centerX(), centerY());
		mMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mMenuButton.layoutInParent(this);
	}
}
