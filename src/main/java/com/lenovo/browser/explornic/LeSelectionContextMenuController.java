/*
 * Builds and positions the floating context menu shown over text selected in a web view, and
 * carries out the chosen action on that web view. A singleton caches two menus, one for plain
 * selections and one for editable fields. showSelectionContextMenu picks one, adjusts its items,
 * anchors it and animates it in. A SelectionMenuListener is told when a menu is shown or hidden
 * and handles share, search and access. mCurrentWebView is set on show and cleared on hide, so
 * most item clicks act only between those two calls.
 */
package com.lenovo.browser.explornic;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.webkit.LeWebView;

import unnamed.DensityUtils;

@SuppressLint("NewApi")
public class LeSelectionContextMenuController extends LeBasicManager {

    private final static String TAG = "LeSelectionContextMenuController/mercury";

    private static final int ANIMATION_DELAY = 100;
    private static final int ANIMATION_DURATION = 200;
    /**
     * These action ids also serve as the item view ids that handleItemClick switches on.
     */
    private static final int ACTION_SELECTALL = 1;
    private static final int ACTION_COPY = 2;
    private static final int ACTION_SEARCH = 3;
    private static final int ACTION_SHARE = 4;
    private static final int ACTION_EDITABLE_CUT = 5;
    private static final int ACTION_EDITABLE_PASTE = 6;
    private static final int ACTION_SELECTEXPAND = 7;
    private static final int ACTION_ACCESS = 8;

    private static volatile LeSelectionContextMenuController sInstance = null;

    private Handler mHandler = new Handler();
    /**
     * Each menu is built once on first use and kept until release; mCurrentMenu points at
     * whichever one was shown last.
     */
    private SelectionContextMenu mSelectionContextMenu = null;
    private SelectionContextMenu mEdiableContextMenu = null;
    private SelectionContextMenu mCurrentMenu = null;
    private boolean mIsEdiable = false;

    private LeWebView mCurrentWebView = null;

    /**
     * Set true only when a non-editable menu is shown; showing an editable menu leaves it as it
     * is, and hideSelectionContextMenu clears it.
     */
    private boolean mIsEnterSelection = false;

    public interface SelectionMenuListener {

        boolean onMenuShown(SelectionContextMenu menu);

        void onMenuHidden(SelectionContextMenu menu);

        void onShare(String text);

        boolean isSearchEnabled();

        void onSearch(String text);

        void onAccess(String content);

        LeSelectionContextMenuController getController();
    }

    protected LeSelectionContextMenuController() {
    }

