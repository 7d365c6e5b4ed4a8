/*
 * Address-bar edit text that replaces the default touch handling with its own tap counting, long
 * press and selection handles, and adds paste-and-go. A first tap schedules a delayed performClick
 * through mHandler. A second tap before that runs cancels it and selects the word under the finger
 * with both handles and the edit menu. Long press or the menu's select action enters select mode
 * and shows a cached EditableMenu above the selection, or below it when there is no room.
 * Paste-and-go pastes, then loads the text as a URL or as a search query in the current home or
 * explore window.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.titlebar.InputUrlRecord;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.titlebar.LeSearchRecordManager;

import unnamed.ViewUtils;

public class LeAddressEditText extends LeEditText {

    /**
     * Only message posted to mHandler; handleMessage does not look at msg.what.
     */
    private static final int MSG_SINGLE_CLICK = 1;

    /**
     * Menu item ids handled in this class's onClick, next to the numeric ids listed in
     * showEditableMenu.
     */
    private static final int ACTION_EDITABLE_PASTE_AND_GOTO = 7;
    private static final int ACTION_SELECT = 8;

    /**
     * Runs on the main looper and serves as the deferred single-tap action: any message clears the
     * tap count and calls performClick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mClickCount = 0;
            performClick();
        }

    };

    /**
     * Incremented on each ACTION_DOWN; reset by the single-click message, a double click, a long
     * press or a move past slop.
     */
    private int mClickCount = 0;

    public LeAddressEditText(Context context) {
        super(context);
    }

    public LeAddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeAddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always reports the long click as consumed: a 25ms vibration, then select mode, then the
     * optional listener.
     */
    @Override
    public boolean performLongClick() {
        mClickCount = 0;
        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(25);
        enterSelectMode();
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(this);
        }
        return true;
    }

    /**
     * Detaches the single cursor handle and the paste menu first; offsets are pinned to 0 for
     * empty text, otherwise they copy the current selection.
     */
    @Override
    protected void enterSelectMode() {
        mInSelectMode = true;
        mHandleView.detach();
        hidePasteMenu();
        if (getText().length() == 0) {
            mLeftOffset = 0;
            mRightOffset = 0;
        } else {
            mLeftOffset = getSelectionStart();
            mRightOffset = getSelectionEnd();
        }
        showEditableMenu();
    }

    @Override
    protected void showEditableMenu() {
        // item ids: 1 select all, 2 copy, 5 cut, 6 paste
        if (mEdiableMenu == null) {
            if (getText().length() == 0) {
                mEdiableMenu = new EditableMenu(this);
                mEdiableMenu.addItems(new int[]{6, ACTION_EDITABLE_PASTE_AND_GOTO},
                        new int[]{R.string.action_paste, R.string.action_paste_and_goto}, this);
            } else if (getSelectionStart() != getSelectionEnd()) {
                mEdiableMenu = new EditableMenu(this);
                mEdiableMenu.addItems(new int[]{
                        2, 5, 6, ACTION_EDITABLE_PASTE_AND_GOTO
                }, new int[]{
                        R.string.action_copy, R.string.action_cut,
                        R.string.action_paste, R.string.action_paste_and_goto
                }, this);
            } else {
                mEdiableMenu = new EditableMenu(this);
                mEdiableMenu.addItems(new int[]{6,
                        ACTION_SELECT, 1},
                        new int[]{R.string.action_paste, R.string.action_select,
                                R.string.action_selectall}, this);
            }
        }
        Rect selectionRect = calcSelectionRect();
        showSelectionContextMenu(mEdiableMenu, selectionRect);
    }

    @Override
    protected void showSelectionContextMenu(PopupMenuView menu, Rect selectionRect) {
        menu.setSelectionPoint(selectionRect);
        int mainXInParent = (selectionRect.left + selectionRect.right) / 2;
        int mainYInParent = selectionRect.top;
        Point mainPoint = new Point(mainXInParent, mainYInParent);
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int margin = ViewUtils.dpToPx(getContext(), 8);
        int menuWidth = menu.getMenuWidth();
        int menuHeight = menu.getMenuHeight();
        int x = mainPoint.x - menuWidth / 2;
        if (x < margin) {
            x = margin;
        }
        if (x + menuWidth + margin > dm.widthPixels) {
            x = dm.widthPixels - menuWidth - margin;
        }
        int statusbarH = StatusBarUtil.isKitKatOrLater() ? ViewUtils.getStatusBarHeight(
                LeMainActivity.instance) : 0;
        // The preferred spot is above the selection; if that is above the status bar plus
        // mLayout's top, the menu moves below. With neither handle attached in select mode it sits
        // halfway between the selection bottom and the view bottom, otherwise half a handle height
        // under the selection.
        int y = selectionRect.top - menuHeight - margin;
        if (y < statusbarH + ViewUtils.getViewY(mLayout)) {
            if (mInSelectMode && !mLeftHandleView.isAttached() && !mRightHandleView.isAttached()) {
                y = getBottom() - (getBottom() - selectionRect.bottom) / 2;
            } else {
                y = selectionRect.bottom + mHandleView.getHandleHeight() / 2;
            }
        }
        // x and y are screen coordinates, so the view's own screen position is subtracted to get
        // an offset relative to this view.
        menu.setOffset(x - ViewUtils.getViewX(this),
                y - ViewUtils.getViewY(this));
        menu.attach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The return value only reflects the movement method; the tap logic below never changes
        // it.
        if (getMovementMethod() != null) {
            handled |= getMovementMethod().onTouchEvent(this, getText(), event);
        }
        Context context = getContext();
        InputMethodManager imm;
        imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs on every touch event, not only on down, so any touch requests the soft keyboard.
        imm.viewClicked(this);
        imm.showSoftInput(this, 0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHasPerformedLongPress = false;
                mDownX = (int) event.getX();
                mDonwY = (int) event.getY();
                mDownRawX = (int) event.getRawX();
                mDownRawY = (int) event.getRawY();
                mClickCount++;
                requestFocus();
                checkForLongClick();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Updates the current line and offset from the lift point before deciding between
                // single and double tap.
                calcCurrLineAndOffset((int) event.getX(), (int) event.getY());
                if (!mHasPerformedLongPress) {
                    removeLongPressCallback();
                    if (Math.abs(event.getRawX() - mDownRawX) < mTouchSlop
                            && Math.abs(event.getRawY() - mDownRawY) < mTouchSlop) {
                        // A count of 1 defers the single tap by 200ms. A count of 2 means the
                        // second down arrived before that message ran, so the message is cancelled
                        // and a double click runs instead.
                        if (mClickCount == 1) {
                            checkForSingleClick();
                        } else if (mClickCount == 2) {
                            mClickCount = 0;
                            removeSingleClickCallback();
                            performDoubleClick();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past slop cancels long press and both tap paths, so a drag never counts
                // as a tap.
                if ((Math.abs(event.getRawX() - mDownRawX) > mTouchSlop)
                        || (Math.abs(event.getRawY() - mDownRawY) > mTouchSlop)) {
                    removeLongPressCallback();
                    mClickCount = 0;
                    removeSingleClickCallback();
                }
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Always returns true. Empty text only resets the offsets; otherwise it selects the word at
     * the last down point and shows both handles and the menu.
     */
    protected boolean performDoubleClick() {
        if (getText().length() == 0) {
            mLeftOffset = 0;
            mRightOffset = 0;
        } else {
            mHandleView.detach();
            hideSelectPopups();
            mInSelectMode = true;
            mLeftOffset = getSelectionStart();
            mRightOffset = getSelectionEnd();
            calcCurrLineAndOffset(mDownX, mDonwY);
            selectWord();
            // Clamps an out-of-range word to the last character. For example with text length 5
            // and mLeftOffset 5, the selection becomes 4 to 5.
            if (mRightOffset > getText().length() || mLeftOffset >= getText().length()) {
                mRightOffset = getText().length();
                mLeftOffset = mRightOffset - 1;
            }
            select(mLeftOffset, mRightOffset);
            showLeftHandleView();
            showRightHandleView();
            showEditableMenu();
        }
        return true;
    }

    /**
     * Replaces any pending single tap, so only the latest first tap can fire, 200ms later.
     */
    private void checkForSingleClick() {
        removeSingleClickCallback();
        Message msg = mHandler.obtainMessage(MSG_SINGLE_CLICK);
        mHandler.sendMessageDelayed(msg, 200);
    }

    private void removeSingleClickCallback() {
        mHandler.removeMessages(MSG_SINGLE_CLICK);
    }

    @Override
    protected void showHandleView() {
        // Nothing happens before layout. The handle is attached only when its x lies strictly
        // inside the ThemeTextSizes insets from both edges, otherwise it is detached.
        if (getLayout() != null) {
            Point point = getHandleViewPos(mCurrLine, mCurrOffset);
            if (point.x > ThemeTextSizes.getSize(4)
                    && point.x < getMeasuredWidth() - ThemeTextSizes.getSize(2)) {
                mHandleView.setOffset(point.x, point.y);
                mHandleView.attach();
            } else {
                mHandleView.detach();
            }
        }
    }

    @Override
    protected void showLeftHandleView() {
        // Unlike showHandleView this uses getLayout() without a null check, so it must only run
        // once the text is laid out; the same inset rule decides attach or detach.
        int line = getLayout().getLineForOffset(mLeftOffset);
        Point point = getHandleViewPos(line, mLeftOffset);
        if (point.x > ThemeTextSizes.getSize(4)
                && point.x < getMeasuredWidth() - ThemeTextSizes.getSize(2)) {
            mLeftHandleView.setOffset(point.x, point.y);
            mLeftHandleView.attach();
        } else {
            mLeftHandleView.detach();
        }
    }

    @Override
    protected void showRightHandleView() {
        int line = getLayout().getLineForOffset(mRightOffset);
        Point point = getHandleViewPos(line, mRightOffset);
        if (point.x > ThemeTextSizes.getSize(4)
                && point.x < getMeasuredWidth() - ThemeTextSizes.getSize(2)) {
            mRightHandleView.setOffset(point.x, point.y);
            mRightHandleView.attach();
        } else {
            mRightHandleView.detach();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Unfocused, the range is the whole text. Focused, it is the ordered selection floored at
        // 0; for example a selection from 7 to 3 gives 3 to 7, and -1 to -1 gives 0 to 0.
        int start = 0;
        int end = getText().length();
        if (isFocused()) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();
            start = Math.max(0, Math.min(selStart, selEnd));
            end = Math.max(0, Math.max(selStart, selEnd));
        }
        switch (v.getId()) {
            case ACTION_EDITABLE_PASTE_AND_GOTO:
                hideSelectPopups();
                // Paste receives the range captured above, before this call collapses the
                // selection to its end.
                setSelection(getSelectionEnd());
                paste(start, end);
                navigate();
                break;
            case ACTION_SELECT:
                hideSelectPopups();
                // Same word selection and clamping as performDoubleClick, then enterSelectMode
                // swaps in the menu for the new selection.
                calcCurrLineAndOffset(mDownX, mDonwY);
                selectWord();
                if (mRightOffset > getText().length() || mLeftOffset >= getText().length()) {
                    mRightOffset = getText().length();
                    mLeftOffset = mRightOffset - 1;
                }
                select(mLeftOffset, mRightOffset);
                showLeftHandleView();
                showRightHandleView();
                enterSelectMode();
                break;
        }

    }

    /**
     * The whole field text is the query. Text that is not a URL is recorded as a search, turned
     * into a search URL and later tracked in statistics. A URL is used as typed and, outside
     * private browsing, saved to input history and flagged as typed input.
     */
    private void navigate() {
        String key = getText().toString();
        LeControlCenter.getInstance().backFullScreenAndHideInput();
        String url = null;
        String searchKey = null;
        boolean isInputUrl = false;
        if (!StringUtils2.isUrl(key)) {
            // search keyword
            LeSearchRecordManager.getInstance().addRecord(key);
            url = LeSearchManager.getInstance().buildSearchUrl(key);
            searchKey = key;
        } else {
            // try input url directly
            url = key;
            if (!LeExploreManager.getPrivateBrowsingEnableSafely()) {
                InputUrlRecord.saveInput(key, "");
                isInputUrl = true;
            }
        }
        url = addBaiduTradeId(url);
        // If the current window is neither home nor explore, nothing is loaded, but the statistics
        // event below is still sent.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            LeControlCenter.getInstance().goUrl(url);
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeControlCenter.getInstance().goUrlInCurrentWindow(url);
        }
        LeExploreManager exploreMgr = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (isInputUrl && exploreMgr != null) {
            exploreMgr.belongToInputUrl(true);
        }
        if (searchKey != null) {
            LeStatisticsManager.trackEvent("search_address",
                    "search", searchKey, 0);
        }
    }

    /**
     * Rewrites a plain http Baidu host prefix to the mobile host and appends a from query
     * parameter to the bare home addresses listed below; any other URL is returned unchanged.
     */
    private String addBaiduTradeId(String url) {
        // baidu home_page_url append trade id
        if (url.startsWith("baidu.com")
                || url.startsWith("baidu.cn")) {
            url = "" + url;
        }
        if (url.startsWith("http://baidu.com")) {
            url = url.replace("http://baidu.com",
                    "http://m.baidu.com");
        }
        if (url.startsWith("http://baidu.cn")) {
            url = url.replace("http://baidu.cn",
                    "http://m.baidu.cn");
        }
        if (url.equals("http://m.baidu.com")
                || url.equals("http://www.baidu.com")
                || url.equals("http://wap.baidu.com") ||
                url.equals("")
                || url.equals("")
                || url.equals("")) {
            // The checks run in order, so an address suffixed here with a slash and the parameter
            // no longer equals any slash-only form below and is suffixed once.
            url = url + "/?from=YOUR_TRADE_ID";
        }
        if (url.equals("http://m.baidu.com/") ||
                url.equals("http://www.baidu.com/")
                || url.equals("http://wap.baidu.com/")
                ||
                url.equals("")
                || url.equals("")
                || url.equals("")) {
            url = url + "?from=YOUR_TRADE_ID";
        }
        if (url.equals("http://m.baidu.cn")
                || url.equals("http://www.baidu.cn")
                || url.equals("http://wap.baidu.cn")
                || url.equals("m.baidu.cn")
                || url.equals("")
                || url.equals("")) {
            url = url + "/?from=YOUR_TRADE_ID";
        }
        if (url.equals("http://m.baidu.cn/")
                || url.equals("http://www.baidu.cn/")
                || url.equals("http://wap.baidu.cn/")
                ||
                url.equals("m.baidu.cn/")
                || url.equals("")
                || url.equals("")) {
            url = url + "?from=YOUR_TRADE_ID";
        }
        return url;
    }
}
