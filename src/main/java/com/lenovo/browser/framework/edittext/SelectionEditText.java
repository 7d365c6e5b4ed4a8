/*
 * An EditText that replaces the platform selection UI with its own cursor handles and popup menus.
 * onTouchEvent tells a tap from a long press. A tap places a single center handle at the touched
 * offset. A long press enters select mode, picks a word, and shows left and right handles plus a
 * menu for select all, copy, cut and paste. The fields mCurrOffset, mLeftOffset, mRightOffset and
 * mInSelectMode are shared by handle placement, menu placement and the Editable selection.
 * Listeners added on attach and removed on detach hide or re-place this UI on edits, scrolling,
 * layout and focus changes.
 */
package com.lenovo.browser.framework.edittext;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.titlebar.LeSuggestManager;

import unnamed.SysPopupLayout;
import unnamed.ViewUtils;

@SuppressLint("NewApi")
public class SelectionEditText extends EditText implements View.OnClickListener, SysPopupLayout.SysPopupTouchListener {
	/**
	 * These ids are given to popup menu items through addItems, and onClick dispatches on
	 * view.getId() against them.
	 */
	protected static final int ACTION_SELECTALL = 1;
	protected static final int ACTION_COPY = 2;
	protected static final int ACTION_SEARCH = 3;
	protected static final int ACTION_SHARE = 4;
	protected static final int ACTION_EDITABLE_CUT = 5;
	protected static final int ACTION_EDITABLE_PASTE = 6;

	/**
	 * Posted with a delay by checkForLongClick. It fires only if the view still has a parent and
	 * its window attach count matches the recorded one, so a detach and reattach during the wait
	 * drops the long press.
	 */
	private final class LongPressChecker implements Runnable {
		private int attachCount;

		public void run() {
			if (getParent() != null && attachCount == getWindowAttachCount()) {

				if (performLongClick()) {
					// Lets ACTION_UP skip tap handling once the long press has already run.
					mHasPerformedLongPress = true;
				}
			}
		}

		public void recordAttachCount() {
			attachCount = getWindowAttachCount();
		}
	}

	/**
	 * Kept here instead of being passed to super, so performLongClick can call it after entering
	 * select mode.
	 */
	protected View.OnLongClickListener mLongClickListener;
	/**
	 * Handle index 1 is the insertion caret; indexes 0 and 2 are the left and right selection
	 * handles used only in select mode.
	 */
	protected CursorHandleView mHandleView;
	protected CursorHandleView mLeftHandleView;
	protected CursorHandleView mRightHandleView;

	private LongPressChecker mPendingCheckForLongPress;
	private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

	/**
	 * Both menus are created lazily and set to null when hidden, so each show after a hide builds
	 * a fresh PopupMenuView.
	 */
	protected PopupMenuView mPasteMenu;
	protected PopupMenuView mEdiableMenu;

	protected int mTouchSlop;
	protected int mDownX;

	/**
	 * View-local touch-down coordinates; enterSelectMode uses them to find the word under the
	 * finger.
	 */
	protected int mDonwY;

	/**
	 * Screen coordinates of the touch-down, compared with later raw positions against mTouchSlop.
	 */
	protected int mDownRawX;

	protected int mDownRawY;
	/**
	 * Line and character offset of the last touch, set by calcCurrLineAndOffset; performClick
	 * places the caret at mCurrOffset.
	 */
	protected int mCurrLine;
	protected int mCurrOffset;
	protected boolean mIsSingleLine = false;
	/**
	 * Last seen screen top and display size, compared in onGlobalLayout; zero means nothing has
	 * been recorded yet.
	 */
	private int mLastTop = 0;
	private int mLastScreenWidth = 0;
	private int mLastScreenHeight = 0;
	protected boolean mHasPerformedLongPress;
	protected boolean mInSelectMode = false;
	protected SysPopupLayout mLayout;

