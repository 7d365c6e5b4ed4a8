/*
 * Horizontal tab bar: a scroll view holding the tabs, and an add button placed right after the
 * last tab, or at the scroll view's right edge once the tabs overflow. TabContainer builds one
 * TabItemView per window from the window manager, records each tab's rectangle and tracks the
 * selected index. Selecting a tab stores a scroll offset in scrollTarget. The next TabScrollView
 * layout applies it and resets it to -1, so a selection made before layout still scrolls the
 * strip. The outer public methods delegate through TabScrollView to TabContainer, and tab actions
 * go back to the window manager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowView;

import java.util.ArrayList;
import java.util.List;

public class TabStripView extends ViewGroup{    
    /**
     * Bar height in dp, shared by the strip, the scroll view, the container and each tab.
     */
    private static final int barHeight = 40;
    public static final int tabHeight = barHeight;
    private static final int gapDp = 5;
    private static final int addButtonDp = 48;
    private static final int lightBackgroundColor = 0xff474747;
    private static final int darkBackgroundColor = 0xff131313;
        
    private TabScrollView tabScroll;
    private IconButton addButton;
    private LeWindowManager windowManager;    
    
    private int gapPx;
    private int addButtonWidth;
    private Paint paint;
    // pending horizontal scroll offset for the tab strip, -1 when none
    private int scrollTarget = -1;
    
    public TabStripView(Context context, LeWindowManager manager) {
        super(context);
        setWillNotDraw(false);
        windowManager = manager;
        initSizes();
        initChildViews();
    }
    
    private void initSizes() {
        gapPx = ViewUtils.dip2px(getContext(), gapDp);
        addButtonWidth = ViewUtils.dip2px(getContext(), addButtonDp);
        paint = new Paint();
        paint.setDither(true);
    }
    
    private void initChildViews() {
        tabScroll = new TabScrollView(getContext());
        addView(tabScroll);
        
        addButton = new IconButton(getContext());
        addButton.setIcon(R.drawable.windowtab_add);
        addButton.setPressedIcon(getResources().getDrawable(R.drawable.windowtab_add));
        addButton.setTag("tab_add");
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewTab();
            }
        });
        addView(addButton);
    }
    
    private void openNewTab() {
        // The menu overlay is hidden only when a window actually opened and the overlay is idle
        // with its menu showing. This method does not reload the tabs.
        WindowView wrapper = windowManager.openNewHomeWindow();
        if (wrapper != null) {
            LeControlCenter controlCenter = LeControlCenter.getInstance();
            MainOverlayLayout overlay = controlCenter.getControlView();
            
            if (overlay != null
                && overlay.isAnimating() == false
                && overlay.isMenuShown())
                overlay.hideMenu();
        }
    }
    
    public void refreshTabs() {        
        tabScroll.reload();
    }
    
    public void setTitleAtFocusWindow(String title) {
        // Uses the window manager's current index as the tab index; setTitleAt ignores indexes out
        // of range.
        int index = windowManager.getCurrentIndex();
        tabScroll.setTitleAt(title, index);
    }
    
    public void setTabTitle(String title, int tabIndex) {
        tabScroll.setTitleAt(title, tabIndex);
    }
    
    public void hide() {
        setVisibility(View.GONE);
    }
    
    public void show() {
        setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ViewUtils.dip2px(getContext(), barHeight);
        ViewUtils.measureExactly(addButton, addButtonWidth, height);
        // The scroll view gets the width left after the add button and one gap. For example, 1080
        // px at density 3 gives a 144 px button and a 15 px gap, leaving 921 px.
        int scrollWidth = width - addButton.getMeasuredWidth() - gapPx;
        
        // The height spec is passed through, but TabScrollView ignores it and uses the bar height.
        tabScroll.measure(
                MeasureSpec.makeMeasureSpec(scrollWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);
        
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {        
        // Bottom-aligns the scroll view inside the strip.
        int scrollTop = getMeasuredHeight() - tabScroll.getMeasuredHeight();
        tabScroll.layout(0, scrollTop,
                0 + tabScroll.getMeasuredWidth(),
                scrollTop + tabScroll.getMeasuredHeight());
        int addButtonLeft = 0;
        // Puts the add button right after the tabs while they fit, and at the viewport's right
        // edge once they overflow. With 921 px visible and tabs 1600 px wide, it sits at x 921.
        addButtonLeft += tabScroll.getContentWidth() > tabScroll.getMeasuredWidth() ?
                tabScroll.getMeasuredWidth() : tabScroll.getContentWidth();
        int addButtonTop = (getMeasuredHeight() - addButton.getMeasuredHeight()) / 2;
        addButton.layout(addButtonLeft, addButtonTop,
                addButtonLeft + addButton.getMeasuredWidth(),
                addButtonTop + addButton.getMeasuredHeight());
    }
        
    @Override
    protected void onDraw(Canvas canvas) {
        // Sets both the background colour and the add icon from the dark-theme flag on every draw.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            canvas.drawColor(darkBackgroundColor);
            addButton.setIcon(R.drawable.windowtab_add_night);
        } else {
            canvas.drawColor(lightBackgroundColor);
            addButton.setIcon(R.drawable.windowtab_add);
        }
        addButton.invalidate();
    }
    
    private String titleOf(WindowView window) {
        String title;
        if (window instanceof ExploreWindow) {
            ExploreWindow exploreWindow = (ExploreWindow) window;
            // A window with no current title, and any other kind of window, shows the application
            // name.
            if (exploreWindow.getExploreWrapper().getCurrentTitle() == null) {
                title = getResources().getString(R.string.app_name_greentea_browser);
            } else {
                title = exploreWindow.getExploreWrapper().getCurrentTitle();
            }
        } else {
            title = getResources().getString(R.string.app_name_greentea_browser);
        }
        return title;
    }
    
    public class TabScrollView extends HorizontalScrollView {
        private TabContainer container;

        public TabScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            container = new TabContainer(getContext());
            addView(container);
        }
        
        public void reload() {
            container.reloadTabs();
        }
        
        public void setTitleAt(String title, int tabIndex) {
            container.setTitleAt(title, tabIndex);
        }
        
        public int getContentWidth() {
            return container != null ? container.getMeasuredWidth() : 0;
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = ViewUtils.dip2px(getContext(), barHeight);
            // Measuring the container with unspecified specs makes it report its full content
            // width, which can exceed the viewport.
            container.measure(0, 0);
            setMeasuredDimension(width, height);            
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int containerTop = getMeasuredHeight() - container.getMeasuredHeight();
            container.layout(0, containerTop,
                    0 + container.getMeasuredWidth(),
                    containerTop + container.getMeasuredHeight());
            // A positive pending offset scrolls smoothly and zero jumps at once. Either way the
            // offset is then cleared to -1, which means none is pending.
            if(scrollTarget > 0){
                smoothScrollTo(scrollTarget, 0);
                scrollTarget = -1;
            }else if(scrollTarget == 0){
                scrollTo(scrollTarget, 0);
                scrollTarget = -1;
            }
        }
    }
    
    public class TabContainer extends BaseFrameView {
        private static final int tabHeightDp = barHeight;
        private static final int dividerDp = 1;
        private static final int firstMarginDp = 0;
        
        private int tabWidth;
        private int tabPxHeight;
        private int dividerWidth;
        /**
         * leftOffset comes from a 0 dp margin, so the tabs start at the container's left edge.
         */
        private int leftOffset;
        private Drawable background;
        private int selectedIndex = -1;
        private ArrayList<Rect> tabBounds = new ArrayList<Rect>();    
        private ArrayList<TabItemView> tabItems = new ArrayList<TabItemView>();
        
        public TabContainer(Context context) {
            super(context);
            setClickable(true);
            setWillNotDraw(false);            
            initDimens();
            onThemeChanged();
        }
        
        private void initDimens() {
            tabWidth = ViewUtils.dip2px(getContext(), TabItemView.tabWidth);
            tabPxHeight = ViewUtils.dip2px(getContext(), barHeight);
            dividerWidth = ViewUtils.dip2px(getContext(), dividerDp);
            leftOffset = ViewUtils.dip2px(getContext(), firstMarginDp);
        }

        @Override
        public void onThemeChanged() {
            background = new ColorDrawable(ColorFilterUtils.adjustColor(StatusBarUtil.currentStatusBarColor));
            postInvalidate();
        }
        
        public void reloadTabs() {
            // Rebuilds every tab from the window manager's list. A null list leaves the container
            // empty without a new layout request.
            clearTabs();
            List<WindowView> tabs = windowManager.getWindowList();
            if (tabs != null) {
                for (int i = 0;i < tabs.size(); i++) {                    
                    addTab(tabs.get(i));
                    // The focused window is looked up by the manager's current index and matched
                    // by equals, which selects the tab at that window's position.
                    WindowView focusedWindow = tabs.get(windowManager.getCurrentIndex());
                    if (focusedWindow != null && focusedWindow.equals(tabs.get(i))) {
                            setSelectIndex(i);                        
                    }
                }
                requestLayout();
                invalidate();
            }
        }
        
        public void clearTabs() {
            removeAllViews();
            tabBounds.clear();
            tabItems.clear();
            // Resetting to -1 ensures the next setSelectIndex call runs even when it picks the
            // same index as before.
            selectedIndex = -1;
        }
        
        public ArrayList<TabItemView> getTabItems() {
            return tabItems;
        }
        
        public void addTab(WindowView window) {
            addTabAt(tabBounds.size(), window);
        }
        
        public void addTabAt(int index, WindowView window) {
            // Adjacent tabs overlap by one divider width. With a 540 px tab and a 3 px divider,
            // tab 2 starts at 2 * 537 = 1074.
            int startPos = index * (tabWidth - dividerWidth);
            Rect bounds = new Rect(startPos, 0,
                    startPos + tabWidth, tabPxHeight);
            tabBounds.add(bounds);
            TabItemView tabItemView = new TabItemView(getContext(), this);
            // The view is appended to tabItems in the same order as tabBounds, so both lists index
            // the same tabs as the window list.
            tabItemView.setTitle(titleOf(window));
            tabItems.add(tabItemView);
            addView(tabItemView);
        }
        
        public void setTitleAt(String title, int tabIndex) {
            if (tabIndex >= 0 && tabIndex < tabItems.size()) {
                TabItemView tabItem = tabItems.get(tabIndex);
                tabItem.setTitle(title);
                invalidate();
            }
        }
        
        public void setSelectIndex(int index) { 
            // Re-selecting the same index does nothing. Otherwise every flag is cleared and the
            // chosen one is set, and the index must be within tabItems or get throws
            // IndexOutOfBoundsException.
            if (selectedIndex != index) {
                selectedIndex = index;
                for (int i = 0; i < tabItems.size(); i++) {
                    TabItemView tabItormView = tabItems.get(i);
                    tabItormView.setIsSelect(false);
                }
                tabItems.get(selectedIndex).setIsSelect(true);
                
                // Offset that centres the selected tab in the viewport. For index 4, a 540 px tab,
                // a 3 px divider and a 921 px viewport: 2148 + 270 - 460 = 1958. It is clamped at
                // 0, so early tabs leave the strip at its start.
                scrollTarget = selectedIndex * (tabWidth-dividerWidth) + tabWidth/2 - tabScroll.getMeasuredWidth() / 2;
                if(scrollTarget < 0) scrollTarget = 0;
            }             
        }
        
        public void closeTab(int index) {
            windowManager.removeWindow(index, -1);
        }    
        
        public void switchToTab(int index) {
            windowManager.switchWindow(index, null, false);
        }
        
        public void closeCurrentTab() {
            LeWindowWrapper focusedWrapper = windowManager.getCurrentWrapper();
            // The home window is not closed; the tabs are just rebuilt.
            if (focusedWrapper instanceof LeWindowWrapper.LeHomeWrapper){
                reloadTabs();
                return;
            }
            windowManager.closeWindow(focusedWrapper);
            // After closing, the tab at the previously selected index is retitled with the
            // application name.
            String title = getResources().getString(R.string.app_name_greentea_browser);
            setTitleAt(title, selectedIndex);
        }   
 
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is n tabs minus n-1 overlaps, plus the left offset. Three 540 px tabs with a 3
            // px divider give 1614 px, and zero tabs give 3 px.
            int width = tabWidth * tabItems.size() - dividerWidth * (tabItems.size() - 1) + leftOffset;
            int height = ViewUtils.dip2px(getContext(), barHeight);
            for (int i = 0;i < tabItems.size(); i++) {
                tabItems.get(i).measure(
                        MeasureSpec.makeMeasureSpec(tabWidth,
                                MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height,
                                MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0;i < tabItems.size(); i++) {
                Rect bounds = tabBounds.get(i);
                // Each tab is placed at the rectangle recorded in addTabAt, shifted by leftOffset.
                // This relies on tabBounds and tabItems having the same size and order.
                tabItems.get(i).layout(bounds.left + leftOffset, bounds.top,
                        bounds.right + leftOffset, bounds.bottom);
            }
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            // Fills only a strip leftOffset plus 1 dp wide; the tabs cover the rest.
            background.setBounds(0, 0, leftOffset + ViewUtils.dip2px(getContext(), 1), getMeasuredHeight());
            background.draw(canvas);
        }        
        
    }
    
    public LeWindowManager getWindowManager() {
        return windowManager;
    }
    
}
