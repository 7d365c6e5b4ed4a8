/*
 * Draws one row of the history list: a themed background, a bottom divider, and the entry's title
 * and URL, each cut to fit one line. A check box appears only while the shared
 * LeHistoryManager.sIsInManage flag is set. The constructor creates the paints before
 * initResources sets their sizes and colors, and onThemeChanged runs initResources again.
 * setItemModel binds an entry and syncs the check box. A tap either toggles selection or hands the
 * entry to the history view's listener, while a long tap switches the manager into manage mode.
 * Each selection change is written back to the entry and refreshes the history view's buttons,
 * select-all state and selected count.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.DensityUtils;
import unnamed.LabeledCheckBox;
import unnamed.ThemedView;

public class HistoryItemView extends ThemedView implements View.OnClickListener, View.OnLongClickListener, LabeledCheckBox.OnCheckedChangeListener {
	/**
	 * Check box side in dp, converted to pixels in onMeasure.
	 */
	private static final int CHECKBOX_SIZE = 22;
	
	/**
	 * Entry being drawn; the adapter sets it through setItemModel, and it is replaced whenever the
	 * row is recycled.
	 */
	private HistoryItem itemModel;
	
	/**
	 * Both baselines are y offsets inside the row, computed again on each theme change in
	 * initResources.
	 */
	private int titleBaseline;
	private int urlBaseline;
	private Paint titlePaint;
	private Paint urlPaint;
	private int titleColor;
	private int titleFocusedColor;
	private int urlColor;
	private int urlFocusedColor;
	
	private int checkBoxGap;
	private int paddingLeft;
	private int paddingRight;
	private LabeledCheckBox checkBox;
	
	private Drawable dividerDrawable;
	private Drawable itemBackground;
	
	/**
	 * Order matters: initResources sets text sizes on the paints that initPaints creates, so
	 * running it first would hit null paints.
	 */
	public HistoryItemView(Context context) {
		super(context);
		
		initPaints();
		initViews();
		initResources();
	}
	
	private void initPaints() {
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		urlPaint = new Paint();
		urlPaint.setAntiAlias(true);
	}
	
	private void initViews() {
		checkBox = new LabeledCheckBox(getContext());
		checkBox.setCheckBoxListener(this);
		
		checkBox.setFocusable(true);
		addView(checkBox);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}
	
	private void initResources() {
		dividerDrawable = LeTheme.getDrawable("divide_line");
		checkBoxGap = ThemeTextSizes.getSpacing(3);
		paddingLeft = ThemeTextSizes.getListPadding();
		itemBackground = LeTheme.getDrawable("history_item_bg");
		// With this view as callback, state changes on the background reach invalidateDrawable
		// below, which redraws the row.
		itemBackground.setCallback(HistoryItemView.this);
		paddingRight = ThemeTextSizes.getListPadding();

		int itemHeight = ThemeTextSizes.getListItemHeight();
		int spacing = ThemeTextSizes.getLineSpacing();
		// The title baseline centers the two-line block (normal text, sub text and spacing) in the
		// row height, and the URL baseline sits one spacing plus the small text size below it;
		// e.g. a title baseline of 30, spacing 4 and small size 12 give a URL baseline of 46.
		titleBaseline = TextMeasureUtils.getCenteredTop(itemHeight, LeThemeOldApi.getTextPaint(),
				LeThemeOldApi.getSubTextPaint(), spacing);
		urlBaseline = titleBaseline + spacing + ThemeTextSizes.getSmallTextSize();

		titleColor = LeTheme.getColor("HistoryListItem_Title_TextColor");
		titleFocusedColor = LeTheme.getColor("HistoryListItem_Title_TextColor_Focused");
		urlColor = LeTheme.getColor("HistoryListItem_Url_TextColor");
		urlFocusedColor = LeTheme.getColor("HistoryListItem_Url_TextColor_Focused");
		titlePaint.setTextSize(ThemeTextSizes.getNormalTextSize());
		urlPaint.setTextSize(ThemeTextSizes.getSmallTextSize());
	}
	public HistoryItem getItemModel() {
		return itemModel;
	}
	public void setItemModel(HistoryItem itemModel) {
		// Models are compared with equals, so passing an equal entry again skips the check-box
		// sync, relayout and redraw.
		if (this.itemModel == null || !this.itemModel.equals(itemModel)) {
			this.itemModel = itemModel;
			updateCheckState();
			postInvalidate();
		}
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		
		initResources();
	}
		
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec, while height is always the theme's list item height,
		// whatever the spec mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = ThemeTextSizes.getListItemHeight();
		
		// The check box is measured only in manage mode, matching updateCheckState, which hides it
		// with GONE outside that mode.
		if(LeHistoryManager.sIsInManage){
			int checkBoxSize = DensityUtils.dipToPx(getContext(), CHECKBOX_SIZE);
			DensityUtils.measureExactly(checkBox, checkBoxSize, checkBoxSize);
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(LeHistoryManager.sIsInManage){
			int checkBoxLeft = ThemeTextSizes.getListPadding();
			// Centers the box vertically; e.g. a 64 px row and a 44 px box give a top of 10.
			int checkBoxTop = (this.getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
			DensityUtils.layoutAt(checkBox, checkBoxLeft, checkBoxTop);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Passes pressed and focused states on to the background so it shows the matching look.
		itemBackground.setState(getDrawableState());
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateDrawable(who);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/* bg for item: call item_bg*/
		int dividerHeight = LeTheme.getDrawable("divide_line").getIntrinsicHeight();
		// In the dark theme no background is drawn; otherwise it stops one divider height above
		// the bottom, leaving that strip to the divider.
		if (!LeThemeManager.getInstance().isDarkTheme()){
			itemBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - dividerHeight);
			itemBackground.draw(canvas);
		}
		
		// Focus switches both the title color and the URL color.
		if (isFocused()) {
			titlePaint.setColor(titleFocusedColor);
			urlPaint.setColor(urlFocusedColor);
		} else {
			titlePaint.setColor(titleColor);
			urlPaint.setColor(urlColor);
		}
		
		// Text starts after the left padding and, in manage mode, also after the check box and its
		// gap.
		int outerX = paddingLeft;
		if(LeHistoryManager.sIsInManage){
			outerX += checkBox.getMeasuredWidth() + checkBoxGap;
		}
		
		
		int dividerTop = getMeasuredHeight() - dividerDrawable.getIntrinsicHeight();
		// Dirty entries get an extra divider piece across the left padding, so together with the
		// main divider the line spans the full width.
		if (itemModel.isDirty()) {
			dividerDrawable.setBounds(0, dividerTop, ThemeTextSizes.getListPadding(), dividerTop + dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}
		dividerTop = getMeasuredHeight() - dividerDrawable.getIntrinsicHeight();
		dividerDrawable.setBounds(paddingLeft, dividerTop, getMeasuredWidth(), dividerTop + dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);
		
		if (itemModel != null) {
			// Width left for ellipsizing; e.g. width 720 with padding 32 on each side leaves 656,
			// and in manage mode a 66 px box and 12 px gap bring it down to 578.
			int restrictWidth = getMeasuredWidth() - paddingRight - paddingLeft;
			if(LeHistoryManager.sIsInManage){
				restrictWidth = restrictWidth - checkBoxGap - checkBox.getMeasuredWidth();
			}
			
			int startY = titleBaseline;
			canvas.drawText(TextMeasureUtils.ellipsizeEnd(itemModel.getTitle(), titlePaint, restrictWidth), outerX, startY, titlePaint);
			startY = urlBaseline ;
			canvas.drawText(TextMeasureUtils.ellipsizeEnd(itemModel.getUrl(), urlPaint, restrictWidth), outerX, startY, urlPaint);
		}
	}

	@Override
	public void onClick(View view) {
		// In manage mode a tap toggles selection; otherwise the entry goes to the listener held by
		// the history view.
		if (LeHistoryManager.sIsInManage) {
			toggleChecked();
		} else {
			HistoryListener listener = LeHistoryManager.getInstance().getHistoryView().getHistoryListener();
			if (listener != null) {
				listener.onItemClick(itemModel);
			}
		}
	}
	
	/**
	 * Calls onCheckedChanged itself so the entry and the history view's counts follow the new
	 * state.
	 */
	public void toggleChecked() {
		boolean isCheck = checkBox.isChecked();
		isCheck = !isCheck;
		checkBox.setChecked(isCheck);
		onCheckedChanged(isCheck);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// In manage mode the long press is left unconsumed; otherwise earlier checks are cleared
		// before manage mode starts, and the event is tracked.
		boolean sIsInManage = LeHistoryManager.sIsInManage;
		if (sIsInManage) {
			return false;
		}
		LeHistoryManager.getInstance().clearAllChecked();
		LeHistoryManager.getInstance().enterManageStatus();
		trackLongClick();
		return true;
	}
	
	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Selection is stored on the entry, and updateCheckState reads it back when a recycled row
		// is rebound.
		itemModel.setSelected(isChecked);
		
		HistoryView historyView = LeHistoryManager.getInstance().getHistoryView();
		if (historyView != null ) {
			historyView.updateButtons();
			historyView.updateSelectAllState();
			historyView.updateSelectedCount();
		}
	}
	
	/**
	 * Runs on every rebind; requestLayout is needed because the check box's visibility decides
	 * what onMeasure and onLayout handle.
	 */
	private void updateCheckState() {
		if (LeHistoryManager.sIsInManage) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(itemModel.isSelected());
		} else {
			checkBox.setVisibility(View.GONE);
		}
		requestLayout();
	}
	
	private static void trackLongClick() {
		LeStatisticsManager.trackEvent("history_item", "longclick", null, 0);
	}

}