    /**
     * Creates the instance under the class lock only when none exists; an existing instance is
     * returned whether or not reuse() succeeds.
     */
    public static LeSelectionContextMenuController getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null) {
                synchronized (LeSelectionContextMenuController.class) {
                    if (sInstance == null) {
                        sInstance = new LeSelectionContextMenuController();
                    }
                }
            }
        }
        return sInstance;
    }


    @Override
    protected boolean onRelease() {
        mSelectionContextMenu = null;
        mEdiableContextMenu = null;
        mCurrentMenu = null;
        mCurrentWebView = null;
        return false;
    }

    /**
     * Switching between the two menus tells the listener that the old one is hidden; showing the
     * same menu again sends no hide.
     */
    private void setCurrentMenu(SelectionContextMenu menu, SelectionMenuListener listener) {
        if (mCurrentMenu != null && mCurrentMenu != menu) {
            Log.d(TAG, "setCurrentMenu: call listener.onHideMenu mCurrentMenu="+mCurrentMenu);
            listener.onMenuHidden(mCurrentMenu);
        }
        mCurrentMenu = menu;
    }

    public boolean isEnterSelection() {
        return mIsEnterSelection;
    }

    @SuppressLint("NewApi")
    public void showSelectionContextMenu(final Context context, final LeWebView webView, Point anchorPoint, Point leftPoint, Rect anchorBounds,
                                         boolean isEdiable, boolean canExpand, final SelectionMenuListener listener) {
        // Any null argument aborts without showing or changing anything.
        if (context == null || webView == null || anchorPoint == null || leftPoint == null || anchorBounds == null) {
            Logger.debug("arguments null point error!");
            return;
        }

        if (!isEdiable) {
            // The item set and click listener are fixed when the menu is first built: Search is
            // left out if the listener reports search disabled at that moment, and clicks keep
            // going to that first listener.
            if (mSelectionContextMenu == null) {
                mSelectionContextMenu = new SelectionContextMenu(context);
                int[] ids;
                int[] labelIds;
                if (listener == null || listener.isSearchEnabled()) {
                    ids = new int[]{ACTION_SELECTALL, ACTION_COPY, ACTION_SEARCH, ACTION_SHARE};
                    labelIds = new int[]{R.string.action_selectall, R.string.action_copy, R.string.action_search, R.string.action_share};
                } else {
                    ids = new int[]{ACTION_SELECTALL, ACTION_COPY, ACTION_SHARE};
                    labelIds = new int[]{R.string.action_selectall, R.string.action_copy, R.string.action_share};
                }
                mSelectionContextMenu.addItems(ids, labelIds, new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        handleItemClick(v, listener);
                    }
                });
            }
            setCurrentMenu(mSelectionContextMenu, listener);
            mIsEnterSelection = true;
        } else {
            if (mEdiableContextMenu == null) {
                mEdiableContextMenu = new SelectionContextMenu(context);
                mEdiableContextMenu.addItems(
                        new int[]{ACTION_SELECTALL, ACTION_COPY, ACTION_EDITABLE_CUT, ACTION_EDITABLE_PASTE},
                        new int[]{R.string.action_selectall, R.string.action_copy, R.string.action_cut, R.string.action_paste},
                        new View.OnClickListener() {


                            @Override
                            public void onClick(View v) {
                                handleItemClick(v, listener);
                            }
                        });
            }
            setCurrentMenu(mEdiableContextMenu, listener);
        }

        if (mCurrentMenu != null) {
            // Expansion swaps Select all for Select expand; only a click on Select expand swaps it
            // back.
            if (canExpand && !isEdiable) {
                mCurrentMenu.updateItem(ACTION_SELECTALL, ACTION_SELECTEXPAND, R.string.action_selectexpand);
            }

            // Text that canAccess accepts replaces Search with the access item; any other text,
            // and every editable menu, restores Search.
            String content = webView.getSelectionText();
            if (!isEdiable && !TextUtils.isEmpty(content) && StringUtils2.canAccess(content)){
                mCurrentMenu.updateItem(ACTION_SEARCH, ACTION_ACCESS, R.string.action_access);
            } else {
                mCurrentMenu.updateItem(ACTION_ACCESS, ACTION_SEARCH, R.string.action_search);
            }

            mIsEdiable = isEdiable;
            mCurrentWebView = webView;
            // The anchor points and the web view's measured size feed layoutMenu, which computes
            // the position that is read back below.
            mCurrentMenu.setAnchor(anchorPoint, leftPoint, anchorBounds);
            mCurrentMenu.setParentSize(mCurrentWebView.getMeasuredWidth(), mCurrentWebView.getMeasuredHeight());
            // Detached before onMenuShown, so a listener that adds the menu to a container does
            // not meet a view that already has a parent.
            DensityUtils.detachFromParent(mCurrentMenu);
            if (listener != null) {
                listener.onMenuShown(mCurrentMenu);
            }
            mCurrentMenu.layoutMenu();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The computed position becomes the left and top margins of FrameLayout params with no
            // gravity, so the parent is expected to be a FrameLayout.
            params.setMargins(mCurrentMenu.getLayoutPosX(), mCurrentMenu.getLayoutPosY(), 0, 0);
            params.gravity = Gravity.NO_GRAVITY;
            mCurrentMenu.setLayoutParams(params);

            // Grows horizontally from 30% to full width over 200 ms with a slight overshoot;
            // skipped below API 11.
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator ani = ObjectAnimator.ofFloat(mCurrentMenu, "scaleX", 0.3f, 1).setDuration(ANIMATION_DURATION);
                ani.setInterpolator(new OvershootInterpolator());
                ani.start();
            }
        }

    }


    /**
     * The listener hears about the hide only if the menu is on screen. The web view and selection
     * flag are cleared regardless, so later item clicks find no web view.
     */
    public void hideSelectionContextMenu(SelectionMenuListener listener) {
        if (mCurrentMenu != null && mCurrentMenu.isShown() && listener != null) {
            listener.onMenuHidden(mCurrentMenu);
        }
        mCurrentWebView = null;
        mIsEnterSelection = false;
    }

    /**
     * Dispatches on the clicked item's id. Every action needs a current web view, so after a hide
     * the only effect left is the Select expand item swap.
     */
    public void handleItemClick(View v, SelectionMenuListener listener) {
        switch (v.getId()) {
            case ACTION_SELECTALL:
                //全选文字
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.selectAll);
                }
                break;
            case ACTION_COPY:
                //复制到剪切板
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.copy);
                    // The text is read again and also written to the clipboard directly; the toast
                    // then uses the menu's context.
                    String text = mCurrentWebView.getSelectionText();
                    AppUtils.copyToClipboard(text);
                    Toast.makeText(mCurrentMenu.getContext(), R.string.copy_toast, Toast.LENGTH_SHORT).show();
                    mCurrentWebView.exitSelectionMode();
                }
                break;
            case ACTION_SEARCH:
                //搜索选中文字
                if (mCurrentWebView != null) {
                    // The text is read before exitSelectionMode ends the selection it comes from;
                    // Share and Access keep the same order.
                    String text = mCurrentWebView.getSelectionText();
                    mCurrentWebView.exitSelectionMode();
                    if (listener != null) {
                        listener.onSearch(text);
                    }
                }
                break;
            case ACTION_SHARE:
                if (mCurrentWebView != null) {
                    String text = mCurrentWebView.getSelectionText();
                    mCurrentWebView.exitSelectionMode();
                    if (listener != null) {
                        listener.onShare(text);
                    }
                }

                break;
            case ACTION_EDITABLE_CUT:
                //剪切选中文字
                if (mCurrentWebView != null) {
                    // Cut and paste leave selection mode open.
                    mCurrentWebView.performSelectionAction(android.R.id.cut);
                }
                break;
            case ACTION_EDITABLE_PASTE:
                //粘贴
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.paste);
                }
                break;
            case ACTION_SELECTEXPAND:
                //选中文字加粒度
                if (mCurrentWebView != null) {
                    mCurrentWebView.selectExpandOnCurrentHandle();
                }
                if (mCurrentMenu != null) {
                    // Puts Select all back, so expansion is offered once per show.
                    mCurrentMenu.updateItem(ACTION_SELECTEXPAND, ACTION_SELECTALL, R.string.action_selectall);
                }
                break;
            case ACTION_ACCESS:
                if (mCurrentWebView != null) {
                    String text = mCurrentWebView.getSelectionText();
                    mCurrentWebView.exitSelectionMode();
                    if (listener != null) {
                        listener.onAccess(text);
                    }
                }
                break;
        }
    }
}
