package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.window.LeWindowWrapper;

/**
 * The bottom toolbar: holds the MainToolbar buttons and hands their clicks to the handler of the
 * window shown (home or web page). It keeps the back, forward, stop and refresh buttons in step
 * with the current window and its loading, and the multi-window button with the window count.
 */
public class ToolbarView extends FrameLayout implements ThemeAware {
    /** True once the menu button was tapped, so its "new" tag is not shown again. */
    public final BooleanSetting showTagPref = new BooleanSetting(DataType.BOOLEAN, "toolbar_menu_tag_shown", false);

    private final MainToolbar content;
    private final ToolbarListener homeHandler;
    private final ToolbarListener exploreHandler;
    private boolean editing;

    public ToolbarView(Context context) {
        super(context);
        content = new MainToolbar(context, this);
        addView(content);
        homeHandler = new HomeToolbarHandler(context);
        exploreHandler = new ExploreToolbarHandler(context);
        content.setIsShowTag(!showTagPref.getBoolean());
    }

    public static int getThemeHeight(Context context) {
        return ThemeTextSizes.getToolbarHeight();
    }

    /** As tall as the theme's toolbar, whatever height the parent offers: the overlay pins it to the bottom. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getThemeHeight(getContext()), MeasureSpec.EXACTLY));
    }

    public MainToolbar getToolbarContent() {
        return content;
    }

    public ToolbarItem getBackButton() {
        return content.getBackButton();
    }

    public ToolbarItem getRefreshButton() {
        return content.getRefreshButton();
    }

    public MainToolbar.MultiWindowButton getMultiButton() {
        return (MainToolbar.MultiWindowButton) content.getMultiButton();
    }

    public ToolbarItem getMenuButton() {
        return content.findButtonById(MainToolbar.ID_MENU);
    }

    private ToolbarListener getButtonHandler() {
        return LeControlCenter.getInstance().isCurrentHomeWindow() ? homeHandler : exploreHandler;
    }

    /** A toolbar button was tapped: the current window's handler acts on it. */
    public void onButtonClick(ToolbarItem item, int id) {
        getButtonHandler().onToolbarItemClick(item, id);
    }

    /** The window shown changed between home and a web page. */
    public void onSwitchMode() {
        getButtonHandler().setController(this);
        refreshNavigation();
    }

    public void updateLoadingButtons() {
        content.getForwardButton().setVisibility(GONE);
        content.getRefreshButton().setVisibility(GONE);
        content.getStopButton().setVisibility(VISIBLE);
    }

    /** Forward, stop and refresh share a slot: once loaded, forward where the page can go forward, else refresh. */
    public void updateIdleButtons() {
        content.getStopButton().setVisibility(GONE);
        updateForwardButton();
    }

    /** The loading of the page shown: stop while it loads, refresh once done. */
    public void setProgress(View currentView, int progress) {
        if (progress < 100) {
            updateLoadingButtons();
        } else {
            updateIdleButtons();
        }
    }

    public void updateState(Object webView) {
        refreshNavigation();
    }

    /** Back and forward follow the current window's history. */
    public void refreshNavigation() {
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
        content.getBackButton().setEnabled(wrapper != null && wrapper.canGoBack());
        updateForwardButton();
    }

    public void updateForwardButton() {
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
        boolean canGoForward = wrapper != null && wrapper.canGoForward();
        content.getForwardButton().setEnabled(canGoForward);
        if (content.getStopButton().getVisibility() != VISIBLE) {
            content.getForwardButton().setVisibility(canGoForward ? VISIBLE : GONE);
            content.getRefreshButton().setVisibility(canGoForward ? GONE : VISIBLE);
        }
    }

    public void setIsShowRefreshTag(boolean show) {
        content.setIsShowRefreshTag(show);
    }

    /** A window was closed or opened: the button shows the new count. */
    public void hideButton(int windowCount) {
        content.updateMultiCount(windowCount);
    }

    public void showButton(int windowCount) {
        content.updateMultiCount(windowCount);
    }

    public void setMultiButtonSelected(boolean selected) {
        content.getMultiButton().setSelected(selected);
    }

    /** The multi-window list was left by choosing a window. */
    public void onMultiClick() {
        setMultiButtonSelected(false);
    }

    public boolean isEditing() {
        return editing;
    }

    /** While the home grid is edited, the buttons go. */
    public void enterEditMode() {
        editing = true;
        content.hideButtons();
    }

    public void leaveEditMode() {
        editing = false;
        content.showButtons();
    }

    public void addButtons() {
        content.showButtons();
    }

    public void removeButtons() {
        content.hideButtons();
    }

    public void enterFullscreen() {
        setVisibility(GONE);
    }

    public void exitFullscreen() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void destroy() {
        content.clearViews();
    }

    @Override
    public void onThemeChanged() {
        content.onThemeChanged();
    }
}
