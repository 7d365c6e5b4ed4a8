/*
 * A list view with a pull-to-refresh header built on RecyclingListView. A collapsed RefreshHeader
 * is installed as the list header. onTouchEvent moves through the refresh states while the list is
 * scrolled near the top, opening the header by a third of the drag distance. ensureItemsLoaded
 * updates the header's arrow, tip text and padding to match the current state, and the listener's
 * onRefresh starts a refresh once the header is released past full height. A caller ends a refresh
 * with completeRefresh, which hides the header again. Pulling is enabled only after
 * setOnRefreshListener has been called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

public abstract class RefreshableListView extends RecyclingListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * refreshState holds one of these values. The touch handling skips all pull logic while the
     * state is REFRESHING or FROZEN.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_FROZEN = 4;
    private static final int STATE_SETTLING = 5;

    /**
     * The header opens by the drag distance divided by this value, using integer division, so a
     * 300px drag opens it 100px.
     */
    private static final int DRAG_RESISTANCE = 3;

    private RefreshHeader refreshHeader;

    private int touchStartY;
    private int headerHeight;
    /**
     * This is the last vertical scroll offset reported to onScrollChanged. It is compared against
     * a threshold of headerHeight + 5dp.
     */
    private int scrollY;

    private int refreshState;
    private int scrollState;
    private boolean dragging;
    /**
     * arrowFlipped is set when the state enters READY, and the arrow has been rotated up at that
     * point. ensureItemsLoaded uses it to rotate the arrow back down when the state returns to
     * PULLING.
     */
    private boolean arrowFlipped;

    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    private OnRefreshListener refreshListener;

    /**
     * This flag stays false until setOnRefreshListener is called. Until then every touch goes
     * straight to the superclass.
     */
    private boolean refreshEnabled;

    public RefreshableListView(Context context, ListModel<?> model) {
        super(context, model);
        initHeader(context);
    }

    private void initHeader(Context context) {
        refreshHeader = new RefreshHeader(getContext());
        // Measure specs of 0 give RefreshHeader a width of 0 and a height of contentHeight +
        // paddingTop. With the starting padding this is just its content height, which is kept in
        // headerHeight.
        refreshHeader.measure(0, 0);

        headerHeight = refreshHeader.getMeasuredHeight();
        // A top padding of -headerHeight makes the header's measured height 0 and lays its content
        // out above the header's own top, so the header starts hidden.
        refreshHeader.setPadding(0, -1 * headerHeight, 0, 0);
        refreshHeader.invalidate();
        setHeader(refreshHeader);

        // The up rotation turns the arrow -180 degrees about its centre over 250ms, and the down
        // rotation reverses it over 200ms. fillAfter keeps the arrow at the final angle once each
        // rotation ends.
        rotateUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        refreshState = STATE_DONE;
        refreshEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;

        // Pull handling runs only while scrollY is at most 5dp, plus headerHeight when a header is
        // set. Otherwise the event goes to the superclass unchanged.
        int expectedScrollY = ViewUtils.dp2px(getContext(), 5);

        if (getHeader() != null) {
            expectedScrollY += headerHeight;
        }

        if (scrollY > expectedScrollY) {
            result = super.onTouchEvent(ev);
        } else {
            if (!refreshEnabled) {
                result = super.onTouchEvent(ev);
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_MOVE:

                        int nowY = (int) ev.getY();

                        // A move event with no prior DOWN starts the drag here, with the same
                        // scrollState == 0 and not-dragging condition that ACTION_DOWN uses.
                        if (!dragging && scrollState == 0) {
                            dragging = true;
                            touchStartY = nowY;
                        }

                        if (refreshState != STATE_REFRESHING && dragging
                                && refreshState != STATE_FROZEN) {
                            // These checks are separate ifs in order READY, PULLING, DONE, so one
                            // event can pass through more than one state. A DONE list that jumps
                            // far in one move reaches only PULLING in that event and moves to
                            // READY on the next.
                            if (refreshState == STATE_READY) {
                                if ((nowY - touchStartY) / DRAG_RESISTANCE < headerHeight
                                        && nowY - touchStartY > 0) {
                                    refreshState = STATE_PULLING;
                                    ensureItemsLoaded();
                                } else if (nowY - touchStartY <= 0) {
                                    refreshState = STATE_DONE;
                                    ensureItemsLoaded();
                                }
                            }

                            if (refreshState == STATE_PULLING) {
                                // For example, with headerHeight 100, a drag of 300px or more
                                // gives 300 / 3 = 100, which is enough to switch to READY.
                                if ((nowY - touchStartY) / DRAG_RESISTANCE >= headerHeight) {
                                    refreshState = STATE_READY;
                                    arrowFlipped = true;
                                    ensureItemsLoaded();
                                } else if (nowY - touchStartY <= 0) {
                                    refreshState = STATE_DONE;
                                    ensureItemsLoaded();
                                }
                            }

                            if (refreshState == STATE_DONE && nowY - touchStartY > 0) {
                                refreshState = STATE_PULLING;
                                ensureItemsLoaded();
                            }

                            // Both branches set the top padding to drag/3 - headerHeight. A 240px
                            // drag with headerHeight 100 gives -20, so 80px of the header shows;
                            // in READY the value is zero or more, so the full header shows plus
                            // extra space.
                            if (refreshState == STATE_PULLING)
                                refreshHeader.setPadding(0, -1
                                        * headerHeight
                                        + (nowY - touchStartY) / DRAG_RESISTANCE, 0, 0);
                            if (refreshState == STATE_READY)
                                refreshHeader.setPadding(0, (nowY - touchStartY) / DRAG_RESISTANCE
                                        - headerHeight, 0, 0);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, a partial pull (PULLING) closes the header as DONE, and a
                        // full pull (READY) starts a refresh as REFRESHING.
                        if (refreshState != STATE_REFRESHING && refreshState != STATE_FROZEN) {
                            if (refreshState == STATE_DONE)
                                ;
                            if (refreshState == STATE_PULLING) {
                                refreshState = STATE_DONE;
                                ensureItemsLoaded();
                            }
                            if (refreshState == STATE_READY) {
                                refreshState = STATE_REFRESHING;
                                ensureItemsLoaded();
                                // The state changes to REFRESHING before triggerRefresh runs, so
                                // the header shows the refreshing tip even when triggerRefresh
                                // does not call the listener.
                                triggerRefresh();
                            }
                        }
                        // These flags are cleared on every release, even when the state is
                        // REFRESHING or FROZEN, so the next gesture starts over.
                        dragging = false;
                        arrowFlipped = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled pull snaps back to DONE without starting a refresh.
                        if (refreshState == STATE_PULLING || refreshState == STATE_READY) {
                            refreshState = STATE_DONE;
                            ensureItemsLoaded();
                        }
                        dragging = false;
                        arrowFlipped = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // The start point is recorded only when scrollState is 0 and no drag is in
                        // progress, so a second DOWN during a drag does not move the start point.
                        if (scrollState == 0 && !dragging) {
                            dragging = true;
                            touchStartY = (int) ev.getY();
                        }
                        break;
                }
                // The superclass still receives every event after the pull handling, so the list
                // keeps its normal touch behaviour.
                result = super.onTouchEvent(ev);
            }
        }

        return result;
    }

    /**
     * Applies the current refreshState to the header: arrow visibility and rotation, tip text and,
     * for REFRESHING and DONE, the header padding. Any other state value leaves the header
     * unchanged.
     */
    private void ensureItemsLoaded() {
        switch (refreshState) {
            case STATE_PULLING:
                refreshHeader.getContentView().getArrowView().clearAnimation();
                refreshHeader.getContentView().getArrowView().setVisibility(View.VISIBLE);
                // The arrow rotates back down only when it was flipped up on entering READY, and
                // the flag is cleared so the rotation is not repeated.
                if (arrowFlipped) {
                    arrowFlipped = false;
                    refreshHeader.getContentView().getArrowView().clearAnimation();
                    refreshHeader.getContentView().getArrowView().startAnimation(rotateDownAnimation);
                }
                refreshHeader.getContentView().setTips(getContext().getString(R.string.listview_drag_to_refresh));
                break;
            case STATE_READY:
                refreshHeader.getContentView().getArrowView().setVisibility(View.VISIBLE);
                refreshHeader.getContentView().getArrowView().clearAnimation();
                // Any running rotation is cleared before the up rotation starts, so the rotation
                // always begins from 0 degrees.
                refreshHeader.getContentView().getArrowView().startAnimation(rotateUpAnimation);
                refreshHeader.getContentView().setTips(getContext().getString(R.string.listview_release_to_refresh));
                break;
            case STATE_REFRESHING:
                // A padding of zero shows the whole header at its natural height while refreshing.
                refreshHeader.setPadding(0, 0, 0, 0);
                refreshHeader.getContentView().getArrowView().clearAnimation();
                refreshHeader.getContentView().getArrowView().setVisibility(View.GONE);
                refreshHeader.getContentView().setTips(getContext().getString(R.string.listview_refreshing));
                break;
            case STATE_DONE:
                // This is the same collapsed padding as at setup, so the header's measured height
                // returns to 0.
                refreshHeader.setPadding(0, -1 * headerHeight, 0, 0);
                refreshHeader.getContentView().getArrowView().clearAnimation();
                refreshHeader.getContentView().setTips(getContext().getString(R.string.listview_drag_to_refresh));
                break;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset, which onTouchEvent and triggerRefresh compare
        // against the near-top threshold.
        scrollY = t;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Setting a listener also turns on pull handling in onTouchEvent.
        refreshEnabled = true;
    }

    /**
     * The refresh ends by setting DONE and calling ensureItemsLoaded, which collapses the header.
     */
    public void completeRefresh(String lastUpdate) {
        refreshState = STATE_DONE;

        // A null lastUpdate keeps the previous line. Otherwise the line is the last-update label,
        // a colon and the given text.
        if (lastUpdate != null) {
            refreshHeader.getContentView().setLastUpdate(
                    getContext().getString(R.string.listview_last_update) +
                            getContext().getString(R.string.common_colon) +
                            lastUpdate
            );
        }
        ensureItemsLoaded();
    }

    /**
     * The listener is called only while scrollY is below headerHeight + 5dp. Otherwise the state
     * stays REFRESHING and no refresh starts.
     */
    private void triggerRefresh() {
        if (refreshListener == null) {
            return;
        }

        int headerSize = ViewUtils.dp2px(getContext(), 5);
        if (getHeader() != null) {
            headerSize += headerHeight;
        }

        if (scrollY < headerSize) {
            refreshListener.onRefresh();
        }
    }

    /**
     * This scrolls to the top, shows the refreshing header and calls the listener if one is set.
     * It works even when pulling is disabled.
     */
    public void populateInitialItems() {
        scrollTo(0, 0);
        refreshState = STATE_REFRESHING;
        ensureItemsLoaded();
        triggerRefresh();
    }

    /**
     * The header height follows its top padding. onTouchEvent and ensureItemsLoaded change that
     * padding to show or hide the header.
     */
    public class RefreshHeader extends BaseFrameView {

        private RefreshHeaderContent contentView;
        private int contentHeight;

        public RefreshHeader(Context context) {
            super(context);
            contentView = new RefreshHeaderContent(getContext());
            addView(contentView);
            applyTheme();
        }

        private void applyTheme() {
            contentHeight = ThemeTextSizes.getListHeaderHeight();

            if (LeThemeManager.getInstance().isDefaultTheme()) {
                setBackgroundColor(LeTheme.getColor("RefreshListView_Header_BackgroundColor"));
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }

        public RefreshHeaderContent getContentView() {
            return contentView;
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With contentHeight 100 and paddingTop -20, the header is 80 tall. A padding of -100
            // collapses it to 0.
            int height = contentHeight + getPaddingTop();
            setMeasuredDimension(width, height);
            ViewUtils.measureExactly(contentView, width, contentHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The content is always laid out at paddingTop, so a negative padding pushes part of
            // it above the header's own top.
            ViewUtils.layoutView(contentView, 0, getPaddingTop());
        }
    }

    /**
     * Draws a tip line, and an optional last-update line under it, centred in a header of themed
     * height. A 20dp arrow sits to the left of and above the tip line.
     */
    public class RefreshHeaderContent extends BaseFrameView {

        private static final int DEFAULT_HEADER_HEIGHT = 130;
        private static final int ARROW_SIZE_DP = 20;
        private static final int DEFAULT_TEXT_GAP = 15;

        private Paint titlePaint, subtitlePaint;
        private int headerHeight, textPadding, lineGap;
        /**
         * Both strings must stay non-null, because onLayout and onDraw call equals on lastUpdate
         * and onDraw draws tips.
         */
        private String tips = "", lastUpdate = ""; //leave default ""
        private ImageView arrowView;

        public RefreshHeaderContent(Context context) {
            super(context);

            setWillNotDraw(false);
            initPaints();
            initArrow();
            applyTheme();
        }

        private void initArrow() {
            arrowView = new ImageView(getContext());
            addView(arrowView);
        }

        private void initPaints() {
            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);

            subtitlePaint = new Paint();
            subtitlePaint.setAntiAlias(true);
        }

        private void applyTheme() {
            headerHeight = ThemeTextSizes.getListHeaderHeight();
            textPadding = ThemeTextSizes.getPadding(0);
            lineGap = ThemeTextSizes.getLineSpacing();

            arrowView.setImageDrawable(LeTheme.getDrawable("listview_arrow_down"));
            titlePaint.setColor(LeTheme.getColor("RefreshListView_HeaderContent_TextColor"));
            titlePaint.setTextSize(ThemeTextSizes.getTextSize(1));
            subtitlePaint.setColor(LeTheme.getColor("RefreshListView_HeaderContent_SubTextColor"));
            subtitlePaint.setTextSize(ThemeTextSizes.getTextSize(0));
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        public void setTips(String tips) {
            this.tips = tips;
            invalidate();
        }

        public void setLastUpdate(String lastUpdate) {//也就是刷新时间
            this.lastUpdate = lastUpdate;
            invalidate();
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is always the themed header height, whatever heightMeasureSpec asks for.
            setMeasuredDimension(width, headerHeight);

            int arrowSize = ViewUtils.dp2px(getContext(), ARROW_SIZE_DP);
            ViewUtils.measureExactly(arrowView, arrowSize, arrowSize);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // This uses the same x and y as onDraw, so the arrow stays next to the text. setTips
            // only calls invalidate, so the arrow moves only on the next layout pass.
            int tipsX = TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, tips);

            int centeredY = lastUpdate.equals("") ?
                    TextMeasureUtils.getCenteredY(getMeasuredHeight(), titlePaint) :
                    TextMeasureUtils.getCenteredTop(getMeasuredHeight(), titlePaint, subtitlePaint, lineGap);

            // The arrow sits textPadding to the left of the text. Its top is one title text size
            // plus textPadding above the tip's y.
            int arrowX = tipsX - textPadding - arrowView.getMeasuredWidth();
            int arrowY = centeredY - (int) titlePaint.getTextSize() - textPadding;

            ViewUtils.layoutView(arrowView, arrowX, arrowY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int tipsX = TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, tips);
            // When lastUpdate is empty, the tip is placed as a single line centred in the header.
            // Otherwise it is placed as the top of a two-line block.
            int tipsY = lastUpdate.equals("") ?
                    TextMeasureUtils.getCenteredY(getMeasuredHeight(), titlePaint) :
                    TextMeasureUtils.getCenteredTop(getMeasuredHeight(), titlePaint, subtitlePaint, lineGap);

            canvas.drawText(tips, tipsX, tipsY, titlePaint);

            if (!lastUpdate.equals("")) {
                int timeX = TextMeasureUtils.getCenteredX(getMeasuredWidth(), subtitlePaint, lastUpdate);
                // The second line goes lineGap plus one title text size below the tip line.
                float timeY = tipsY + lineGap + titlePaint.getTextSize();
                canvas.drawText(lastUpdate, timeX, timeY, subtitlePaint);
            }
        }
    }

}
