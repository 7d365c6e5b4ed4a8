/*
 * Full-screen message panel that stacks a title bar over a message list and an empty-state view
 * sharing the same area. At construction it reads insets, builds its children, registers with the
 * shared messaging presenter and asks it to load messages. Presenter callbacks may arrive on any
 * thread, and each re-posts itself to the UI thread. There it swaps the list and empty views and
 * toggles the clear button by unread count. Rows report an opened delete overlay through
 * onCommandReceived, and touch interception closes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;

public class MessagingPanelView extends ViewGroup implements ThemeListener,
        MessagingContract.MessageActionListener, PresenterContract.MessageListListener,
        MessageInputContract.MessageInputListener {

    /**
     * Title bar height plus topInset; the title bar is measured to exactly this.
     */
    private int totalHeight;
    /**
     * Status bar height on KitKat and later, otherwise 0; it is applied as the title bar's top
     * padding so the bar's content sits below the status bar.
     */
    private int topInset;

    private MessageInputContract.MessageInputView    titleBar;
    private MessagingContract.MessagingView      listView;
    private EmptyCommentView   emptyView;

    private PresenterContract.MessagingPresenter presenter;
    private SwipeDeleteItemView removeOverlay;

    public MessagingPanelView(Context context) {
        super(context);

        // Must run before createChildViews, which uses topInset for padding.
        readThemeInsets();

        createChildViews();
        bindPresenter();
        applyWallpaper();
    }

    private void readThemeInsets() {
        // For example, a 48 px title bar with a 24 px status bar gives topInset 24 and totalHeight
        // 72.
        totalHeight = ThemeTextSizes.getTitleBarHeight();
        topInset = 0;
        if (StatusBarUtil.isKitKatOrLater()) {
            topInset = ViewUtils.getStatusBarHeight(getContext());
            totalHeight += topInset;
        }
    }

    private void createChildViews() {
        titleBar = new MessagingTitleBarView(getContext());
        titleBar.setMessagingView(this);
        titleBar.getView().setPadding(0, topInset, 0, 0);
        addView(titleBar.getView());

        listView = new CommentListView(getContext());
        listView.setMessagingView(this);
        addView(listView.getView());

        emptyView = new EmptyCommentView(getContext());
        addView(emptyView);
    }

    private void bindPresenter() {
        presenter = LeMessagingManager.getInstance().getMessagingPresenter();
        presenter.addListListener(this);
        // Registering before loadMore lets any list delivered by the load reach onListChanged.
        presenter.loadMore();
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        titleBar.getView().measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));

        // The list and the empty view share the height left under the title bar: a 1920 px panel
        // with a 72 px title bar gives each exactly 1848 px.
        listView.getView().measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getMeasuredHeight()
                        - titleBar.getView().getMeasuredHeight(),
                        MeasureSpec.EXACTLY));
        emptyView.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getMeasuredHeight()
                        - titleBar.getView().getMeasuredHeight(),
                        MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children keep their measured sizes: the title bar sits at the top, and the list and
        // empty view overlap directly below it.
        ViewUtils.layoutView(titleBar.getView(), 0, 0);
        int y = titleBar.getView().getMeasuredHeight();

        ViewUtils.layoutView(listView.getView(), 0, y);
        ViewUtils.layoutView(emptyView, 0, y);
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops presenter callbacks once the panel leaves the window.
        presenter.removeListListener();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        // A touch outside the remove button of an opened item closes it and is consumed
        if (removeOverlay != null) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            View content = removeOverlay.getRemoveButton();
            int[] pos = new int[2];
            content.getLocationOnScreen(pos);
            // Bounds come from the remove button's on-screen location and measured size, and are
            // tested against the event's x and y.
            Rect rect = new Rect(pos[0], pos[1], pos[0]
                    + content.getMeasuredWidth(), pos[1]
                    + content.getMeasuredHeight());
            if (!rect.contains(x, y)) {
                removeOverlay.collapse();
                removeOverlay = null;
                // Returning true claims the gesture, so children don't receive it; clearing the
                // reference lets later touches pass normally.
                return intercept;
            }

        }

        // With no open overlay, or a touch on its remove button, the default interception decides.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    public void onSendClicked() {
        // The title bar's back area calls this; it leaves the full-screen panel.
        LeControlCenter.getInstance().backFullScreen();
    }

    @Override
    public void onClearClicked() {
        if (presenter != null) {
            // The title bar only forwards this while clear is enabled, which here means the unread
            // count is above 0.
            presenter.markAllRead();
        }
    }

    @Override
    public void onMessageSelected(int position, final Message2 message) {
        if (presenter != null) {
            presenter.onMessageSelected(position, message);
            // Selecting a row also collapses any open delete overlay and forgets it.
            if (removeOverlay != null) {
                removeOverlay.collapse();
                removeOverlay = null;
            }
        }
    }

    @Override
    public void onMessageClicked(int position, final Message2 message) {
        if (presenter != null) {
            presenter.onMessageClicked(position, message);
        }
    }

    @Override
    public void onCommandReceived(SwipeDeleteItemView command) {
        // Remembers the row whose delete button is showing, so onInterceptTouchEvent can close it
        // on an outside touch.
        removeOverlay = command;
    }

    @Override
    public void onListChanged(final MessageList messageList) {
        // Off the UI thread the call is re-posted and re-enters this method on the main looper,
        // where it takes this branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listView.setMessageList(messageList);
            titleBar.setClearEnabled(messageList != null && messageList.getUnreadCount() > 0);
            
            // Visibility follows the unread count, not the list size: a null list or one holding
            // only read messages shows the empty view.
            if(messageList != null && messageList.getUnreadCount() > 0) {
            	emptyView.setVisibility(View.INVISIBLE);
            	listView.getView().setVisibility(View.VISIBLE);
            } else {
            	emptyView.setVisibility(View.VISIBLE);
            	listView.getView().setVisibility(View.INVISIBLE);
            }

            if (presenter != null) {
                // Each delivered list is handed back to the presenter to be marked read once it is
                // displayed.
                presenter.markListRead(messageList);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onListChanged(messageList);
                }
            });
        }
    }

    @Override
    public void onItemsInserted(final MessageList messageList, final int start,
            final int count) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Unlike the other two callbacks, insertion does not pass the list to markListRead.
            listView.onItemsInserted(start, count);
            titleBar.setClearEnabled(messageList != null && messageList.getUnreadCount() > 0);
            
            if(messageList != null && messageList.getUnreadCount() > 0) {
            	emptyView.setVisibility(View.INVISIBLE);
            	listView.getView().setVisibility(View.VISIBLE);
            } else {
            	emptyView.setVisibility(View.VISIBLE);
            	listView.getView().setVisibility(View.INVISIBLE);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onItemsInserted(messageList, start, count);
                }
            });
        }
    }

    @Override
    public void onItemsRemoved(final MessageList messageList, final int start,
            final int count) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Forwards the removed range to the list view, then repeats the clear-button,
            // visibility and mark-read steps of onListChanged.
            listView.onItemsRemoved(start, count);
            titleBar.setClearEnabled(messageList != null && messageList.getUnreadCount() > 0);
            
            if(messageList != null && messageList.getUnreadCount() > 0) {
            	emptyView.setVisibility(View.INVISIBLE);
            	listView.getView().setVisibility(View.VISIBLE);
            } else {
            	emptyView.setVisibility(View.VISIBLE);
            	listView.getView().setVisibility(View.INVISIBLE);
            }

            if (presenter != null) {
                presenter.markListRead(messageList);
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onItemsRemoved(messageList, start, count);
                }
            });
        }
    }
}
