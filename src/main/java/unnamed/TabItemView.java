/*
 * A single tab in the strip. It draws itself through a TabItemDrawable, holds a close button on
 * its right edge, and forwards user actions to the TabContainer that owns it. Tapping the tab
 * switches to the window at this tab's position. The close button closes that window, or the
 * current one when only one tab exists, and then may reload the tabs. Its position is found each
 * time by looking itself up in the owner's list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class TabItemView extends BaseFrameView implements View.OnClickListener{
    /**
     * Tab width in dp. TabContainer converts the same value to lay out the tabs.
     */
    public static final int tabWidth = 180;
        
    private TabItemDrawable background;
    private int titleWidth;
    private IconButton closeButton;
    private TabStripView.TabContainer owner;
    private boolean dirty = false;
    private int reservedWidth;
    private int reservedHeight;
    
    public TabItemView(Context context, TabStripView.TabContainer owner) {
        super(context);
        setClickable(true);
        this.owner = owner;
        setWillNotDraw(false);
        closeButton = new IconButton(getContext());
        closeButton.setPressedColor(LeThemeOldApi.getSelectColor());
        closeButton.setOnClickListener(this);
        addView(closeButton);
        background = new TabItemDrawable(getContext());
        background.onThemeChanged();
        // The title width is the full tab width in pixels, and TabItemDrawable subtracts its inset
        // and padding from it.
        titleWidth = ViewUtils.dip2px(getContext(), tabWidth);
        onThemeChanged();
    }
    
    public void setTitle(String title) {
        background.setTitle(title, titleWidth);
        postInvalidate();
    }
    public void setIsSelect(boolean selected) {
        background.setSelected(selected);
    }
    
    @Override
    public void onThemeChanged() {        
        // Repeats the drawable refresh after one and two seconds, so a status-bar colour that
        // changes shortly after the theme switch is still picked up.
        postDelayed(new Runnable() {            
            @Override
            public void run() {
                background.onThemeChanged();
                TabItemView.this.postInvalidate();
            }
        }, 1000);
        postDelayed(new Runnable() {            
            @Override
            public void run() {
                background.onThemeChanged();
                TabItemView.this.postInvalidate();
            }
        }, 2000);
        if (LeThemeManager.getInstance().isDarkTheme()) {
            closeButton.setIcon(R.drawable.windowtab_close_night);
        } else {
            closeButton.setIcon(R.drawable.windowtab_close);
        }
        closeButton.invalidate();
        background.onThemeChanged();
        postInvalidate();
    }
	
    @Override
    public void onClick(View v) {
		// The index is read before closing, because closing may change the owner's list.
		int idx = owner.getTabItems().indexOf(this);
	    // With a single tab the current tab is closed instead of removing by index;
	    // closeCurrentTab only rebuilds the tabs when the current window is the home window.
	    if (owner.getTabItems().size() == 1) {
	        owner.closeCurrentTab();                        
	    } else {
	        owner.closeTab(idx);
	    }
	
        LeControlCenter controlCenter = LeControlCenter.getInstance();
        MainOverlayLayout overlay = controlCenter.getControlView();
        // Tabs are reloaded only when the overlay exists and is not animating, and an open menu is
        // hidden first; otherwise the strip keeps its old tabs.
        if (overlay != null && overlay.isAnimating() == false) {
            if (overlay.isMenuShown())
                overlay.hideMenu();
            owner.reloadTabs();
        }
	}
    
    @Override
    public boolean performClick() {
        int index = owner.getTabItems().indexOf(this);
        // indexOf gives -1 once this view is no longer in the owner's list. The switch is then
        // skipped, but normal click handling still runs.
        if (index >= 0) {
            owner.switchToTab(index);
            owner.setSelectIndex(index);
            invalidate();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers (the container measures tabs exactly). The close button
        // is measured with zero, i.e. unspecified, specs, so it takes its natural size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));        
        closeButton.measure(0, 0);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the close button flush with the right edge, centred vertically.
        int closeButtonLeft = getMeasuredWidth() - closeButton.getMeasuredWidth();
        int closeButtonTop = (getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(closeButton, closeButtonLeft, closeButtonTop);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Setting the bounds on every draw keeps the drawable's stored edges and hit rect in step
        // with the view's size.
        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        background.draw(canvas);
    }
}
