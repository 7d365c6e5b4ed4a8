/*
 * Full-screen page for creating a bookmark folder or renaming one, chosen by the mode string
 * ("new_folder_type" or "edit_folder_type"). In new mode, folder is the parent that will receive
 * the new folder, and tapping the path row opens a FolderChooserView whose pick replaces it. In
 * edit mode, folder is the folder being renamed and the row shows its parent's title. The page
 * stacks a title bar, a name field with a clear button overlaid at its right end, and the path
 * row, and draws a divider under the field and under the row. The title bar's save button checks
 * the name, writes through LeBookmarkManager, then tells the listener or leaves the page.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.IconButton;
import unnamed.PageTransition;
import unnamed.TextButton;
import unnamed.TitleBarView2;

public class AddFolderView extends BaseFrameView implements
		View.OnClickListener {

	private static final int ZERO_OFFSET = 0;
	private static final int PADDING_DEFAULT = 10;
	/**
	 * Height in dp of the name field and the path row, and the side of the square clear button;
	 * converted to pixels in initResources.
	 */
	private static final int BUTTON_SIZE = 52;

	public interface FolderSavedListener {
		public void onFolderSaved(BookmarkItemModel folder);
	}

	private FolderSavedListener folderSavedListener;
	private BookmarkItemModel folder;

	private EditText nameEditText;
	private IconButton clearButton;
	private Drawable clearIcon;

	private FolderPathView folderPathView;
	private Drawable dividerDrawable;

	/**
	 * Compared with equals in isNewFolderType and isEditFolderType, so it must be non-null; any
	 * other value makes both false, and save then neither adds nor edits but still notifies the
	 * listener or leaves the page.
	 */
	private String mode;

	/**
	 * Last text seen by the TextWatcher, kept so the focus listener can decide the clear button's
	 * visibility.
	 */
	private String inputText;
	private AddFolderTitleBar titleBar;
	private int buttonSize;
	private int horizontalPadding;

	public AddFolderView(Context context, BookmarkItemModel folder,
			String mode, FolderSavedListener folderSavedListener) {
		super(context);

		// mode and folder are assigned before the views are built because FolderPathView and
		// setFolderPathName read them during initViews.
		this.mode = mode;
		this.folder = folder;
		this.folderSavedListener = folderSavedListener;

		setWillNotDraw(false);
		// initResources runs first because initViews hands clearIcon to the clear button and
		// applyTheme pads the field using buttonSize and horizontalPadding.
		initResources();
		initViews();
		applyTheme();
	}

	private void initResources() {
		buttonSize = DensityUtils.dpToPx(getContext(), BUTTON_SIZE);
		horizontalPadding = DensityUtils.dpToPx(getContext(), PADDING_DEFAULT);
		clearIcon = getResources().getDrawable(R.drawable.edit_clear);
	}

	private void initViews() {
		titleBar = new AddFolderTitleBar(getContext(), getResources()
				.getString(R.string.add_folder_cue));
		titleBar.setBackAction(new SafeRunnable() {

			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
			}
		});
		addView(titleBar);

		nameEditText = createEditText();
		nameEditText.setTag("bookmark_addfolder_edittext1");
		addView(nameEditText);

		folderPathView = new FolderPathView(getContext());
		// Called only after nameEditText and titleBar exist, because edit mode writes the current
		// title into the field and retitles the bar.
		setFolderPathName(folder);
		addView(folderPathView);

		clearButton = new IconButton(getContext());
		clearButton.setIcon(clearIcon);
		// Id 0 is what onClick checks to recognise this button.
		clearButton.setId(0);
		clearButton.setOnClickListener(this);
		// Stays hidden until the field has focus and non-empty text.
		clearButton.setVisibility(View.GONE);
		addView(clearButton);

		nameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				inputText = text.toString();
				// An unfocused field never shows the clear button, even when its text is changed
				// from code.
				if (nameEditText != null && !nameEditText.isFocused()) {
					clearButton.setVisibility(View.GONE);
					return;
				}

				updateClearButton(clearButton, inputText, true);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});

		nameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (nameEditText != null && !nameEditText.isFocused()) {
					clearButton.setVisibility(View.GONE);
					return;
				}

				// On gaining focus the button appears only if the last text seen was non-empty.
				updateClearButton(clearButton, inputText, hasFocus);
			}
		});
	}

	@SuppressLint("NewApi")
	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
		dividerDrawable = LeTheme.getDrawable("divide_line");

		if (nameEditText != null) {
			// The right padding reserves the strip where the clear button sits: with buttonSize
			// 104 px and horizontalPadding 20 px the text stops 124 px from the right, which is
			// the clear button's left edge at width - 20 - 104.
			nameEditText.setPadding(ThemeTextSizes.getHorizontalPadding() * 2,
					0, horizontalPadding + buttonSize, 0);
			nameEditText.setTextColor(LeTheme
					.getColor("AddFolderView_EditText_TextColor"));
			nameEditText.setHintTextColor(LeTheme
					.getColor("AddFolderView_EditText_HintColor"));
			// View.setBackground exists only from API 16; older releases use
			// setBackgroundDrawable.
			if (DeviceInfo.getSdkVersion() >= 16) {
				nameEditText.setBackground(LeTheme
						.getDrawable("common_item_bg"));
			} else {
				nameEditText.setBackgroundDrawable(LeTheme
						.getDrawable("common_item_bg"));
			}
		}

		// The clear icon is tinted for the dark theme and untinted otherwise; onThemeChanged
		// reruns this, so switching back removes the tint.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			if (clearIcon != null) {
				clearIcon.setColorFilter(ColorFilterUtils.getDarkColorFilter());
			}
		} else {
			if (clearIcon != null) {
				clearIcon.clearColorFilter();
			}
		}
	}

	/**
	 * Shows clearButton only when text is non-empty and hasFocus is true; empty text hides it
	 * whatever the focus, and a null button is ignored.
	 */
	public void updateClearButton(IconButton clearButton, String text,
			boolean hasFocus) {
		if (clearButton != null) {
			if (StringUtils2.isEmpty(text)) {
				clearButton.setVisibility(View.GONE);
			} else {
				if (hasFocus) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	@Override
	public void onClick(View v) {
		// Only the clear button is registered here with id 0; emptying the field fires the
		// TextWatcher, which then hides the button because the text is empty.
		if (v.getId() == 0) {
			if (nameEditText == null) {
				return;
			}
			nameEditText.setText("");
		}
	}

	protected EditText createEditText() {
		// Inflated without a parent, so no layout params apply; size and position come from
		// onMeasure and onLayout.
		EditText editText = (EditText) LayoutInflater.from(getContext())
				.inflate(R.layout.edittext, null);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ThemeTextSizes.getTextSizeNormal());
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setSingleLine();
		// Selecting all on focus lets typing replace an existing name in edit mode.
		editText.setSelectAllOnFocus(true);
		editText.setHint(R.string.common_title);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		DensityUtils.applyFont(editText, null);
		return editText;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));

		DensityUtils.measureView(titleBar, width, ZERO_OFFSET);
		// The name field and path row each take the full width and buttonSize height; the clear
		// button is a buttonSize square.
		DensityUtils.measureView(nameEditText, getMeasuredWidth(), buttonSize);
		DensityUtils.measureView(clearButton, buttonSize, buttonSize);
		DensityUtils.measureView(folderPathView, getMeasuredWidth(), buttonSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = ZERO_OFFSET;

		DensityUtils.layoutView(titleBar, ZERO_OFFSET, y);
		y += titleBar.getMeasuredHeight();

		DensityUtils.layoutView(nameEditText, ZERO_OFFSET, y);

		// The clear button overlaps the right end of the name field at the same y: with width 1080
		// px, padding 20 px and button 104 px it starts at x 956.
		int clearButtonX = getMeasuredWidth() - horizontalPadding - buttonSize;
		DensityUtils.layoutView(clearButton, clearButtonX, y);
		// The path row begins directly below the name field, whose height is buttonSize.
		y += buttonSize;
		DensityUtils.layoutView(folderPathView, ZERO_OFFSET, y);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Dividers are drawn after the children so they appear on top of them.
		super.dispatchDraw(canvas);

		int x = ThemeTextSizes.getHorizontalPadding();
		// Bottom edge of the name field; the second divider goes buttonSize lower, at the bottom
		// of the path row. Both start at the theme's horizontal padding and run to the right edge.
		int y = titleBar.getMeasuredHeight() + buttonSize;

		// Draw divider below the name field.
		dividerDrawable.setBounds(x, y, getMeasuredWidth(), y
				+ dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);

		// Draw divider below the folder path view.
		y += buttonSize;
		dividerDrawable.setBounds(x, y, getMeasuredWidth(), y
				+ dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);
	}

	/**
	 * In edit mode folder is the folder being edited, and the row shows its parent's title looked
	 * up through LeBookmarkManager; in new mode folder is the destination, so its own title is
	 * shown. A null title falls back to the root folder label.
	 */
	public void setFolderPathName(BookmarkItemModel folder) {
		if (folderPathView == null) {
			return;
		}

		String folderName;

		if (isEditFolderType()) {
			nameEditText.setText(folder.getTitle());
			nameEditText.selectAll();
			titleBar.setTitle(getResources().getString(R.string.edit_folder));

			long parentId = folder.getParentId();
			folderName = LeBookmarkManager.getInstance().getItemModelById(
					parentId).getTitle();
		} else {
			folderName = folder.getTitle();
		}

		if (folderName != null) {
			folderPathView.setFolderName(folderName);
		} else {
			folderPathView.setFolderName(getResources().getString(
					R.string.root_folder));
		}
	}

	/**
	 * Both animations translate by the display width over 300 ms and return null when no
	 * WindowManager is available.
	 */
	public PageTransition.AnimationCallback createPageAnimation() {
		final WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		return new PageTransition.SimpleAnimationCallback() {

			@Override
			public Animation getExitAnimation(PageTransition transition) {
				return createExitAnimation(transition);
			}

			@Override
			public Animation getEnterAnimation(PageTransition transition) {
				return createEnterAnimation(transition);
			}

			// Slides in from the right edge of the screen.
			public AnimationSet createEnterAnimation(PageTransition transition) {
				AnimationSet set;
				if (windowManager != null) {
					int width = windowManager.getDefaultDisplay().getWidth();
					// Starts one display width to the right and ends at the page's resting
					// position.
					TranslateAnimation animation = new TranslateAnimation(
							width, 0.0F, 0.0F, 0.0F);
					animation.setFillAfter(true);
					set = new AnimationSet(true);
					set.addAnimation(animation);
					set.setDuration(300L);
				} else {
					set = null;
				}
				return set;
			}

			// Slides out to the right edge of the screen.
			public AnimationSet createExitAnimation(PageTransition transition) {
				AnimationSet set;
				if (windowManager != null) {
					int width = windowManager.getDefaultDisplay().getWidth();
					TranslateAnimation animation = new TranslateAnimation(
							0.0F, width, 0.0F, 0.0F);
					animation.setFillAfter(true);
					set = new AnimationSet(true);
					set.addAnimation(animation);
					set.setDuration(300L);
				} else {
					set = null;
				}
				return set;
			}

			@Override
			public boolean shouldAnimate() {
				return true;
			}

			@Override
			public void onShown() {
				// Once shown, the page focuses the field and opens the soft keyboard; if a name is
				// already present, it is selected 100 ms later, after the focus request.
				if (nameEditText != null) {
					nameEditText.requestFocus();
					if (nameEditText.getText().length() > 0) {
						nameEditText.postDelayed(new SafeRunnable() {

							@Override
							public void runSafely() {
								nameEditText.selectAll();
							}
						}, 100L);
					}
					StringUtils2.showSoftInput(nameEditText);
				}
			}
		};
	}

	/**
	 * The page's animator for showFullScreen: it slides in from the right and out to the right,
	 * and focuses the name field once shown.
	 */
	public PageTransition.AnimationCallback createAnimator() {
		return createPageAnimation();
	}

	/**
	 * Folder path view.
	 */
	private class FolderPathView extends BaseFrameView implements
			View.OnClickListener, FolderChooserView.FolderPickListener {

		private static final int CORNER_RADIUS_DP = 3;

		private int titleColor;
		private int titlePressedColor;
		private int folderNameEditingColor;
		private int folderNameColor;

		private Drawable arrowIcon;

		private Paint titlePaint;
		private Paint folderNamePaint;
		private String folderName;

		private Paint backgroundPaint;
		private RectF rect;
		private int cornerRadius;

		public FolderPathView(Context context) {
			super(context);
			setWillNotDraw(false);

			initPaints();
			// Paints are created before colours are applied, because applyColors sets the
			// background paint's colour.
			applyColors();
		}

		private void initPaints() {
			// Starts on the root folder label so a name is present before setFolderPathName
			// supplies the real one.
			setFolderName(getResources().getString(R.string.root_folder));

			// Only new mode makes the row clickable, so in edit mode the destination cannot be
			// changed; mode must already be set, which the outer constructor does before building
			// this view.
			if (isNewFolderType()) {
				setOnClickListener(this);
			}

			cornerRadius = DensityUtils.dpToPx(getContext(), CORNER_RADIUS_DP);
			rect = new RectF();

			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setStyle(Paint.Style.FILL);

			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setTextSize(ThemeTextSizes.getTextSizeNormal());

			folderNamePaint = new Paint();
			folderNamePaint.setTextSize(ThemeTextSizes.getTextSizeSmall());
			folderNamePaint.setAntiAlias(true);
		}

		private void applyColors() {
			setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
			arrowIcon = LeTheme.getDrawableWithColorFilter("see_more_icon",
					"settings_option_descript");
			backgroundPaint.setColor(LeTheme
					.getColor("AddFolderView_FolderPathView_BackgroundColor_Pressed"));

			titleColor = LeTheme
					.getColor("AddFolderView_FolderPathView_Title_TextColor");
			titlePressedColor = LeTheme
					.getColor("AddFolderView_FolderPathView_Title_TextColor_Pressed");
			folderNameColor = LeTheme
					.getColor("AddFolderView_FolderPathView_FolderName_TextColor");
			folderNameEditingColor = LeTheme
					.getColor("AddFolderView_FolderPathView_FolderName_TextColor_Editing");
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyColors();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes exactly the size the parent passes: the full width and buttonSize height from
			// AddFolderView.onMeasure.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		}

		/**
		 * Has no children, so there is nothing to position.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

		}

		private void setFolderName(String folderName) {
			this.folderName = folderName;
			// postInvalidate schedules a redraw and may be called from a thread other than the UI
			// thread.
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// While pressed, a rounded rectangle with cornerRadius fills the row in the pressed
			// background colour.
			if (isPressed()) {
				titlePaint.setColor(titleColor);
				rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius,
						backgroundPaint);
			} else {
				titlePaint.setColor(titlePressedColor);
			}

			int x = ThemeTextSizes.getHorizontalPadding() * 2;
			int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
					titlePaint);
			canvas.drawText(getResources().getString(R.string.folder_path_name),
					x, y, titlePaint);

			// The arrow sits at the right, vertically centred, and is drawn only in new mode,
			// where the row opens the chooser.
			if (isNewFolderType()) {
				x = getMeasuredWidth() - ThemeTextSizes.getHorizontalPadding()
						- arrowIcon.getIntrinsicWidth();
				y = (getMeasuredHeight() - arrowIcon.getIntrinsicHeight()) / 2;
				DensityUtils.drawAt(canvas, arrowIcon, x, y);
			}

			if (isEditFolderType()) {
				folderNamePaint.setColor(folderNameEditingColor);
			} else {
				folderNamePaint.setColor(folderNameColor);
			}

			if (folderName != null) {
				// The name may use the width minus three arrow widths and five paddings: with
				// width 1080, arrow 48 and padding 20, that leaves 1080 - 144 - 100 = 836 px
				// before it is ellipsized.
				int maxNameWidth = getMeasuredWidth() - 3
						* arrowIcon.getIntrinsicWidth() - 5
						* ThemeTextSizes.getHorizontalPadding();

				String shownName = TextMeasureUtils.ellipsizeEnd(folderName,
						folderNamePaint, maxNameWidth);
				int wid = (int) folderNamePaint.measureText(shownName);
				// The name is right-aligned just left of the arrow: a 200 px name gives x = 1080 -
				// 48 - 40 - 200 = 792. In edit mode no arrow is drawn, so the name moves right by
				// the arrow width to 840.
				x = getMeasuredWidth() - arrowIcon.getIntrinsicWidth()
						- 2 * ThemeTextSizes.getHorizontalPadding() - wid;
				y = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
						folderNamePaint);

				if (isEditFolderType()) {
					x += arrowIcon.getIntrinsicWidth();
				}

				canvas.drawText(TextMeasureUtils.ellipsizeEnd(shownName,
						folderNamePaint, wid), x, y, folderNamePaint);
			}
		}

		@Override
		public void onClick(View v) {
			if (isNewFolderType()) {
				LeControlCenter.getInstance().hideInput();
				// The current folder is passed as the starting point, and this view receives the
				// pick.
				FolderChooserView toView = new FolderChooserView(getContext(),
						folder, this, false);
				LeControlCenter.getInstance().showFullScreen(toView,
						toView.createPageAnimation());
			}
		}

		@Override
		public void onFolderPicked(BookmarkItemModel folder) {
			// Replacing the outer folder changes where the save button adds the new folder, not
			// just the label.
			AddFolderView.this.folder = folder;
			setFolderName(AddFolderView.this.folder.getTitle());
		}
	}

	private boolean isNewFolderType() {
		return mode.equals("new_folder_type");
	}

	private boolean isEditFolderType() {
		return mode.equals("edit_folder_type");
	}

	/**
	 * Title bar with a save button at its right edge, sized buttonWidth by the title bar height.
	 */
	public class AddFolderTitleBar extends TitleBarView2 implements
			View.OnClickListener {

		private static final int buttonWidthDefault = 56;

		private int buttonWidth;
		private int buttonHeight;

		private TextButton saveButton;

		public AddFolderTitleBar(Context context, String title) {
			super(context, title);
			applyThemeStyle();

			createSaveButton();
			applyButtonColors();
			setWillNotDraw(false);
		}

		private void applyThemeStyle() {
			buttonWidth = DensityUtils.dpToPx(getContext(), buttonWidthDefault);
			buttonHeight = ThemeTextSizes.getTitleBarHeight();
		}

		private void createSaveButton() {
			saveButton = new TextButton(getContext(), R.string.common_save);
			saveButton.setTextSize(DensityUtils.dpToPx(getContext(), 14));
			saveButton.setTag("bookmark_addfolder_save");
			saveButton.setOnClickListener(this);
			addView(saveButton);
		}

		private void applyButtonColors() {
			if (saveButton != null) {
				saveButton.setTextColor(LeTheme
						.getColor("AddFolderView_TitleBar_Button_TextColor"));
				saveButton
						.setTextPressedColor(LeTheme
								.getColor("AddFolderView_TitleBar_Button_TextColor_Pressed"));
			}
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyButtonColors();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			DensityUtils.measureView(saveButton, buttonWidth, buttonHeight);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			int x = getMeasuredWidth() - saveButton.getMeasuredWidth();
			// Centres the button in the area below the top padding: height 168, top padding 48 and
			// button height 120 give y = (168 + 48 - 120) / 2 = 48.
			int y = (getMeasuredHeight() + getPaddingTop() - saveButton
					.getMeasuredHeight()) / 2;

			DensityUtils.layoutView(saveButton, x, y);
		}

		@Override
		public void onClick(View v) {
			if (v.equals(saveButton)) {
				String folderTitle = nameEditText.getText().toString();
				// An empty name only shows a toast and keeps the page open.
				if (StringUtils2.isEmpty(folderTitle)) {
					StringUtils2.showToast(getContext(),
							R.string.folder_name_is_empty_tip);
				} else {
					// With a null folder nothing is written and the page stays open, though manage
					// mode is still exited below.
					if (folder != null) {
						if (isNewFolderType()) {
							// A new folder's name must be unique among the children of folder, the
							// chosen parent.
							if (LeBookmarkManager.containFolderWidthTitle(
									folder.getId(), folderTitle)) {
								StringUtils2.showToast(getContext(),
										R.string.folder_same_name_tip);
								return;
							} else {
								LeBookmarkManager.getInstance().addFolder(
										folder.getId(), folderTitle);
							}
						} else if (isEditFolderType()) {
							// Keeping the same title skips the duplicate check, so an unchanged
							// name always saves; a changed title must not clash with a sibling
							// under the parent.
							if (!folderTitle.equals(folder.getTitle()) && LeBookmarkManager.containFolderWidthTitle(
									folder.getParentId(), folderTitle)) {
								StringUtils2.showToast(getContext(),
										R.string.folder_same_name_tip);
								return;
							} else {
								LeBookmarkManager.getInstance().editFolder(
										folder.getId(), folderTitle);
							}
						}

						// The listener receives the folder object the page holds: the parent in
						// new mode, or the edited folder in edit mode. Without a listener the page
						// closes itself.
						if (folderSavedListener != null) {
							folderSavedListener.onFolderSaved(folder);
						} else {
							LeControlCenter.getInstance()
									.backFullScreenAndHideInput();
						}
					}

					// Reached after every save and also when folder is null; duplicate names
					// return earlier and skip it.
					if (LeBookmarkManager.sInManage) {
						LeBookmarkManager.getInstance().exitManageView();
					}
				}
			}
		}
	}
}
