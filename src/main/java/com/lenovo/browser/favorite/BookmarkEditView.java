/*
 * Dialog body for editing a bookmark: title and URL fields from EditDialogContent, plus a themed
 * button showing the target folder. The folder chosen through setSelectFolderModel is kept here,
 * and getFolderId reports it, or root id 0 while none is set. onMeasure sizes the folder button to
 * the edit field width and grows the content by one row spacing. onLayout then centres the button
 * horizontally below the fields.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.EditDialogContent;
import unnamed.IconButton;
import unnamed.ViewUtils;

public class BookmarkEditView extends EditDialogContent {
    /**
     * ARGB colour: black with alpha 0x80, so the hints draw half transparent.
     */
    private static final int HINT_TEXT_COLOR = 0x80000000;
    private FolderNameButton folderButton;
    private BookmarkItemModel selectedFolder;
    public BookmarkEditView(Context context) {
        super(context);
        applyNewTheme();
    }

    private void applyNewTheme() {
        editText1.setHint(R.string.common_title);
        editText1.setHintTextColor(HINT_TEXT_COLOR);
        editText1.setFocusable(true);
        editText2.setHint(R.string.common_url);
        editText2.setHintTextColor(HINT_TEXT_COLOR);
        // URI input type gives the URL field a keyboard suited to addresses.
        editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        editText2.setFocusable(true);
        
        folderButton = new FolderNameButton(getContext());
		// Starts labelled as the root folder, which matches getFolderId returning 0 while no
		// folder has been selected.
		folderButton.setFolderName(getResources()
				.getString(R.string.root_folder));
        folderButton.setFocusable(true);
		addView(folderButton);
    }

    public View getFolderButton() {
		return folderButton;
	}

	/**
	 * sqlModel must not be null, because its title is read at once.
	 */
	public void setSelectFolderModel(BookmarkItemModel sqlModel) {
		this.selectedFolder = sqlModel;
	    folderButton.setFolderName(this.selectedFolder.getTitle());
	}
	
	/**
	 * Returns 0, the root folder id, until a folder is selected.
	 */
	public long getFolderId() {
		if (selectedFolder == null) {
        	return 0L;
        }else {
        	return selectedFolder.getId();
        }
	}

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = ThemeTextSizes.getEditTextHeight();
        ViewUtils.measureExactly(folderButton, editWidth, height); 
        // super has measured the edit fields; one extra row spacing is added so the folder button
        // row fits below them.
        int dialogContentHeight = getMeasuredHeight() + ThemeTextSizes.getDialogRowSpacing();
        setMeasuredDimension(getMeasuredWidth(), dialogContentHeight);
    } 

	@Override
	protected void onLayout(boolean changes, int left, int top, int right,
			int bottom) {
		super.onLayout(changes, left, top, right, bottom);
		int x = (getMeasuredWidth() - folderButton.getMeasuredWidth()) / 2;
		// Example: topOffset 20, verticalPadding 60 and button height 40 give y = 20 + 120 + (60 -
		// 40) / 2 = 150.
		int y = topOffset + verticalPadding * 2 + (verticalPadding - folderButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutAt(folderButton, x, y);
	}
    
    @SuppressLint("NewApi")
    public class FolderNameButton extends IconButton{
    	private String folderName;

		public FolderNameButton(Context context) {
			super(context);
			ViewUtils.setViewBackground(this, LeTheme.getDrawable("edittext_bg"));
		}
		
        /**
         * postInvalidate queues a redraw and may be called from a non-UI thread.
         */
        public void setFolderName(String folderName) {
        	this.folderName = folderName;
        	postInvalidate();
        }
        
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes exactly the sizes the parent passes, which is the edit width and the edit-text
			// height.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (folderName != null) {
				Paint mPaint;
				// Pressed draws the press background and pressed text; focus only changes the text
				// paint.
				if (isPressed()) {
					canvas.drawColor(LeThemeOldApi.getPressBgColor());
					mPaint = LeThemeOldApi.getTextPressPaint();
				} else if (isFocused()) {
					mPaint = LeThemeOldApi.getTextFocusPaint();
				} else {
					mPaint = LeThemeOldApi.getTextPaint();
				}

				String text = getContext().getString(R.string.common_folder) + "："
						+ folderName;
				int x = ThemeTextSizes.getHorizontalPadding();
				int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), mPaint);
				// Text is ellipsized so it ends before the right padding; it starts at the
				// horizontal padding.
				int shreshold = getMeasuredWidth() - rightPadding;
				text = TextMeasureUtils.ellipsizeEnd(text, mPaint, shreshold);
				canvas.drawText(text, x, y, mPaint);
			}
		}
    }
}
