/*
 * Shows a full-screen detail page for one download: a title bar whose back action leaves full
 * screen, a themed card listing the file's name, size, date, path and URL, and a two-button bar
 * for rename and share. isFileAvailable is checked when the page is built; its result disables the
 * rename button and decides whether the card shows the deleted-file hint. Rename opens a
 * RenameView full screen with slide-in and slide-out animations. On a successful on-disk rename,
 * the manager record and the card's name and path are updated and the page returns. Theme values
 * such as padding are loaded in applyTheme and then used by onMeasure and onLayout.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.BaseCardLayout;
import unnamed.BaseFrameView;
import unnamed.ButtonBar;
import unnamed.MessageContainer;
import unnamed.PageTransition;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class DownloadDetailView extends BaseFrameView {

	/**
	 * The download being shown; both the outer view and the inner card read it, so the constructor
	 * must assign it before calling initViews.
	 */
	private DownloadInfo task;

	private TitleBarView2 titleBar;
	private ButtonBar bottomBar;
	private MessageContainer contentView;
	private DetailContentView detailContent;
	/**
	 * Horizontal inset in pixels, set in applyTheme; contentView is narrowed by twice this value
	 * in onMeasure and shifted right by it in onLayout.
	 */
	private int padding;

	public DownloadDetailView(Context context, DownloadInfo task) {
		super(context);
		this.task = task;

		initViews();

		applyTheme();
	}

	private void initViews() {
		titleBar = new TitleBarView2(getContext(), getResources().getString(R.string.download_detail));
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreenAndHideInput();
			}
		});

		contentView = new MessageContainer(getContext());
		detailContent = new DetailContentView(getContext());

		bottomBar = new ButtonBar(getContext(), 2,
				R.string.download_detail_rename,
				R.string.download_detail_share,
				new ButtonBar.ButtonClickListener() {

					@Override
					public void onButtonClick(int id) {
						if (id == ButtonBar.FIRST_BUTTON_ID) {
							showRenameDialog();
						} else if (id == ButtonBar.SECOND_BUTTON_ID) {
							shareFile();
						}
					}
				});

		// 文件不可用或未下载完成时，置灰重命名选项
		if ((!isFileAvailable())
				|| (!LeDownloadManager.isCompleted(task.status))) {
			bottomBar.setButtonEnabled(0, false);
		}

		contentView.addView(detailContent);

		addView(titleBar);
		addView(contentView);
		addView(bottomBar);
	}

	private void applyTheme() {
		// Calls the base theme handler itself so that the constructor path also gets base theming,
		// not just later theme changes.
		super.onThemeChanged();

		padding = ThemeTextSizes.getSpacing(4);

		// A custom theme draws the feature wallpaper behind the page; otherwise a solid themed
		// color is used.
		if (LeThemeManager.getInstance().isCustomTheme()) {
			LeTheme.setFeatureWallpaper(this);
		} else {
			setBackgroundColor(LeTheme.getColor("DownloadDetailView_BackgroundColor"));
		}
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	@Override
	protected void onLayout(boolean arg0, int l, int t, int r, int b) {
		int left = 0;
		int top = 0;

		// The children stack vertically: title bar at the top, content directly under it and inset
		// by padding, and the button bar pinned to the bottom edge of this view.
		ViewUtils.layoutAt(titleBar, left, top);
		ViewUtils.layoutAt(contentView, left + padding, top + titleBar.getMeasuredHeight());
		ViewUtils.layoutAt(bottomBar, left, getMeasuredHeight() - bottomBar.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);

		// A height spec of 0 is UNSPECIFIED mode, so both bars take their natural height before
		// the content gets the rest.
		titleBar.measure(widthMeasureSpec, 0);
		bottomBar.measure(widthMeasureSpec, 0);

		// For example, a height of 1000 with a 100 px title bar and a 120 px button bar leaves 780
		// for the content; with width 720 and padding 16, the content is measured at exactly 688
		// by 780.
		int remainHeight = getMeasuredHeight()
				- titleBar.getMeasuredHeight()
				- bottomBar.getMeasuredHeight();

		ViewUtils.measureExactly(contentView, width - padding * 2, remainHeight);
	}

	private void showRenameDialog() {
		RenameView view = new RenameView(getContext(), task.fileName, new RenameView.RenameListener() {

			@Override
			public void onRename(String newName) {
				String oldPath = task.getFilePath();
				// The new path replaces the last occurrence of the old file name in the current
				// path, so "/sd/Download/a.txt" renamed from "a.txt" to "b.txt" becomes
				// "/sd/Download/b.txt". If the name is not found, newPath equals oldPath.
				int nameIndex = oldPath.lastIndexOf(task.fileName);
				String newPath = nameIndex < 0 ? oldPath : oldPath.substring(0, nameIndex) + newName + oldPath.substring(nameIndex + task.fileName.length());

				if (LeDownloadManager.isUseXLDownload()) {
					// 尝试重命名文件
					File file = new File(task.getFilePath());
					// The manager record and the card are updated only when the file system rename
					// succeeds; on failure only a toast is shown and nothing else changes.
					if (file.renameTo(new File(newPath))) {
						LeDownloadManager.getInstance().updateFileNameByXLDownload(task.id, newName, newPath);
						LeControlCenter.getInstance().backFullScreenAndHideInput();
						detailContent.updateNameAndPath(newName, newPath);
					} else {
						LeControlCenter.getInstance().toast(getResources().getString(R.string.download_rename_failed));
					}
				} else {
					Log.e("jdoe", "Rename operation of LocalDownload is not implemented !!");
				}
				
			}
		});
		LeControlCenter.getInstance().showFullScreen(view, new PageTransition.Listener() {
			// Looked up once in the instance initializer; when it is null, both animation
			// factories return null.
			final WindowManager mWindowManager;

			{
				mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			}

			public AnimationSet createSlideInAnimation(PageTransition transition) {
				if (null != mWindowManager) {
					int width = mWindowManager.getDefaultDisplay().getWidth();
					// Enter slides in from the right edge (x from screen width to 0) and exit
					// slides back out (0 to width), each over 300 ms; fillAfter keeps the final
					// position once the animation ends.
					TranslateAnimation anim = new TranslateAnimation(width, 0, 0, 0);
					anim.setFillAfter(true);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(anim);
					animationSet.setDuration(300);
					return animationSet;
				} else {
					return null;
				}
			}

			public AnimationSet createSlideOutAnimation(PageTransition transition) {
				if (null != mWindowManager) {
					int width = mWindowManager.getDefaultDisplay().getWidth();
					TranslateAnimation anim = new TranslateAnimation(0, width, 0, 0);
					anim.setFillAfter(true);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.addAnimation(anim);
					animationSet.setDuration(300);
					return animationSet;
				} else {
					return null;
				}
			}

			@Override
			public boolean isFullScreen() {
				return true;
			}

			@Override
			public Animation getExitAnimation(PageTransition transition) {
				return createSlideOutAnimation(transition);
			}

			@Override
			public Animation getEnterAnimation(PageTransition transition) {
				return createSlideInAnimation(transition);
			}

			@Override
			public void onShown() {
				// Moves focus to the rename editor once the page transition has finished.
				view.focusEditor();
			}

		});
	}

	private void shareFile() {
		// Shares the download's source URL with a null third argument rather than the downloaded
		// file itself.
		LeShareManager.getInstance().share(
				getResources().getString(R.string.download_detail_share),
				task.url, null);
	}

	/**
	 * Returns true if either probe can open the file for reading: the content URI through the
	 * ContentResolver, or the plain file path. Each handle is closed at once, since only the open
	 * matters. Any exception in a probe marks just that probe as unavailable.
	 */
	private boolean isFileAvailable() {
		boolean xlFileAvailable = false;
        boolean localFileAvailable = false;

		try {
			Uri uri = Uri.parse(task.contentUri);
			ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
			pfd.close();
			
			xlFileAvailable = true;
		} catch (Exception e) {
			xlFileAvailable = false;
		}
		try {
			File file = new File(task.getFilePath());
			FileInputStream fis = new FileInputStream(file);
			fis.close();
			
			localFileAvailable = true;
		} catch (Exception e) {
			localFileAvailable = false;
		}


		return xlFileAvailable || localFileAvailable;
	}

	/**
	 * A card showing an optional deleted-file hint followed by five label and value rows; it reads
	 * the outer task and isFileAvailable.
	 */
	private class DetailContentView extends BaseCardLayout {

		// 文件不存在提示
		private TextView deletedHint;

		// 属性名称
		private TextView nameLabel;
		private TextView sizeLabel;
		private TextView dateLabel;
		private TextView pathLabel;
		private TextView urlLabel;

		// 属性值
		private TextView nameValue;
		private TextView sizeValue;
		private TextView dateValue;
		private TextView pathValue;
		private TextView urlValue;

		private int labelTextSize;
		private int labelTextColor;

		private int deletedTextSize;
		private int deletedTextColor;

		private int topMargin;
		private int verticalSpacing;
		private int horizontalSpacing;

		public DetailContentView(Context context) {
			super(context);

			initViews();
			applyTheme();
		}

		private void initViews() {
			deletedHint = new TextView(getContext());
			deletedHint.setText(getResources().getString(R.string.download_detail_file_deleted));
			// The hint stays hidden when the file can be opened, or when totalBytes is -1 (an
			// unknown size), which also leaves the size row empty.
			if ((isFileAvailable())
					|| (task.totalBytes == -1)) {
				deletedHint.setVisibility(View.GONE);
			} else {
				deletedHint.setVisibility(View.VISIBLE);
			}

			nameLabel = new TextView(getContext());
			nameLabel.setText(getResources().getString(R.string.download_detail_name));
			sizeLabel = new TextView(getContext());
			sizeLabel.setText(getResources().getString(R.string.download_detail_size));
			dateLabel = new TextView(getContext());
			dateLabel.setText(getResources().getString(R.string.download_detail_date));
			pathLabel = new TextView(getContext());
			pathLabel.setText(getResources().getString(R.string.download_detail_path));
			urlLabel = new TextView(getContext());
			urlLabel.setText(getResources().getString(R.string.download_detail_url));

			String fileName;
			// A null or empty file name falls back to the download URL, so the name row is never
			// blank when a URL exists.
			if ((task.fileName != null) && (!task.fileName.isEmpty())) {
				fileName = task.fileName;
			} else {
				fileName = task.url;
			}
			nameValue = new TextView(getContext());
			nameValue.setText(fileName);
			
			
			String fileSize;
			if (task.totalBytes == -1) {
				fileSize = "";
			} else {
				fileSize = StringUtils.formatFileSize(task.totalBytes);
			}
			sizeValue = new TextView(getContext());
			sizeValue.setText(fileSize);
			dateValue = new TextView(getContext());
			dateValue.setText(formatDate(task.lastModified));
			pathValue = new TextView(getContext());
			pathValue.setText(task.getFilePath());
			// Path and URL are capped at two lines and truncated at the end, which bounds their
			// measured heights.
			pathValue.setLines(2);
			pathValue.setEllipsize(TextUtils.TruncateAt.END);
			urlValue = new TextView(getContext());
			urlValue.setText(task.url);
			urlValue.setLines(2);
			urlValue.setEllipsize(TextUtils.TruncateAt.END);

			// The order of addView does not affect placement, because onLayout positions every
			// child explicitly.
			addView(deletedHint);
			addView(nameLabel);
			addView(sizeLabel);
			addView(dateLabel);
			addView(pathLabel);
			addView(urlLabel);
			addView(nameValue);
			addView(sizeValue);
			addView(dateValue);
			addView(pathValue);
			addView(urlValue);
		}

		private void applyTheme() {
			// All spacings and text sizes are pixel values; the sizes are applied with
			// COMPLEX_UNIT_PX so they are not scaled again.
			topMargin = ThemeTextSizes.getSpacing(5);
			verticalSpacing = ThemeTextSizes.getSpacing(3);
			horizontalSpacing = ThemeTextSizes.getSpacing(3);

			labelTextSize = ThemeTextSizes.getTextSize(3);
			labelTextColor = LeTheme.getColor("DownloadDetailView_DetailContentView_TextColor");

			deletedTextSize = ThemeTextSizes.getTextSize(1);
			deletedTextColor = LeTheme.getColor("DownloadDetailView_DetailContentView_TextColor_Deleted_File");

			deletedHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, deletedTextSize);
			deletedHint.setTextColor(deletedTextColor);

			nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			nameLabel.setTextColor(labelTextColor);
			sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			sizeLabel.setTextColor(labelTextColor);
			dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			dateLabel.setTextColor(labelTextColor);
			pathLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			pathLabel.setTextColor(labelTextColor);
			urlLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			urlLabel.setTextColor(labelTextColor);

			nameValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			nameValue.setTextColor(labelTextColor);
			sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			sizeValue.setTextColor(labelTextColor);
			dateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			dateValue.setTextColor(labelTextColor);
			pathValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			pathValue.setTextColor(labelTextColor);
			urlValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			urlValue.setTextColor(labelTextColor);
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyTheme();
		}

		@Override
		protected void onLayout(boolean arg0, int l, int t, int r, int b) {
			int left = 0;
			int top = topMargin;

			// Rows move down only by what is shown: a GONE hint takes no space. Each row advances
			// by the taller of its label and value plus verticalSpacing.
			if (View.GONE != deletedHint.getVisibility()) {
				ViewUtils.layoutAt(deletedHint, left, top);
				top += deletedHint.getMeasuredHeight() + verticalSpacing;
			}

			ViewUtils.layoutAt(nameLabel, left, top);
			// Each value starts right after its own label plus horizontalSpacing, so the value
			// columns line up only when the labels have equal widths.
			ViewUtils.layoutAt(nameValue, left + nameLabel.getMeasuredWidth() + horizontalSpacing, top);
			top += Math.max(nameLabel.getMeasuredHeight(), nameValue.getMeasuredHeight()) + verticalSpacing;
			ViewUtils.layoutAt(sizeLabel, left, top);
			ViewUtils.layoutAt(sizeValue, left + sizeLabel.getMeasuredWidth() + horizontalSpacing, top);
			top += Math.max(sizeLabel.getMeasuredHeight(), sizeValue.getMeasuredHeight()) + verticalSpacing;
			ViewUtils.layoutAt(dateLabel, left, top);
			ViewUtils.layoutAt(dateValue, left + dateLabel.getMeasuredWidth() + horizontalSpacing, top);
			top += Math.max(dateLabel.getMeasuredHeight(), dateValue.getMeasuredHeight()) + verticalSpacing;
			ViewUtils.layoutAt(pathLabel, left, top);
			ViewUtils.layoutAt(pathValue, left + pathLabel.getMeasuredWidth() + horizontalSpacing, top);
			top += Math.max(pathLabel.getMeasuredHeight(), pathValue.getMeasuredHeight()) + verticalSpacing;
			ViewUtils.layoutAt(urlLabel, left, top);
			ViewUtils.layoutAt(urlValue, left + urlLabel.getMeasuredWidth() + horizontalSpacing, top);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);

			deletedHint.measure(widthMeasureSpec, 0);
			// Labels are measured with UNSPECIFIED specs to get their natural width; each value
			// then gets exactly the width left in its row.
			nameLabel.measure(0, 0);
			nameValue.measure(
					MeasureSpec.makeMeasureSpec(
							width - nameLabel.getMeasuredWidth() - horizontalSpacing, MeasureSpec.EXACTLY), 0);
			sizeLabel.measure(0, 0);
			sizeValue.measure(
					MeasureSpec.makeMeasureSpec(
							width - sizeLabel.getMeasuredWidth() - horizontalSpacing, MeasureSpec.EXACTLY), 0);
			dateLabel.measure(0, 0);
			dateValue.measure(
					MeasureSpec.makeMeasureSpec(
							width - dateLabel.getMeasuredWidth() - horizontalSpacing, MeasureSpec.EXACTLY), 0);
			pathLabel.measure(0, 0);
			pathValue.measure(
					MeasureSpec.makeMeasureSpec(
							width - pathLabel.getMeasuredWidth() - horizontalSpacing, MeasureSpec.EXACTLY), 0);
			urlLabel.measure(0, 0);
			urlValue.measure(
					MeasureSpec.makeMeasureSpec(
							width - urlLabel.getMeasuredWidth() - horizontalSpacing, MeasureSpec.EXACTLY), 0);

			// The height counts only the value heights, plus topMargin, the optional hint and
			// verticalSpacing between rows and after the last row. For example, topMargin 20,
			// spacing 12, a hidden hint and value heights 40, 40, 40, 80 and 80 give 360.
			int computedHeight = 0;

			if (View.GONE == deletedHint.getVisibility()) {
				computedHeight += topMargin + nameValue.getMeasuredHeight();
			} else {
				computedHeight += topMargin + deletedHint.getMeasuredHeight() + verticalSpacing
						+ nameValue.getMeasuredHeight();
			}
			computedHeight += verticalSpacing + sizeValue.getMeasuredHeight();
			computedHeight += verticalSpacing + dateValue.getMeasuredHeight();
			computedHeight += verticalSpacing + pathValue.getMeasuredHeight();
			computedHeight += verticalSpacing + urlValue.getMeasuredHeight();
			computedHeight += verticalSpacing;

			setMeasuredDimension(width, computedHeight);
		}

		/**
		 * Only the displayed text changes; the task object keeps its old name and path.
		 */
		private void updateNameAndPath(String newName, String newPath) {
			nameValue.setText(newName);
			pathValue.setText(newPath);
		}

		private String formatDate(long date) {
			// Formats epoch milliseconds as year-month-day in the default locale and time zone; a
			// new formatter is made on each call.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date resultdate = new Date(date);
			return formatter.format(resultdate);
		}
	}

}
