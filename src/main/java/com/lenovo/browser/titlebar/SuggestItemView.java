/*
 * Draws one row of the title-bar suggestion list from a SuggestItemModel and handles its buttons.
 * The constructor builds paints and sizes, adds either an action button (AppDownload and LiterApp
 * rows) or an icon button (every other row), starts a cover load for app rows, then applies the
 * theme. setItemModel rebinds a recycled row: it swaps the buttons when the type or text changed
 * and always rebuilds the highlighted title layout. onDraw picks a painter by type, the cover
 * callbacks store a scaled bitmap and ask for a redraw, and onClick opens, downloads or navigates
 * for app rows, or copies the row into the visible input bar.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ScreenUtils;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.CoverLoader;
import unnamed.IconButton;
import unnamed.TextButton;
import unnamed.ViewUtils;

public class SuggestItemView extends BaseFrameView implements View.OnClickListener,
        CoverLoader.CoverLoadListener {

    /**
     * These sizes are in dp and are turned into pixels with ViewUtils.dipToPx where used.
     * BUTTON_WIDTH and BUTTON_HEIGHT also fix ItemButton's measured size.
     */
    private static final int TEXT_TOP_OFFSET = 9;
    private static final int ICON_MARGIN_SMALL = 12;
    private static final int SUBTITLE_TOP = 31;
    private static final int ICON_SIZE = 32;
    private static final int COVER_SIZE = 32;
    private static final int BUTTON_HEIGHT = 30;
    private static final int BUTTON_WIDTH = 54;
    private static final int PADDING = 16;
    private static final int LINE_WIDTH = 1;
	/**
	 * The row's current data. setItemModel replaces it when the list recycles this view.
	 */
	protected SuggestItemModel itemModel;
	private Drawable backgroundDrawable;

	/**
	 * Pixel width of the right-hand button, set in onThemeChanged. Measure, layout and the title
	 * width budget all reserve this width.
	 */
	private int buttonWidth;
	protected int paddingStart;
	protected int iconMargin;
	private int iconTopOffset;
	private int suggestItemHeight;
	/**
	 * Title width budget computed in updateTitleLayout and reused by drawIconRow and
	 * drawSearchRow.
	 */
	protected int textMaxWidth;
	protected int iconSize;
	private int coverSize;

	protected Drawable dividerDrawable;
	protected Drawable searchIconDrawable;
	protected Drawable inputUrlIcon;
	protected Spannable titleSpannable;
	private Drawable historyIconDrawable;
	private Drawable bookmarkIconDrawable;
	private Drawable webIconDrawable;
	private Drawable defaultSearchAppIcon;
	private ForegroundColorSpan selectColorSpan;
	private TextPaint textPaint;
	/**
	 * Built in updateTitleLayout and drawn by drawIconRow, so setItemModel must run before an icon
	 * row is drawn.
	 */
	private StaticLayout descriptionLayout;
	private SearchTitleBar searchTitleBar;
	private SuggestTitleBar2 suggestTitleBar;
	private Paint iconPaint;

	protected ItemButton actionButton;
	protected IconButton iconButton;
	private CoverLoader coverLoader;
	/**
	 * Cover scaled to coverSize. While it is null, the app rows draw the default search-app icon
	 * instead.
	 */
	private Bitmap coverBitmap;
	private int itemHeight;

	public SuggestItemView(Context context, SuggestItemModel model) {
		super(context);
		itemModel = model;

		// ViewGroups skip onDraw by default. This turns drawing on so the row paints its own icons
		// and text.
		setWillNotDraw(false);

		// The order matters: onThemeChanged styles actionButton and sets iconPaint's filter, so
		// the paints and buttons must exist before it runs.
		initPaints();
		initActionViews();
		initCoverLoader();
		setFocusable(true);
		onThemeChanged();
	}

    private void initCoverLoader() {
        // Only AppDownload and LiterApp rows load a cover, and only while no bitmap is held.
        // refreshActionViews clears coverBitmap first, so a rebound row loads its own cover.
        if(coverBitmap == null && (isAppDownload() | isLiterApp())) {
        	coverLoader = new CoverLoader(getContext(), itemModel.getCoverDirectory(), itemModel.getCoverFileName(), itemModel.getCoverUrl(), 
        			false);
        	coverLoader.setListener(this);
        	coverLoader.load();
        }
    }

	private void initPaints() {
		selectColorSpan = new ForegroundColorSpan(LeThemeOldApi.getSelectColor());
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(ThemeTextSizes.getSuggestSubTextSize());
		textPaint.setColor(LeThemeOldApi.getSubTextColor());
		itemHeight = ThemeTextSizes.getAppItemHeight();
		// onMeasure uses it as the row height for non-app rows.
		suggestItemHeight = ThemeTextSizes.getSuggestItemHeight();
		// iconTopOffset is LINE_WIDTH (1dp), a small downward nudge for the app icon and cover.
		iconTopOffset = ViewUtils.dipToPx(getContext(), LINE_WIDTH);
		iconMargin = ViewUtils.dipToPx(getContext(), ICON_MARGIN_SMALL);
		iconSize = ViewUtils.dipToPx(getContext(), ICON_SIZE);
		paddingStart = ViewUtils.dipToPx(getContext(), PADDING);
		coverSize = ViewUtils.dipToPx(getContext(), COVER_SIZE);

		bookmarkIconDrawable = LeTheme.getDrawable("suggest_bookmark_icon");
		webIconDrawable = LeTheme.getDrawable("suggest_web_icon");
		searchIconDrawable = LeTheme.getDrawable("suggest_search_icon");
		inputUrlIcon = LeTheme.getDrawable("suggest_web_icon");

		defaultSearchAppIcon = LeTheme.getDrawable("suggest_search_app_default_icon");

		iconPaint = new Paint();
	}

	private void initActionViews() {
		iconButton = new IconButton(getContext());
		iconButton.setNormalColor(getResources().getColor(R.color.suggest_item_icon_button));
		iconButton.setPressedColor(getResources().getColor(
				R.color.suggest_item_icon_button_pressed));
		actionButton = new ItemButton(getContext(), "", BUTTON_WIDTH, BUTTON_HEIGHT, true);

        // Exactly one of the two buttons becomes a child here. refreshActionViews keeps it that
        // way when the row is rebound.
        if (isAppDownload()) {
            if (isDownloadInstalled()) {
                actionButton.setText(R.string.download_open);
            } else {
                actionButton.setText(R.string.to_download);
            }
            actionButton.setOnClickListener(this);
            addView(actionButton);
        } else if (isLiterApp()) {
        	actionButton.setSpecialStyle(false);
            actionButton.setText(R.string.download_open);
            actionButton.setOnClickListener(this);
            addView(actionButton);
        } else {// 默认iconButton
            iconButton.setOnClickListener(this);
            addView(iconButton);
        }
	}

	@Override
	public void onThemeChanged() {
		dividerDrawable = LeTheme.getDrawable("divide_line");

		// Small screens use button text size index 0, other screens index 1.
		if (ScreenUtils.isSmallScreen(getContext())) {
			actionButton.setTextSize(ThemeTextSizes.getButtonTextSize(0));
		} else {
			actionButton.setTextSize(ThemeTextSizes.getButtonTextSize(1));
		}
		
		// In the dark theme, iconPaint draws the cover bitmap at half brightness. In other themes
		// it draws it unfiltered.
		if(LeThemeManager.getInstance().isDarkTheme()) {
			iconPaint.setColorFilter(ColorFilterUtils.createBrightnessFilter(0.5f));
		} else {
			iconPaint.setColorFilter(null);
		}

		historyIconDrawable = LeTheme.getDrawable("suggest_history_icon");

		iconButton.setIcon(LeTheme.getDrawableWithStateColor("up_to_screen",
				"common_icon"));

		backgroundDrawable = LeTheme.getDrawable("common_item_bg");
		buttonWidth = ViewUtils.dipToPx(getContext(), BUTTON_WIDTH);
		ViewUtils.setViewBackground(this, backgroundDrawable);
	}

	public SuggestItemModel getItemModel() {
		return itemModel;
	}

	public void setItemModel(SuggestItemModel model) {
		// isItemChanged compares type and text with !=, that is, by String reference. The button
		// refresh therefore runs unless both are the very same objects as before.
		boolean hasType = isItemChanged(model);
		itemModel = model;

		if (hasType) {
			refreshActionViews();
		}

		// The title layout is rebuilt on every bind, changed or not, because the display text and
		// highlight come from the new model.
		updateTitleLayout();
		postInvalidate();
	}

	private boolean isItemChanged(SuggestItemModel model) {
		return model.getType() != itemModel.getType()
				|| model.getText() != itemModel.getText();
	}

    private void refreshActionViews() {
        // Clearing the old cover keeps the previous app's image off this row and lets
        // initCoverLoader start a fresh load.
        coverBitmap = null;
        initCoverLoader();
        if (isAppDownload() || isLiterApp()) {
            if (indexOfChild(iconButton) >= 0) {
                removeView(iconButton);
            }
            
            if (isAppDownload()) {
            	// AppDownload buttons use the special style and read "open" or "download" by
            	// install state. LiterApp buttons use the plain style and always read "open".
            	actionButton.setSpecialStyle(true);
                if (isDownloadInstalled()) {
                    actionButton.setText(R.string.download_open);
                } else {
                    actionButton.setText(R.string.to_download);
                }
			}
            
            if(isLiterApp()) {
            	actionButton.setSpecialStyle(false);
            	actionButton.setText(R.string.download_open);
            }

            if (indexOfChild(actionButton) < 0) {
                actionButton.setOnClickListener(this);
                addView(actionButton);
            }
        } else {
            // When the row changes from an app type to any other type, the action button is
            // swapped for the icon button. If the action button was absent, the icon button is
            // already the child.
            if (indexOfChild(actionButton) >= 0) {
                removeView(actionButton);
                iconButton.setOnClickListener(this);
                addView(iconButton);
            }
        }
    }

	private void updateTitleLayout() {
		// This is the width left for the title after the icon, one icon margin, padding on both
		// sides and the button. At density 1 with a 360 px row: 360 − 32 − 12 − 32 − 54 = 230 px.
		textMaxWidth = getMeasuredWidth() - iconSize - iconMargin * 1 - paddingStart
				* 2 - buttonWidth;
		String displayString = TextMeasureUtils.ellipsizeEnd(
				itemModel.getDisplayText(), textPaint, textMaxWidth);
		titleSpannable = new SpannableString(displayString);

		// setSpan throws for a range past the string's end. So the highlight is applied only when
		// its end still fits in the ellipsized string, and a match cut off by the ellipsis stays
		// uncoloured.
		if (itemModel.highlighted && itemModel.getHighlightText().length() > 0) {
			if (itemModel.getHighlightEnd() <= displayString.length()) {
				titleSpannable.setSpan(selectColorSpan,
						itemModel.getHighlightStart(),
						itemModel.getHighlightEnd(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// This layout shares textPaint, so the colour drawIconRow sets on the layout's paint also
		// changes textPaint.
		descriptionLayout = new StaticLayout(titleSpannable, textPaint,
				getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the parent spec whatever its mode. The height is fixed by the row
		// kind: itemHeight for app rows, suggestItemHeight otherwise.
		int myWidth = MeasureSpec.getSize(widthMeasureSpec);
		int myHeight = 0;
		if (isAppDownload() || isLiterApp()) {
			myHeight = itemHeight;
			// Whatever spec is passed here, ItemButton's own onMeasure reports BUTTON_WIDTH by
			// BUTTON_HEIGHT dp.
			ViewUtils.measureExactly(actionButton, buttonWidth, myHeight);
		} else {
			myHeight = suggestItemHeight;
			ViewUtils.measureExactly(iconButton, buttonWidth, suggestItemHeight);
		}
		setMeasuredDimension(myWidth, myHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    if (isAppDownload() || isLiterApp()) {
	        // The action button sits paddingStart in from the right edge and is centred
	        // vertically. The icon button in the other branch sits flush right.
	        int buttonLeft = getMeasuredWidth() - buttonWidth - paddingStart;
	        int buttonTop = (getMeasuredHeight() - actionButton.getMeasuredHeight()) / 2;
	        ViewUtils.layoutAt(actionButton, buttonLeft, buttonTop);
	    } else {
	        int iconButtonLeft = getMeasuredWidth() - iconButton.getMeasuredWidth();
	        int iconButtonTop = (getMeasuredHeight() - iconButton.getMeasuredHeight()) / 2;
	        ViewUtils.layoutAt(iconButton, iconButtonLeft, iconButtonTop);
	    }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight()
				- dividerDrawable.getIntrinsicHeight());
		if (itemModel != null) {
			// getType returns "" instead of null, so these equals calls also work for a row with
			// no type. Such a row, or any unknown type, gets only the divider. SuggestUrl and Navi
			// share the web icon.
			if (itemModel.getType().equals("SuggestUrl")) {
				drawIconRow(canvas, webIconDrawable);
			} else if (itemModel.getType().equals("History")) {
				drawIconRow(canvas, historyIconDrawable);
			} else if (itemModel.getType().equals("Bookmark")) {
				drawIconRow(canvas, bookmarkIconDrawable);
			} else if (itemModel.getType().equals("InputUrl")) {
				drawIconRow(canvas, inputUrlIcon);
			} else if (itemModel.getType().equals("Navi")) {
				drawIconRow(canvas, webIconDrawable);
			} else if (isAppDownload()) {
                drawDownloadRow(canvas);
			} else if (itemModel.getType().equals("Search")) {
				drawSearchRow(canvas);
			} else if (itemModel.getType().equals("LiterApp")) {
			    drawLiterAppRow(canvas);
			}
		}

		// The divider fills the bottom intrinsic-height pixels, from the themed left inset to the
		// right edge.
		int dividerTop = getMeasuredHeight() - dividerDrawable.getIntrinsicHeight();
		dividerDrawable.setBounds(ThemeTextSizes.getDividerLeft(), dividerTop, getMeasuredWidth(), dividerTop
				+ dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);
	}
	
	private void drawLiterAppRow(Canvas canvas) {
		Paint textPaint = LeThemeOldApi.getTextPaint();
        Paint subPaint = LeThemeOldApi.getSubTextPaint();
        int left = paddingStart;
        // The top comes from the default icon's intrinsic height plus the 1dp offset. The cover is
        // scaled into an iconSize square at the same spot, so a loaded cover lines up with the
        // placeholder.
        final int top = (getMeasuredHeight() - defaultSearchAppIcon.getIntrinsicHeight()) / 2 
        		+ iconTopOffset;
        RectF coverRectF = new RectF(left, top, left + iconSize, top + iconSize);
        if(coverBitmap!=null){
        	canvas.drawBitmap(coverBitmap, null, coverRectF, iconPaint);
        	coverLoader.onBitmapDrawn();
        }else {
        	ViewUtils.drawDrawable(canvas, defaultSearchAppIcon, left, top);
        }

        if (itemModel == null) {
            return;
        }

        // The title baseline is at half the row height, and the subtitle baseline is one text size
        // lower. At density 1 with a 360 px row: titleLeft = 32 + 12 + 16 = 60, and the width
        // budget is 360 − 60 − 12 − 54 = 234 px.
        int titleLeft = iconSize + iconMargin + paddingStart;
        int titleTop = getMeasuredHeight() / 2;
        int titleMaxWidth = this.getMeasuredWidth() - titleLeft - iconMargin
                - actionButton.getMeasuredWidth();
        String title = TextMeasureUtils.ellipsizeEnd(
                itemModel.getText(), textPaint, titleMaxWidth);

        if (isFocused()) {
            canvas.drawText(title, titleLeft, titleTop, LeThemeOldApi.getTextFocusPaint());
        } else {
            canvas.drawText(title, titleLeft, titleTop, textPaint);
        }

        int subLeft = titleLeft;
        int subTop = titleTop + (int) textPaint.getTextSize();
        // The subtitle is the display text: the URL unless setDisplayUrl set something else. It is
        // measured with the title paint.
        String url = TextMeasureUtils.ellipsizeEnd(
        		itemModel.getDisplayText(), LeThemeOldApi.getTextPaint(), titleMaxWidth);

        if (isFocused()) {
            canvas.drawText(url, subLeft, subTop, LeThemeOldApi.getSubTextFocusPaint());
        } else {
            canvas.drawText(url, subLeft, subTop, subPaint);
        }
	}

	private void drawIconRow(Canvas canvas,Drawable icon) {
        if (isPressed()) {
            LeThemeOldApi.getIconPressPaint();
		} else if (isFocused()) {
			LeThemeOldApi.getIconFocusPaint();
		} else {
            LeThemeOldApi.getIconPaint().setColorFilter(ColorFilterUtils.createTintFilter(
            		LeTheme.getColor("common_suggest_icon")));
		}

        int iconDrawLeft = paddingStart;
		// The icon is centred vertically. The title baseline is TEXT_TOP_OFFSET dp plus the text
		// size, and the description layout starts SUBTITLE_TOP dp from the top.
		int iconDrawTop = (getMeasuredHeight() - icon.getIntrinsicHeight()) / 2;
		ViewUtils.drawDrawable(canvas, icon, iconDrawLeft, iconDrawTop);

		int textDrawLeft = iconSize + iconMargin + paddingStart;
		int textDrawBottom = (int) (ViewUtils.dipToPx(getContext(), TEXT_TOP_OFFSET) + LeThemeOldApi
				.getTextPaint().getTextSize());
        String title = TextMeasureUtils.ellipsizeEnd(itemModel.getText(),
        		LeThemeOldApi.getTextPaint(), textMaxWidth);
		if (isFocused()) {
			canvas.drawText(title, textDrawLeft, textDrawBottom,
					LeThemeOldApi.getTextFocusPaint());
		} else {
			canvas.drawText(title, textDrawLeft, textDrawBottom,
					LeThemeOldApi.getTextPaint());
		}

		int descriptionDrawLeft = iconSize + iconMargin + paddingStart;
		int descriptionDrawTop = ViewUtils.dipToPx(getContext(), SUBTITLE_TOP);
		canvas.save();
		canvas.translate(descriptionDrawLeft, descriptionDrawTop);
		// The layout's paint is recoloured on every draw, so focus changes show without rebuilding
		// the layout.
		if (isFocused()) {
			descriptionLayout.getPaint().setColor(
					LeThemeOldApi.getFocusColor());
		} else {
			descriptionLayout.getPaint().setColor(
					LeThemeOldApi.getSubTextColor());
		}
		descriptionLayout.draw(canvas);
		canvas.restore();
	}

    private void drawDownloadRow(Canvas canvas) {
        Paint textPaint = LeThemeOldApi.getTextPaint();
        Paint subPaint = LeThemeOldApi.getSubTextPaint();
        int left = paddingStart;
        final int top = (getMeasuredHeight() - defaultSearchAppIcon.getIntrinsicHeight()) / 2 
        		+ iconTopOffset;
        RectF coverRectF = new RectF(left, top, left + iconSize, top + iconSize);
        if(coverBitmap!=null){
        	canvas.drawBitmap(coverBitmap, null, coverRectF, iconPaint);
        	coverLoader.onBitmapDrawn();
        }else {
        	ViewUtils.drawDrawable(canvas, defaultSearchAppIcon, left, top);
        }

        if (itemModel == null) {
            return;
        }

        int titleLeft = iconSize + iconMargin + paddingStart;
        int titleTop = getMeasuredHeight() / 2;
        int titleMaxWidth = this.getMeasuredWidth() - titleLeft - iconMargin
                - actionButton.getMeasuredWidth();
        String title = TextMeasureUtils.ellipsizeEnd(
                itemModel.getText(), textPaint, titleMaxWidth);

        if (isFocused()) {
            canvas.drawText(title, titleLeft, titleTop, LeThemeOldApi.getTextFocusPaint());
        } else {
            canvas.drawText(title, titleLeft, titleTop, textPaint);
        }

        int subLeft = titleLeft;
        int subTop = titleTop + (int) textPaint.getTextSize();
		// For download rows the subtitle is the package size from the model, formatted by
		// Android's Formatter into a unit string.
		String url = TextMeasureUtils.ellipsizeEnd(Formatter.formatFileSize(getContext(),
                itemModel.getSize()), LeThemeOldApi.getTextPaint(), titleMaxWidth);
        if (isFocused()) {
            canvas.drawText(url, subLeft, subTop, LeThemeOldApi.getSubTextFocusPaint());
        } else {
            canvas.drawText(url, subLeft, subTop, subPaint);
        }
    }

	protected void drawSearchRow(Canvas canvas) {
		int measuredHeight = getMeasuredHeight();
		int left = paddingStart;
		// Search rows have a single line: the search icon centred vertically and the query text on
		// a baseline centred in the row height.
		int top = (getMeasuredHeight() - searchIconDrawable.getIntrinsicHeight()) / 2;
		ViewUtils.drawDrawable(canvas, searchIconDrawable, left, top);

		if (itemModel == null) {
			return;
		}

		int drawX = iconSize + iconMargin + paddingStart;
		int drawY = TextMeasureUtils.getCenteredY(getHeight(), LeThemeOldApi.getTextPaint());

		String title = TextMeasureUtils.ellipsizeEnd(itemModel.getText(), LeThemeOldApi.getTextPaint(),
				textMaxWidth);
		if (isFocused()) {
			canvas.drawText(title, drawX, drawY, LeThemeOldApi.getTextFocusPaint());
		} else {
			canvas.drawText(title, drawX, drawY, LeThemeOldApi.getTextPaint());
		}
	}

	@Override
	public void onCoverRefreshed(Bitmap bitmap) {
		// Both cover callbacks scale the bitmap to a coverSize square and schedule a redraw with
		// postInvalidate, which may be called off the UI thread.
		coverBitmap = LeBitmapUtil.getSuitCoverBitmap(bitmap, coverSize, coverSize);
		postInvalidate();
	}

	@Override
	public void onCoverLoaded(Bitmap bitmap) {
		coverBitmap = LeBitmapUtil.getSuitCoverBitmap(bitmap, coverSize, coverSize);
		postInvalidate();
	}

	@Override
	public void onCoverStatusChanged(byte b) {}

	@Override
	public void onCoverLoadedWithKey(String k, Bitmap b) {}

	@Override
	public void onClick(View v) {
		// For the action button: LiterApp rows open their URL in the home window or in the current
		// explore window. Installed AppDownload rows launch the package. Otherwise the APK
		// download starts with the model's URL, text and size, and a statistics event records it.
		if (v.equals(actionButton)) {
			if (isLiterApp()) {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
				if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
					LeControlCenter.getInstance().goUrl(itemModel.getUrl());
				} else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
					LeControlCenter.getInstance().goUrlInCurrentWindow(itemModel.getUrl());
				}
			} else if (isDownloadInstalled() && itemModel != null) {
                AppUtils.launchApp(itemModel.getPackageName());
            } else {
                LeDownloadManager.getInstance().download(itemModel.getDownloadUrl(),
	            		itemModel.getText(), "", itemModel.getDownloadUrl(),
	            		"application/vnd.android.package-archive", 
	            		Long.valueOf(itemModel.getSize()).longValue(),
	            		"", true);
                LeControlCenter.getInstance().backFullScreenAndHideInput();
                LeStatisticsManager.trackEvent("app_search_download", "click",
                		itemModel.getText(), 0);
            }
        } else if (v.equals(iconButton)) {
            // The icon button copies the row into whichever input bars are shown. The search panel
            // always gets the text; the suggest bar gets the text for Search rows and the URL
            // otherwise. Each bar then takes focus with the cursor at the end.
            LeSuggestManager suggestManager = LeSuggestManager.getInstance();
            SuggestTitleBarView suggestView = suggestManager.getSuggestView();

            LeSearchManager searchManager = LeSearchManager.getInstance();
            SearchPanel searchView = searchManager.getSearchView();

            String type = itemModel.getType();
            if (null != searchView && searchView.isShown()) {
                searchTitleBar = searchView.getTitlebar();
                searchTitleBar.setText(itemModel.getText());
                searchTitleBar.focusInput();
                if (null != searchTitleBar.getEditTextView()) {
                	StringUtils2.moveCursorToEnd(searchTitleBar.getEditTextView());
                }
            }

            if (null != suggestView && suggestView.isShown()) {
                suggestTitleBar = suggestView.getSuggestTitlebar();
                if (type.equals("Search")) {
                    suggestTitleBar.setText(itemModel.getText());
                } else {
                    suggestTitleBar.setText(itemModel.getUrl());
                }
                suggestTitleBar.focusInput();
                if (null != suggestTitleBar.getEditTextView()) {
                	StringUtils2.moveCursorToEnd(suggestTitleBar.getEditTextView());
                }
            }
        }
    }

    private boolean isDownloadInstalled() {
        // This is reached only for AppDownload rows. The label is parsed with Integer.valueOf,
        // which throws NumberFormatException for a non-integer, and passed with the package name
        // to AppUtils.isAppInstalled.
        return (itemModel != null)
                && AppUtils.isAppInstalled(itemModel.getPackageName(),
                        Integer.valueOf(itemModel.getLabel()).intValue());
    }

    private boolean isAppDownload() {
        return "AppDownload".equals(itemModel.getType());
    }
    
    private boolean isLiterApp() {
    	return "LiterApp".equals(itemModel.getType());
    }

    /**
     * Fixed-size text button for app rows. With specialStyle false it uses the special_button_bg
     * look. With it true it uses the suggest-button look in the default theme and the generic
     * button look in other themes.
     */
    private class ItemButton extends TextButton {
        private boolean specialStyle;
        public ItemButton(Context context, String text, int boundsWidth,
                int boundsHeight, boolean special) {
            super(context, text, boundsWidth, boundsHeight);
            specialStyle = special;
            onThemeChanged();
        }

        public void setSpecialStyle(boolean special){
            // Restyles only on a real change, so repeated binds with the same style do no theme
            // work.
            if (specialStyle != special) {
            	specialStyle = special;
            	onThemeChanged();
            }
        }

        @Override
        public void onThemeChanged() {
        	if(!specialStyle) {
        		ViewUtils.setViewBackground(this, LeTheme.getDrawable("special_button_bg"));
                this.setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
                this.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
        		return;
        	}
            if (LeThemeManager.getInstance().isDefaultTheme()) {
                ViewUtils.setViewBackground(this, LeTheme.getDrawable("suggest_item_button_bg"));
                this.setTextColor(LeThemeOldApi.getSuggestItemButtonTextColor());
                this.setTextPressedColor(LeThemeOldApi.getSuggestItemButtonTextColor());
            } else {
                ViewUtils.setViewBackground(this, LeTheme.getDrawable("button_bg"));
                this.setTextColor(LeThemeOldApi.getButtonTextColor());
                this.setTextPressedColor(LeThemeOldApi.getButtonTextColor());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's specs and always reports BUTTON_WIDTH by BUTTON_HEIGHT dp.
            setMeasuredDimension(ViewUtils.dipToPx(getContext(), BUTTON_WIDTH),
                    ViewUtils.dipToPx(getContext(), BUTTON_HEIGHT));
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children, such as a focused button, get the key first. The row's own navigation runs
		// only when they did not consume it.
		return super.dispatchKeyEvent(event) || handleKeyNavigation(event);
	}

	private boolean handleKeyNavigation(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			// Left takes focus back to the row. Right hands focus to actionButton for AppDownload
			// and LiterApp rows and to iconButton otherwise. Both keys are consumed on key down.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				requestFocus();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isAppDownload() || isLiterApp()) {
					actionButton.requestFocus();
				} else {
					iconButton.requestFocus();
				}
				return true;
			}
		}
		return false;
	}

}