	/**
	 * Select-mode range bounds, ordered so left is the smaller because onSelectionChanged
	 * normalizes them.
	 */
	protected int mLeftOffset = 0;
	protected int mRightOffset = 0;
	/**
	 * Records which selection handle the finger is dragging. moveCursor flips it when a drag
	 * crosses the other handle's offset.
	 */
	protected boolean mCurrentTouchLeft = false;

	public SelectionEditText(Context context) {
		super(context);
		init();
	}

	public SelectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initLayout();

		// The integer passed to CursorHandleView is the same handle index that moveCursor switches
		// on.
		mLeftHandleView = new CursorHandleView(0, this);// LEFT
		mHandleView = new CursorHandleView(1, this);
		// A long press on the caret handle enters the same select mode as a long press on the
		// text.
		mHandleView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				performLongClick();
				return true;
			}

		});
		mRightHandleView = new CursorHandleView(2, this);

		mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				// Any window scroll cancels a pending long press, so scrolling a parent never
				// turns into a selection.
				removeLongPressCallback();
			}
		};
		mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				DisplayMetrics dm = getResources().getDisplayMetrics();

				// Skips the comparison on the first layout pass, while no size is stored yet.
				if (mLastScreenWidth != 0 && mLastScreenHeight != 0) {
					// Both dimensions must differ. For example, 1080x1920 turning into 1920x1080
					// clears all popups, but a change in only one dimension does not.
					if (mLastScreenWidth != dm.widthPixels && mLastScreenHeight != dm.heightPixels) {
						hideSelectPopups();
						// reset selection
						setSelection(getSelectionEnd());
						mHandleView.detach();
						hidePasteMenu();
					}
				}

				mLastScreenWidth = dm.widthPixels;
				mLastScreenHeight = dm.heightPixels;

				// When the view's screen top moves, handles and the menu are re-placed, because
				// their positions are computed from screen coordinates.
				if (ViewUtils.getScreenTop(SelectionEditText.this) != mLastTop) {
					mLastTop = ViewUtils.getScreenTop(SelectionEditText.this);

					if (mInSelectMode) {

						showLeftHandleView();
						showRightHandleView();
						showEditableMenu();
					}
					if (mHandleView.isAttached()) {
						showHandleView();
					}
				}
			}
		};
		// Any text change hides all selection UI and collapses the selection. Handles and menu
		// offsets would otherwise point at stale positions.
		mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				hideSelectPopups();
				setSelection(getSelectionEnd());
				mHandleView.detach();
				hidePasteMenu();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	private void initLayout() {
		mLayout = LeControlCenter.getInstance().getSysPopupLayout();
		// Falls back to a locally created layout when the control center supplies none, so mLayout
		// is never null afterwards.
		if (mLayout == null) {
			mLayout = new SysPopupLayout(getContext());

		}
	}

	@Override
	public void setSingleLine() {
		// Read by moveCursor to turn off the jump to the next line when a drag passes a line's
		// end.
		mIsSingleLine = true;
		super.setSingleLine();
	}

	public void setCurrentTouchLeft(boolean left) {
		this.mCurrentTouchLeft = left;
	}

	/**
	 * Forwards the event to the right handle when mCurrentTouchLeft is false and reports it as
	 * handled. Otherwise it returns false so the caller processes the event itself.
	 */
	public boolean onLeftTouchEvent(MotionEvent e) {
		boolean handleEvent = true;

		if (!mCurrentTouchLeft) {
			mRightHandleView.onTouchEvent(e);
			handleEvent = true;
		} else {
			handleEvent = false;
		}

		return handleEvent;
	}

	/**
	 * Mirror of onLeftTouchEvent: the left handle gets the event when mCurrentTouchLeft is true.
	 */
	public boolean onRightTouchEvent(MotionEvent e) {
		boolean handleEvent = true;
		if (mCurrentTouchLeft) {
			mLeftHandleView.onTouchEvent(e);
			handleEvent = true;
		} else {
			handleEvent = false;
		}
		return handleEvent;
	}

	/**
	 * 中间的拖动手柄隐藏时调用
	 */
	public void onCenterHandleHide() {
		hidePasteMenu();
	}

	@Override
	protected void onAttachedToWindow() {
		// Registration is paired with removal in onDetachedFromWindow, so listeners exist only
		// while the view is in a window.
		mLayout.addListener(this);
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnScrollChangedListener(mOnScrollChangedListener);
		observer.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		addTextChangedListener(mTextWatcher);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		mLayout.removeListener(this);
		ViewTreeObserver observer = getViewTreeObserver();
		observer.removeOnScrollChangedListener(mOnScrollChangedListener);
		observer.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		removeTextChangedListener(mTextWatcher);
		super.onDetachedFromWindow();
	}

	@Override
	public void onSysPopupLayoutTouched(MotionEvent ev, boolean insideEventPassed) {
		// Only touches not already passed to a view inside are checked. A point outside this
		// view's screen bounds hides the handles and menus.
		if (!insideEventPassed) {
			int rawX = (int) ev.getRawX();
			int rawY = (int) ev.getRawY();

			if (rawX < ViewUtils.getScreenLeft(this) || rawX > ViewUtils.getScreenRight(this)
					|| rawY < ViewUtils.getScreenTop(this) || rawY > ViewUtils.getScreenBottom(this)) {
				losedFoucs();
			}
		}
	}

	/**
	 * The empty override suppresses the platform context menu, since the custom popups take its
	 * place.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	@Override
	protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {

		// Scrolling the text moves the glyphs, so any visible handle and the select-mode UI are
		// re-placed at the same offsets.
		if (mHandleView != null && mHandleView.isAttached()) {
			showHandleView();
		}
		if (mInSelectMode) {

			showLeftHandleView();
			showRightHandleView();
			showEditableMenu();
		}

		super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back, before the IME sees it, collapses the selection and hides all popups. The key
		// still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setSelection(getSelectionEnd());
			losedFoucs();
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void onEndBatchEdit() {
		super.onEndBatchEdit();
		// On non-tablets in portrait (heightPixels > widthPixels) popups survive the end of a
		// batch edit. In any other case, for example landscape 1920x1080, everything is hidden.
		if (!DeviceInfo.isTablet()) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			if (dm.heightPixels > dm.widthPixels) {
				return;
			}
		}
		hideSelectPopups();
		mHandleView.detach();
		hidePasteMenu();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (!focused) {
			losedFoucs();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	private void losedFoucs() {
		mHandleView.detach();
		hidePasteMenu();
		hideSelectPopups();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {

		// The caret handle follows selStart while it is shown.
		if (mHandleView != null && mHandleView.isAttached()) {
			mCurrOffset = selStart;
			showHandleView();
		}

		if (mInSelectMode) {
			// Normalizes the range so mLeftOffset <= mRightOffset, whichever end the selection was
			// anchored at.
			if (selStart < selEnd) {
				mLeftOffset = selStart;
				mRightOffset = selEnd;
			} else {
				mLeftOffset = selEnd;
				mRightOffset = selStart;
			}
			showLeftHandleView();
			showRightHandleView();
			showEditableMenu();
		}

		super.onSelectionChanged(selStart, selEnd);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		boolean superResult = false;
		if (getMovementMethod() != null) {
			// The movement method gets the event first, so caret placement and scrolling keep
			// their usual behavior; its result is what this method returns.
			superResult = getMovementMethod().onTouchEvent(this, getText(), event) | superResult;
		}
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Runs for every touch action, not only down, asking the IME to show the keyboard.
		imm.viewClicked(this);
		imm.showSoftInput(this, 0);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mHasPerformedLongPress = false;
			mDownX = (int) event.getX();
			mDonwY = (int) event.getY();
			mDownRawX = (int) event.getRawX();
			mDownRawY = (int) event.getRawY();
			requestFocus();
			checkForLongClick();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// CANCEL is treated like UP, so a canceled gesture that stayed within slop still
			// triggers performClick.
			calcCurrLineAndOffset((int) event.getX(), (int) event.getY());

			if (!mHasPerformedLongPress) {
				removeLongPressCallback();

				// Counts as a tap only if both axes moved less than the slop. With a slop of 24,
				// moving 10px in x and 30px in y gives no click.
				if (Math.abs(event.getRawX() - mDownRawX) < mTouchSlop
						&& Math.abs(event.getRawY() - mDownRawY) < mTouchSlop) {
					performClick();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving past the slop on either axis cancels the pending long press.
			if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
					|| Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
				removeLongPressCallback();
			}
			break;
		default:
			break;
		}
		return superResult;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		mLongClickListener = l;
	}

	@Override
	public boolean performLongClick() {
		// Always returns true and never calls super. It vibrates for 25 ms and enters select mode
		// before notifying the stored listener.
		Vibrator vibrator = (Vibrator) getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(25);
		enterSelectMode();

		if (mLongClickListener != null) {
			mLongClickListener.onLongClick(this);
		}

		return true;
	}

	@Override
	public boolean performClick() {
		// Handles the tap only when mCurrOffset lies within the text; otherwise only super runs.
		if (getEditableText() != null && getEditableText().length() >= mCurrOffset) {

			// In an empty field, a clipboard clip enters select mode with a zero-width range to
			// show the menu. With no clip, the tap is consumed without calling super.
			if (getText().length() == 0) {

				ClipboardManager clipboard = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.hasPrimaryClip()) {
					enterSelectMode();
				} else {
					return true;
				}
			} else {
				if (mHandleView != null) {
					mHandleView.initContainer();
				}

				// Moving the caret triggers onSelectionChanged; showHandleView then places the
				// center handle at the same offset.
				Selection.setSelection(getEditableText(), mCurrOffset);
				showHandleView();
				mHandleView.isAnchorVisible();

				// A tap during select mode leaves it and collapses the range.
				if (mInSelectMode) {
					hideSelectPopups();
					setSelection(getSelectionEnd());
				}
			}
			super.performClick();
			return true;
		}
		return super.performClick();
	}

	protected void enterSelectMode() {
		mInSelectMode = true;
		// The caret handle and paste menu are removed first, so only select-mode UI is shown.
		mHandleView.detach();
		hidePasteMenu();

		if (getText().length() == 0) {

			mLeftOffset = 0;
			mRightOffset = 0;
			showEditableMenu();
		} else {

			// Uses the down coordinates because the long press fires while the finger is still
			// down.
			calcCurrLineAndOffset(mDownX, mDonwY);

			selectWord();
			// Clamps an out-of-range word. For length 5 with mRightOffset 6, the range becomes
			// 4..5.
			if (mRightOffset > getText().length() || mLeftOffset >= getText().length()) {
				mRightOffset = getText().length();
				mLeftOffset = mRightOffset - 1;
			}
		}

		showLeftHandleView();
		showRightHandleView();
		// select() changes the span, which reaches onSelectionChanged and shows the menu while in
		// select mode. When the range already matches, the menu is shown directly.
		if (mLeftOffset != getSelectionStart() || mRightOffset != getSelectionEnd()) {
			select(mLeftOffset, mRightOffset);
		} else {

			showEditableMenu();
		}
	}

	protected void selectWord() {

		// At the end of the text, steps back one so substring has a character. For "abc" with
		// offset 3 it uses 2.
		if (getText().length() == mCurrOffset) {
			mCurrOffset--;
		}

		String currText = getText().toString().substring(mCurrOffset, mCurrOffset + 1);

		// A character encoding to more than one byte in the default charset is selected on its
		// own, without token splitting.
		if (currText.getBytes().length != 1) {
			mLeftOffset = mCurrOffset;
			mRightOffset = mCurrOffset + 1;
		} else {
			String text = getText().toString();
			// Splits on '/', '=', '.', '?', space and '&'. Runs of separators yield empty tokens,
			// which the loop skips.
			String[] tokens = text.split("/|=|\\.|\\?| |&");

			int temp = 0;
			int lastTemp = 0;
			for (String s : tokens) {

				if (s.equals("")) {
					continue;
				}

				// Searches from the end of the previous token (its start plus its length). For
				// "a.bc" at offset 3: "a" spans 0..1 and misses, then "bc" is found at 2 and 2..4
				// contains 3. The upper bound is inclusive; if no token matches, the offsets keep
				// their old values.
				temp = text.indexOf(s, lastTemp + temp);
				lastTemp = s.length();
				if (mCurrOffset >= temp && mCurrOffset <= temp + lastTemp) {
					mLeftOffset = temp;
					mRightOffset = temp + lastTemp;
					break;
				}
			}
		}
	}

	protected void showEditableMenu() {
		if (mEdiableMenu == null) {
			mEdiableMenu = new PopupMenuView(this);
			mEdiableMenu.addItems(new int[] { ACTION_SELECTALL, ACTION_COPY,
					ACTION_EDITABLE_CUT, ACTION_EDITABLE_PASTE }, new int[] {
					R.string.action_selectall, R.string.action_copy,
					R.string.action_cut, R.string.action_paste }, this);
		}
		// The menu is positioned from the screen rectangle of mLeftOffset..mRightOffset.
		Rect rect = calcSelectionRect();
		showSelectionContextMenu(mEdiableMenu, rect);
	}

	private void showPasteMenu() {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip()) {
			hideSelectPopups();

			if (mPasteMenu == null) {
				mPasteMenu = new PopupMenuView(this);
				mPasteMenu.addItems(new int[] { ACTION_EDITABLE_PASTE },
						new int[] { R.string.action_paste }, this);

			}

			// Anchors the paste menu at the caret as a zero-width range before the rectangle is
			// computed.
			mLeftOffset = mCurrOffset;
			mRightOffset = mCurrOffset;
			Rect rect = calcSelectionRect();
			showSelectionContextMenu(mPasteMenu, rect);
		}
	}

	protected Rect calcSelectionRect() {

		Rect rect;
		if (getLayout() != null) {

			int topLine = getLayout().getLineForOffset(mLeftOffset);
			int top = ViewUtils.getScreenTop(this) + getLayout().getLineTop(topLine);

			int endLine = getLayout().getLineForOffset(mRightOffset);
			int bottom = ViewUtils.getScreenTop(this) + getLayout().getLineBottom(endLine);

			int left = ViewUtils.getScreenLeft(this);

			int right = ViewUtils.getScreenRight(this);

			// A range on one line spans just its glyphs; a range over several lines spans the full
			// view width.
			if (topLine == endLine) {
				left = ViewUtils.getScreenLeft(this)
						+ (int) (getLayout().getPrimaryHorizontal(mLeftOffset) + getPaddingLeft());
				right = ViewUtils.getScreenLeft(this)
						+ (int) (getLayout().getPrimaryHorizontal(mRightOffset) + getPaddingLeft());
			}
			// Adds the vertical gravity offset and subtracts scroll, matching getHandleViewPos.
			int offsetY = getLayoutOffsetY();
			rect = new Rect(left - getScrollX(), top - getScrollY() + offsetY, right - getScrollX(),
					bottom - getScrollY() + offsetY);
		} else {
			int top = ViewUtils.getScreenTop(this);
			int bottom = ViewUtils.getScreenTop(this);
			int left = ViewUtils.getScreenLeft(this);
			int right = ViewUtils.getScreenRight(this);
			rect = new Rect(left - getScrollX(), top - getScrollY() + 0, right - getScrollX(),
					bottom - getScrollY() + 0);
		}
		return rect;
	}

	protected void calcCurrLineAndOffset(int x, int y) {
		Layout layout = getLayout();
		if (layout != null) {
			// Converts view-local y into layout coordinates by adding scroll and removing top
			// padding; x is converted the same way below.
			int line = y + getScrollY() - getPaddingTop();
			mCurrLine = layout.getLineForVertical(line);
			mCurrOffset = layout.getOffsetForHorizontal(mCurrLine, x + getScrollX()
					- getPaddingLeft());
		}
	}

	protected void checkForLongClick() {
		mHasPerformedLongPress = false;
		removeLongPressCallback();

		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new LongPressChecker();
		}
		// The attach count is recorded at post time so the runnable can tell if the view was
		// reattached before it ran.
		mPendingCheckForLongPress.recordAttachCount();
		postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
	}

	protected void removeLongPressCallback() {
		if (mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
		}
	}

	protected void showHandleView() {
		// Does nothing until a layout exists, so an early call leaves the handle where it was.
		if (getLayout() != null) {
			Point p = getHandleViewPos(mCurrLine, mCurrOffset);

			mHandleView.dragHandle(p.x, p.y);
			mHandleView.attach();
		}

	}

	protected void showLeftHandleView() {
		Layout layout = getLayout();

		Point p = getHandleViewPos(layout.getLineForOffset(mLeftOffset), mLeftOffset);

		mLeftHandleView.dragHandle(p.x, p.y);
		mLeftHandleView.attach();

	}

	protected void showRightHandleView() {
		Point right = getHandleViewPos(getLayout().getLineForOffset(mRightOffset), mRightOffset);

		mRightHandleView.dragHandle(right.x, right.y);
		mRightHandleView.attach();

	}

	/**
	 * Takes a handle index and screen coordinates, updates the caret or range, and returns the
	 * handle position in view coordinates. A (-1,-1) result means the drag crossed the other
	 * handle.
	 */
	public Point moveCursor(int what, int x, int y) {
		Point p;
		Layout layout = getLayout();

		// Screen coordinates are turned into layout coordinates by removing the view's screen
		// origin and padding, then adding scroll.
		int sx = getScrollX() + x - ViewUtils.getScreenLeft(this) - getPaddingLeft();
		int hotLine = layout.getLineForVertical(getScrollY() + y - ViewUtils.getScreenTop(this) - getPaddingTop());
		int hotOffset = layout.getOffsetForHorizontal(hotLine, sx);

		p = new Point(-1, -1);
		// 0: left handle, 1: center handle, 2: right handle
		switch (what) {
		case 1:
			// Dragging right of a non-last line's end puts the caret at hotOffset + 1 and places
			// the handle at the start of the next line.
			if (!mIsSingleLine && x > layout.getLineRight(hotLine)
					&& hotLine < layout.getLineCount() - 1) {
				Selection.setSelection(getEditableText(), hotOffset + 1);

				p = new Point();
				p.x = (int) (layout.getPrimaryHorizontal(0) + getPaddingLeft());
				p.y = layout.getLineBottom(hotLine + 1) + getPaddingTop();

				return p;
			}

			Selection.setSelection(getEditableText(), hotOffset);
			break;

		case 0:
			if (hotOffset <= mRightOffset) {
				mLeftOffset = hotOffset;
				// The anchor is kept at the right end, so the moving end of the selection follows
				// the left handle.
				select(mRightOffset, mLeftOffset);
			} else {
				// Crossing past the right end hands the drag to the right handle without moving
				// the selection.
				mCurrentTouchLeft = false;
				return p;
			}
			break;

		case 2:
			if (hotOffset >= mLeftOffset) {
				if (!mIsSingleLine && x > layout.getLineRight(hotLine)
						&& hotLine < layout.getLineCount() - 1) {
					// Same wrap to the next line as the center handle, here extending the range
					// end past the line break.
					mRightOffset = hotOffset + 1;
					select(mLeftOffset, mRightOffset);

					p = new Point();
					p.x = (int) (layout.getPrimaryHorizontal(0) + getPaddingLeft());
					p.y = layout.getLineBottom(hotLine + 1) + getPaddingTop();

					return p;
				}

				mRightOffset = hotOffset;
				select(mLeftOffset, mRightOffset);
			} else {
				// Crossing before the left end hands the drag to the left handle.
				mCurrentTouchLeft = true;
				return p;
			}
			break;
		}

		p = getHandleViewPos(hotLine, hotOffset);

		return p;
	}

	protected void select(int start, int end) {
		Selection.setSelection(getEditableText(), start, end);
	}

	protected Point getHandleViewPos(int line, int offset) {
		int offseY = getLayoutOffsetY();
		Point p = new Point();
		// x is the glyph's horizontal position plus left padding, and y is the line top plus the
		// gravity offset; both have scroll removed.
		p.x = (int) (getLayout().getPrimaryHorizontal(offset) + getPaddingLeft()) - getScrollX();
		p.y = offseY + getLayout().getLineTop(line) - getScrollY();
		return p;
	}

	/**
	 * Vertical gravity offset of the layout. For height 100, compound padding 10 and 10, layout
	 * height 40 and center gravity, it gives (80 - 40) / 2 + 10 = 30.
	 */
	private int getLayoutOffsetY() {
		int top = getCompoundPaddingTop();
		int bottom = getCompoundPaddingBottom();

		int boxHeight = getHeight() - top - bottom;
		int childHeight = getLayout().getHeight();

		int offsetY;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.BOTTOM:
			offsetY = boxHeight - childHeight;
			offsetY += top;
			break;
		case Gravity.TOP:
			offsetY = top;
			break;
		default:
			offsetY = (boxHeight - childHeight) / 2;
			offsetY += top;
			break;
		}
		return offsetY;
	}

	@Override
	public void onClick(View view) {

		// When the view is unfocused, the action covers the whole text.
		int selStart = 0;
		int selEnd = getText().length();
		if (isFocused()) {
			final int start = getSelectionStart();
			final int end = getSelectionEnd();

			// Normalizes the captured range and clamps it at 0, since selection offsets can be -1
			// or reversed.
			selStart = Math.max(0, Math.min(start, end));
			selEnd = Math.max(0, Math.max(start, end));
		}
		switch (view.getId()) {
		case ACTION_SELECTALL:
			hideSelectPopups();
			mInSelectMode = true;
			selectAllText();
			showEditableMenu();
			LeSuggestManager.getInstance().setToolBarButtonSelectAll();
			break;
		case ACTION_COPY:
			hideSelectPopups();
			// The selection is collapsed before copying, but selStart and selEnd were captured
			// earlier, so the copied range is unaffected.
			setSelection(getSelectionEnd());
			setPrimaryClip(ClipData.newPlainText(null, getTransformedText(selStart, selEnd)));
			break;
		case ACTION_EDITABLE_CUT:
			hideSelectPopups();
			setSelection(getSelectionEnd());
			setPrimaryClip(ClipData.newPlainText(null, getTransformedText(selStart, selEnd)));
			// The deletion fires the text watcher, which hides any remaining selection UI.
			getText().delete(selStart, selEnd);
			break;
		case ACTION_EDITABLE_PASTE:
			hideSelectPopups();
			// 退出剪切板编辑模式
			setSelection(getSelectionEnd());
			paste(selStart, selEnd);
			break;
		}
	}

	private void setPrimaryClip(ClipData clip) {
		((ClipboardManager) getContext().getSystemService(
				Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);

		// Copied text is recorded only when the first item has non-empty text.
		if (clip != null && clip.getItemAt(0) != null
				&& !TextUtils.isEmpty(clip.getItemAt(0).getText())) {
			CharSequence text = clip.getItemAt(0).getText();
			if (text != null && !TextUtils.isEmpty(text.toString())) {
				AppUtils.recordCopiedText(text.toString());
			}
		}
	}

	CharSequence getTransformedText(int start, int end) {
		return getText().subSequence(start, end);
	}

	boolean selectAllText() {
		final int length = getText().length();
		Selection.setSelection(getText(), 0, length);
		return length > 0;
	}

	/**
	 * The first non-null clipboard item replaces min..max. Each later item is inserted at the
	 * selection end, preceded by a newline.
	 */
	protected void paste(int min, int max) {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		boolean isReplace = false;
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				CharSequence paste = clip.getItemAt(i).coerceToText(getContext());
				if (paste != null) {
					if (!isReplace) {
						Selection.setSelection(getText(), max);
						getText().replace(min, max, paste);
						isReplace = true;
					} else {
						getText().insert(getSelectionEnd(), "\n");
						getText().insert(getSelectionEnd(), paste);
					}
				}
			}
		}
	}

	protected void hideSelectPopups() {
		// Clearing the flag first stops onSelectionChanged and onScrollChanged from re-showing
		// select-mode UI.
		mInSelectMode = false;

		hideSelectHandle();
		hideEditableMenu();
	}

	private void hideSelectHandle() {
		if (mLeftHandleView.isAttached()) {
			mLeftHandleView.detach();
		}
		if (mRightHandleView.isAttached()) {
			mRightHandleView.detach();
		}
	}

	protected void showSelectionContextMenu(PopupMenuView menu, Rect rect) {
		menu.setSelectionPoint(rect);
		// The menu is centered above the rectangle's middle and kept 8dp from both screen edges.
		// For a width of 1080, a 400px menu and anchor x 1000, popupX becomes 1080 - 400 - offset.
		Point anchor = new Point((rect.left + rect.right) / 2, rect.top);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		final int menuWidth = menu.getMenuWidth();
		final int menuHeight = menu.getMenuHeight();

		final int offset = ViewUtils.dpToPx(getContext(), 8);

		int popupX = anchor.x - menuWidth / 2;
		if (popupX < offset)
			popupX = offset;

		if (popupX + menuWidth + offset > dm.widthPixels)
			popupX = dm.widthPixels - menuWidth - offset;

		int popupY = rect.top - menuHeight - offset;

		int flag = 0;
		if (StatusBarUtil.isKitKatOrLater())
			flag = ViewUtils.getStatusBarHeight(LeMainActivity.instance);

		// If the menu would rise above the popup layout's top plus the status bar height (KitKat
		// and later), it goes below the rectangle, lowered by half a handle height.
		if (popupY < ViewUtils.getScreenTop(mLayout) + flag) {
			popupY = rect.bottom + mHandleView.getHandleHeight() / 2;
		}

		// The offsets are made relative to this view's screen origin.
		menu.setOffset(popupX - ViewUtils.getScreenLeft(this), popupY - ViewUtils.getScreenTop(this));
		menu.attach();
	}

	protected void hideEditableMenu() {
		if (mEdiableMenu != null) {
			mEdiableMenu.detach();
			// Setting the field to null makes the next show rebuild the menu.
			mEdiableMenu = null;
		}
	}

	protected void hidePasteMenu() {
		if (mPasteMenu != null) {
			mPasteMenu.detach();
			mPasteMenu = null;
		}
	}

	/**
	 * Moves the left offset back one character when possible, reselects anchored at the right,
	 * scrolls horizontally to the new left glyph and re-places the right handle; it runs only
	 * while the left handle is attached.
	 */
	private final class ScrollToCursorTask implements Runnable {
		public void run() {
			if (mLeftHandleView.isAttached()) {
				if (mLeftOffset > 0)
					mLeftOffset--;
				select(mRightOffset, mLeftOffset);
				int x = (int) getLayout().getPrimaryHorizontal(mLeftOffset);
				scrollTo(x, 0);
				showRightHandleView();
			}
		}
	}

	/**
	 * Created in init and added or removed together with the view-tree listeners.
	 */
	private TextWatcher mTextWatcher;

}
