/*
 * Home page container that holds one HomeScrollGrid built from the list given to setItems, sized
 * to the full view and placed at the origin. Until setItems runs, the grid-related methods do
 * nothing or return false. It forwards grid enabling, refreshes and page offsets to the grid, and
 * records the content rectangle the grid reports. It sends focus to the toolbar when DPAD_DOWN
 * finds nothing below. After a page scroll finishes, it adds a navigation shortcut to the launcher
 * at most once, tracked by a stored preference.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.global.ChannelInfo;
import com.lenovo.browser.theme.LeTheme;

import java.util.List;

import unnamed.BooleanSetting;
import unnamed.BaseCardLayout;
import unnamed.MainPageDbHelper;
import unnamed.PageScrollContract;
import unnamed.SitePanelContract;
import unnamed.ViewUtils;

public class MainPageView extends BaseCardLayout implements
        HomeScrollGrid.ContentPositionListener, SitePanelContract.SitePanelView,
        PageScrollContract.PageScrollListener {
    private static final int DEFAULT_OFFSET = 80;

    /**
     * Stored flag, false by default, recording that the navigation shortcut was attempted.
     */
    private static final BooleanSetting CREATED_NATIVE_SHORTCUT_PREF =
            new BooleanSetting(DataType.BOOLEAN,
                    "created_site_native_shortcut", false);

    private List<MainPageItem> itemModels;
    private HomeScrollGrid mainScrollView;
    private MainPageItemListener mainPageListener;
    private Rect contentRect;

    public MainPageView(Context context) {
            super(context);
            setTag("mainpage_view");
            setContentDescription("MainPage");
            applyTheme();
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("MainPage_BackgroundColor"));
    }

    /**
     * Each call builds and adds a new grid and a new LeMainPageBridger. This view is registered so
     * that the grid reports its content rectangle back.
     */
    public void setItems(List<MainPageItem> items) {
        itemModels = items;
        mainScrollView = new HomeScrollGrid(getContext(), itemModels);
        addView(mainScrollView);
        mainScrollView.setContentPositionListener(this);
        mainPageListener = new LeMainPageBridger();
    }

    public void setMainScrollEnabled(boolean enabled) {
        if (mainScrollView != null) {
            mainScrollView.setGridEnabled(enabled);
        }
    }

    /**
     * Synchronized on this view, so concurrent callers run refreshGrid one at a time.
     */
    public synchronized void refreshScrollView() {
        if (mainScrollView != null) {
            mainScrollView.refreshGrid();
        }
    }
    
    public HomeScrollGrid getMainScrollView() {
        return this.mainScrollView;
    }

    public MainPageItemListener getMainPageListener() {
        return mainPageListener;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered and passes the same specs to the grid, so the grid fills
        // this view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (null != mainScrollView) {
            mainScrollView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (null != mainScrollView) {
            ViewUtils.layoutView(mainScrollView, 0, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children see the key first; handleKeyEvent is only a fallback when nothing below
        // consumed it.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    // Moves focus to the toolbar when DPAD_DOWN finds no further view here
    public boolean handleKeyEvent(KeyEvent event) {
        boolean handled = false;
        View focusView = this.findFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // A null result means no focusable view lies below the current one, so focus moves
                // to the toolbar and the event counts as handled. Other keys and key-up events
                // return false.
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_DOWN);
                if (nextFocus == null) {
                    LeControlCenter.getInstance().getToolbarView().requestFocus();
                    handled = true;
                }
                break;
            default:
                break;
            }
        }
        return handled;
    }

    @Override
    public void onContentPositionChanged(int l, int t, int r, int b) {
        // The rectangle is allocated once and then reused on every position change.
        if (contentRect == null) {
            contentRect = new Rect(l, t, r, b);
        } else {
            contentRect.set(l, t, r, b);
        }
    }
    
    public String getDebugInfo() {
        StringBuilder s = new StringBuilder();
        s.append(getContentDescription()).append("-").append(getContext().hashCode()).append("\n");
        return s.toString();
    }

    /**
     * At the top means the grid can no longer scroll up; with no grid the answer is false.
     */
    public boolean isAtTop() {
        return mainScrollView == null ? false : !mainScrollView.canScrollGrid(true);
    }

    public boolean canScrollInDirection(boolean up) {
        return mainScrollView == null ? false : mainScrollView.canScrollGrid(up);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTransformRatio(float ratio) {

    }

    /**
     * The browser has finished starting: the grid shows the shortcuts loaded meanwhile.
     */
    @Override
    public void onStartupFinished() {
        refreshScrollView();
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("MainPageDebug", "notifyLeStoreUpdate " + position);
        // The selected page position is used directly as the grid offset.
        if (mainScrollView != null) {
            mainScrollView.setGridOffset(position);
        }
    }

    @Override
    public void onPageScrollFinished() {
        Log.d("MainPageDebug", "addNavigationToLauncher");
        String channel = ChannelInfo.getLenovoChannel();
        // Channel 2030 never gets the shortcut.
        if (!TextUtils.isEmpty(channel) && channel.equals("2030")) {
            return;
        }
        if (CREATED_NATIVE_SHORTCUT_PREF.getBoolean()) {
            return;
        }
        // The flag is set before the lookup, so even if the item with icon id 10001 is missing,
        // the shortcut is never attempted again.
        CREATED_NATIVE_SHORTCUT_PREF.setValue(true);
        MainPageDbHelper.HomeGridItem homeGridItem = MainPageDbHelper.getInstance().findItemByIconId(
                "10001");
        Bitmap faviconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.home_icon_navi);
        if (null != homeGridItem) {
            // The four-argument overload puts the URL only into the intent data, with the grid
            // item's colour as the rounded background behind the navigation icon.
            LeShortcutUtil.addShortcutToLauncher(homeGridItem.title, faviconBitmap,
                    LeMainPageManager.getInstance().getColorDrawable(homeGridItem.color),
                    homeGridItem.url);
        }
    }
}
