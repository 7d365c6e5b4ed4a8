/*
 * Extends ListView to draw the header of the topmost section over the list's first row, and to
 * push that header upward as the next section header scrolls into its place. The list installs
 * itself as its own scroll listener through the superclass, while setOnScrollListener only stores
 * an outside listener, which both scroll callbacks forward to first. onScroll finds the current
 * section through a PinnedHeaderAdapter, gets and lays out its header view and works out a
 * vertical offset; dispatchDraw then paints that header after the children.
 * SectionItemClickListener turns flat click positions into section header and section row
 * callbacks.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.ThemeListener;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener, ThemeListener {
    /**
     * The list's adapter must implement this contract, because setAdapter casts to it.
     */
    public interface PinnedHeaderAdapter {
        int getSectionForPosition(int position);
        boolean isSectionHeader(int position);
        int getPositionForSection(int section);
        View getHeaderView(int section, View convertView, ViewGroup parent);
        int getCount();
    }

    /**
     * MeasureSpec mode of the list's width from the last onMeasure, reused when measuring the
     * pinned header.
     */
    private int headerWidthMode;
    private int headerHeightMode;
    private View pinnedView;
    private AbsListView.OnScrollListener scrollListener;
    private PinnedHeaderAdapter adapter;
    /**
     * Vertical shift used when drawing the pinned header; it is negative while the next header
     * pushes it up.
     */
    private float pinnedOffsetY;
    /**
     * Last value from getPositionForSection, compared in onScroll to decide whether the current
     * pinned view may be handed back for reuse.
     */
    private int pinnedSection = 0;
    /**
     * Section whose header getPinnedHeaderView last measured.
     */
    private int pinnedPosition = 0;
    private boolean pinHeaders = true;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Calls super so the list's own listener is the one installed; the overridden
        // setOnScrollListener below only stores an outside listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old pinned header so a header from the previous adapter is not drawn.
        pinnedView = null;
        this.adapter = (PinnedHeaderAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With no adapter, no rows, pinning turned off, or the list's own header views still at
        // the top, nothing is pinned and every visible row is made visible again, which undoes any
        // header hidden by an earlier scroll.
        if (adapter == null || adapter.getCount() == 0 || !pinHeaders ||
                (firstVisibleItem < getHeaderViewsCount())) {
            pinnedView = null;
            pinnedOffsetY = 0;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
                View child = getChildAt(i - firstVisibleItem);
                if(child != null) {
                    child.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        // Converts to an adapter position by removing the list's header views, e.g. first visible
        // 5 with 2 header views gives adapter position 3.
        firstVisibleItem -= getHeaderViewsCount();
        int section = adapter.getSectionForPosition(firstVisibleItem);
        int sectionPosition = adapter.getPositionForSection(section);
        // The current pinned view is passed in for reuse only when the stored section position
        // matches; otherwise the adapter gets no view to convert.
        pinnedView = getPinnedHeaderView(section, pinnedSection == sectionPosition ? pinnedView : null);
        measureHeader(pinnedView);
        pinnedSection = sectionPosition;
        pinnedOffsetY = 0;
        // Push the pinned header up while the next section header scrolls into its place
        for (int i = firstVisibleItem, last = firstVisibleItem + visibleItemCount; i < last; ++i) {
            if (adapter.isSectionHeader(i)) {
                View sectionView = getChildAt(i - firstVisibleItem);
                float headerTop = sectionView.getTop();
                sectionView.setVisibility(View.VISIBLE);
                // A header row below the top but within the pinned header's height pushes the
                // pinned copy up by the overlap, e.g. a top of 40 with a row height of 60 gives an
                // offset of -20; a header row at or above the top is hidden so only the pinned
                // copy shows.
                if ((pinnedView.getMeasuredHeight() >= headerTop) && (headerTop > 0)) {
                    pinnedOffsetY = headerTop - sectionView.getHeight();
                } else if (headerTop <= 0) {
                    sectionView.setVisibility(View.INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private View getPinnedHeaderView(int section, View recycledView) {
        // Re-measures and remembers the section when it differs from the last one or when no view
        // was supplied.
        boolean recycle = (section != pinnedPosition) || (recycledView == null);
        View pinnedView = adapter.getHeaderView(section, recycledView, this);
        if (recycle) {
            measureHeader(pinnedView);
            pinnedPosition = section;
        }
        return pinnedView;
    }

    private void measureHeader(View pinnedView) {
        // The width uses the list's measured width with the saved mode; a height spec of 0
        // (UNSPECIFIED) lets the header choose its own height, and it is laid out at the origin
        // because it is drawn by hand.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), headerWidthMode), 0);
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the children so it covers the first row; the canvas is shifted by the
        // offset, clipped to the header's height, and then restored.
        if ((adapter != null) && pinHeaders && (pinnedView != null)) {
            int saveCount = canvas.save();
            canvas.translate(0, pinnedOffsetY);
            canvas.clipRect(0, 0, getWidth(), pinnedView.getMeasuredHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        headerWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        headerHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    @SuppressWarnings("unused")
    public void setOnItemClickListener(SectionItemClickListener clickListener) {
        super.setOnItemClickListener(clickListener);
    }

    public static abstract class SectionItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SectionedAdapter sectionAdapter;
            // When the list has header or footer views its adapter is wrapped in a
            // HeaderViewListAdapter, so the inner SectionedAdapter is unwrapped and the header
            // views are subtracted; a click on one of those header views gives a negative position
            // and is ignored.
            if(parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                sectionAdapter = (SectionedAdapter) ((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
                position -= ((HeaderViewListAdapter)parent.getAdapter()).getHeadersCount();
                if (position < 0) {
                    return;
                }
            } else {
                sectionAdapter = (SectionedAdapter) parent.getAdapter();
            }
            int section = sectionAdapter.getSectionForPosition(position);
            int positionInSection = sectionAdapter.getPositionInSection(position);
            // -1 marks a section header row, so that click goes to onSectionHeaderClick; other
            // rows pass their index within the section.
            if (positionInSection == -1) {
                onSectionHeaderClick(parent, view, section, id);
            } else {
                onSectionItemClick(parent, view, section, positionInSection, id);
            }
        }

        public abstract void onSectionHeaderClick(AdapterView<?> parent, View view, int section, long id);
        public abstract void onSectionItemClick(AdapterView<?> parent, View view, int section, int position, long id);
    }
}
