/*
 * Lays out setting cards as a vertical list. Each card holds a panel with a title row and a
 * content row, with a themed divider drawn under the title. SettingCardView wraps a
 * SettingPanelView, and the panel wraps its title text in ItemTitleView and the caller's view in
 * ItemContentView; both wrappers are ClickableOverlay containers. Every card gets the same spacing
 * margin on all four sides.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;

import unnamed.ClickableOverlay;
import unnamed.ThemedLinearLayout;
import unnamed.ViewUtils;

public class SettingListView2 extends ThemedLinearLayout {

	static class SettingPanelView extends ThemedLinearLayout {

		/**
		 * Holds the caller's content view at full width, with the item horizontal margin on both
		 * sides and no vertical margin. The content description marks it as the content part.
		 */
		class ItemContentView extends ClickableOverlay {
			public ItemContentView(Context context, View contentView) {
				super(context);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = 0;
				params.bottomMargin = 0;
				params.leftMargin = params.rightMargin = ThemeTextSizes.getItemHorizontalMargin();

				this.addView(contentView, params);
				this.setContentDescription("content");
			}

		};

		class ItemTitleView extends ClickableOverlay {
			private static final int TITLE_PADDING = 15;
			TextView titleText;

			public ItemTitleView(Context context, String title) {
				super(context);
				createTitle(context, title);
				setWillNotDraw(false);
				this.setContentDescription("title");
				applyTheme();
			}

			private void createTitle(Context context, String title) {
				this.titleText = new TextView(context);
				this.titleText.setText(title);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// The title text sits at the item horizontal margin, with 15 dp above and below
				// it.
				params.leftMargin = ThemeTextSizes.getItemHorizontalMargin();
				params.topMargin = params.bottomMargin = ViewUtils.dpToPx(context,
						TITLE_PADDING);

				this.addView(titleText, params);
			}

			private void applyTheme() {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ThemeTextSizes.getPanelTitleTextSize());
				titleText.setTextColor(LeTheme
						.getColor("Settings_DebugContentView_PanelTitle_TextColor"));
			}

			public void onThemeChanged() {
				applyTheme();
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Children are measured normally, then the height is forced to getPanelTitleHeight
				// whatever the text needs. The panel's onDraw places the divider at this height.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				int h = ThemeTextSizes.getPanelTitleHeight();
				this.setMeasuredDimension(getMeasuredWidth(), h);
			}
		}

		ItemTitleView titleView;
		ItemContentView contentView;

		private int paddingLeft;
		private int paddingRight;
		private Drawable divider;

		public SettingPanelView(Context context, String title, View contentView) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);

			// Dimensions and views are set up before applyTheme, which loads the divider that
			// onDraw needs, along with the background color.
			loadDimens(context);
			createViews(context, title, contentView);
			applyTheme();
		}

		private void loadDimens(Context context) {
			paddingLeft = ThemeTextSizes.getDividerLeftPadding();
			paddingRight = ThemeTextSizes.getDividerRightPadding();
		}

		private void createViews(Context context, String title,
				View contentView) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			titleView = new ItemTitleView(context, title);
			this.addView(titleView, params);

			this.contentView = new ItemContentView(context, contentView);
			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			this.addView(this.contentView, params);
		}

		private void applyTheme() {
			// Reloaded on every theme change, so onDraw always uses the current theme's divider.
			divider = LeTheme.getDrawable("divide_line");
			this.setBackgroundColor(LeTheme
					.getColor("Settings_DebugContentView_BackgroundColor"));
		}

		public void onThemeChanged() {
			applyTheme();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The divider is drawn at the bottom edge of the title row, inset by the left and
			// right divider paddings and as tall as the drawable's intrinsic height. onDraw runs
			// before the children are drawn, so a child painting over that strip covers it.
			final int left = paddingLeft;
			final int top = titleView.getMeasuredHeight();
			divider.setBounds(left, top, getMeasuredWidth() - paddingRight, top
					+ divider.getIntrinsicHeight());

			divider.draw(canvas);
		}
	}

	static class SettingCardView extends ClickableOverlay {

		SettingPanelView itemView;

		public SettingCardView(Context context, String title, View contentView) {
			super(context);

			// A card is a ClickableOverlay holding one full-width panel built from the title and
			// content view.
			itemView = new SettingPanelView(context, title, contentView);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			addView(itemView, params);
		}

		public void setTitle(String title) {
		}
	}

	public SettingListView2(Context context, ArrayList<SettingCardView> items) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		addItems(items);
	}

	/**
	 * A null list adds nothing; otherwise cards are added in list order.
	 */
	private void addItems(ArrayList<SettingCardView> items) {
		if (items == null)
			return;

		for (int i = 0; i < items.size(); i++) {
			addItemWithMargin(items.get(i), i == items.size() - 1);
		}
	}

	private void addItemWithMargin(SettingCardView item, boolean isLastItem) {
		// LinearLayout margins do not collapse, so neighbouring cards are separated by twice this
		// spacing, while the list's outer edges get it once.
		final int itemMargin = ThemeTextSizes.getSpacing(2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.rightMargin = itemMargin;
		params.leftMargin = itemMargin;
		params.topMargin = itemMargin;
		params.bottomMargin = itemMargin;

		addView(item, params);
	}
}
