/*
 * Shows the comment rows in a vertical RecyclerView that draws a 1px inset divider under each
 * visible child and smooth-scrolls at a density-based speed. As the MessagingView, it passes the
 * listener and the message list straight to its CommentAdapter. Range insert and remove notices
 * are forwarded to the adapter, and inserts also scroll back to the top.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;

public class CommentListView extends RecyclerView implements ThemeListener, MessagingContract.MessagingView {
    private CommentAdapter adapter;
    private int dividerInset;
    private Drawable divider;

    /**
     * initDivider runs before setupList so the decoration's divider and inset exist before any
     * drawing.
     */
    public CommentListView(Context context) {
        super(context);

        initDivider();
        setupList();
        initBindings();
        applyTheme();
    }

    private void initDivider() {
        dividerInset = ViewUtils.dpToPx(getContext(), 20);
        divider = LeTheme.getDrawable("divide_line");
    }

    private void setupList() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new CommentAdapter();
        setAdapter(adapter);
        setLayoutManager(new SmoothLinearLayoutManager(getContext()));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, State state) {
                super.onDrawOver(c, parent, state);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    divider.setBounds(child.getLeft() + dividerInset, child.getBottom() - 1,
                            child.getRight() - dividerInset, child.getBottom());
                    divider.draw(c);
                }
            }
        });
    }

    private void initBindings() {

    }

    private void applyTheme() {

    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setMessagingView(MessagingContract.MessageActionListener listener) {
        adapter.setListener(listener);
    }

    @Override
    public void setMessageList(MessageList messageList) {
        adapter.setMessageList(messageList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemsRemoved(int start, int count) {
        adapter.notifyItemRangeRemoved(start, count);
    }

    @Override
    public void onItemsInserted(int start, int count) {
        // After inserting, the list scrolls to position 0 through the layout manager's smooth
        // scroller below.
        adapter.notifyItemRangeInserted(start, count);
        smoothScrollToPosition(0);
    }

    @Override
    public View getView() {
        return this;
    }

    private static class SmoothLinearLayoutManager extends LinearLayoutManager {
        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }

        /**
         * Speed is 100 divided by densityDpi milliseconds per pixel; at 480dpi that is about
         * 0.21ms per pixel, so 1000px takes about 208ms.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        private static final float SPEED_NUMERATOR = 100F;

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return SmoothLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return SPEED_NUMERATOR / (float) displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
