/*
 * Turns a FireworksGroupList into list rows: even positions show one group of cards in a
 * FireworksCardList, and odd positions show a DividerView spacer between groups. Each row's
 * position is stored as a view tag. The inner callbacks read it back to turn a card tap or delete
 * into a group and card index, then hand it to the listener fields, which the constructor points
 * at this adapter's own onViewScrolled and onViewReleased. A tap opens the card's detail view and
 * logs statistics in the background. A delete drops the card from memory and the database, and
 * animates away the whole row when it was the group's last card. The cached group count only
 * follows the store through notifyDataSetChanged. Scroll events pause bitmap loading while
 * flinging and reset the playing card once it leaves the screen.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.TaskScheduler;

import java.util.List;
import java.util.Random;

import unnamed.BitmapLoader;

/**
 * 发现页的{@link android.widget.ListAdapter}. 每项为一组{@link FireworksCard}, 用{@code List<FireworksCard>}表示.
 */
public class FireworksAdapter extends BaseAdapter
        implements AbsListView.OnScrollListener, AbsListView.RecyclerListener,
        ViewScrollCallback, ViewReleaseCallback {

    /**
     * Tag key under which getView stores each row's list position; getCardGroupPosition reads it
     * back on click and delete.
     */
    private static final int TAG_KEY_POSITION = 0x03000000;
    private static final int TAG_KEY_ID = 0x80F2EEEE;

    private ViewScrollCallback cardClickListener;
    private ViewReleaseCallback cardDeleteListener;
    private FireworksCardList.OnCardDeleteListener cardDeleteCallback;
    private FireworksCardList.OnCardClickListener cardClickCallback;

    private FireworksGroupList groupStore;
    /**
     * Cached group count that getCount relies on; it stays stale after store changes until
     * notifyDataSetChanged re-reads it.
     */
    private int groupCount;

    /**
     * ListView requires every view type to be below getViewTypeCount (6), so this spacer type
     * takes 5 and card types must fall in 0 to 4.
     */
    private int spacerViewType;

    public FireworksAdapter(FireworksGroupList container) {
        groupStore = container;
        groupCount = groupStore.getGroupCount();
        spacerViewType = 5;
        // By default the adapter handles its own card events; the setters can replace either
        // listener later.
        this.setOnCardClickListener(this);
        this.setOnCardDeleteListener(this);
        initCallbacks();
    }

    /**
     * Callbacks given to every FireworksCardList. They read the listener fields at call time, so a
     * setter called later still takes effect on rows that already exist.
     */
    private void initCallbacks() {
        this.cardDeleteCallback = new FireworksCardList.OnCardDeleteListener() {
            @Override
            public void onCardDelete(View view, int cardIndex) {
                if (cardDeleteListener != null) {
                    // The reporting view must be a FireworksItemView nested two levels inside its
                    // FireworksCardList.
                    int groupPosition = getCardGroupPosition((FireworksItemView) view);
                    cardDeleteListener.onViewReleased(view, toGroupIndex(groupPosition), cardIndex);
                }
            }
        };

        this.cardClickCallback = new FireworksCardList.OnCardClickListener() {
            @Override
            public void onCardClick(View view, int cardIndex) {
                if (cardClickListener != null) {
                    int groupPosition = getCardGroupPosition((FireworksItemView) view);
                    cardClickListener.onViewScrolled(view, toGroupIndex(groupPosition), cardIndex);
                }
            }
        };
    }

    /**
     * Walks two parents up from the card view to its FireworksCardList and returns the row
     * position getView tagged it with. For example, tag 4 becomes group 2 after toGroupIndex. A
     * different hierarchy or a missing tag throws.
     */
    private int getCardGroupPosition(FireworksItemView view) {
        ViewParent parent = view.getParent().getParent();
        return (int) ((FireworksCardList) parent).getTag(TAG_KEY_POSITION);
    }

    @Override
    public int getCount() {
        // 每两项中间插一个间隔布局
        return groupCount != 0 ? (groupCount * 2 - 1) : 0;
    }

    @Override
    public Object getItem(int position) {
        return isSpacerPosition(position) ? null : groupStore.getGroup(toGroupIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (isSpacerPosition(position)) {
            // spacer
            DividerView divider;
            // The cast works because getItemViewType gives spacers their own type, so the recycler
            // only offers a DividerView here.
            if (convertView != null) {
                divider = (DividerView) convertView;
                view = divider;
            } else {
                divider = new DividerView(parent.getContext());
                view = divider;
            }
            divider.setTag(TAG_KEY_POSITION, position);
        } else {
            // actual items
            FireworksCardList item;
            List<FireworksCard> group = groupStore.getGroup(toGroupIndex(position));

            // A recycled card list keeps the card type and listeners it was built with. View types
            // are keyed on the group's first card type, so the reused view matches the group.
            if (convertView != null) {
                item = (FireworksCardList) convertView;
                view = item;
            } else {
                Context context = parent.getContext();
                // The first card fixes the row layout, so every group must hold at least one card.
                item = new FireworksCardList(context, group.get(0).getType());
                view = item;
                item.setOnCardDeleteListener(cardDeleteCallback);
                item.setOnCardClickListener(cardClickCallback);
            }

            // Re-tagged on every bind because a recycled row may now sit at a different position.
            item.setTag(TAG_KEY_POSITION, position);
            item.setModels(group, position);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSpacerPosition(position)) {
            return spacerViewType;
        } else {
            return CardViewTypes.getViewType(groupStore.getCard(toGroupIndex(position), 0).getType());
        }
    }

    /*
     * 这个位置是不是间隔布局
     */
    private boolean isSpacerPosition(int position) {
        // Groups sit at even positions and spacers at odd ones; for example, position 3 is the
        // spacer between groups 1 and 2.
        return position % 2 == 1;
    }

    /**
     * For example, position 4 maps to group 2. Callers only pass group (even) positions.
     */
    private int toGroupIndex(int position) {
        return position / 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSpacerPosition(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the count before ListView asks for getCount again; a null store reads as
        // empty.
        groupCount = groupStore != null ? groupStore.getGroupCount() : 0;
        super.notifyDataSetChanged();
    }

    public void setOnCardClickListener(ViewScrollCallback l) {
        cardClickListener = l;
    }

    public void setOnCardDeleteListener(ViewReleaseCallback l) {
        cardDeleteListener = l;
    }

    @Override
    public void onViewScrolled(View view, int groupPosition, int cardPosition) {
        // A tap only acts when the card has a url. Statistics are posted to a background task,
        // while the detail view opens on the calling thread.
        FireworksCard m = groupStore.getCard(groupPosition, cardPosition);
        if (!TextUtils.isEmpty(m.getUrl())) {
            FireworksItemView fireworksItemView = (FireworksItemView) view;
            LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {

                @Override
                public void runSafely() {
                    LeRecommendStatistics.addDetail(1);
                    LeRecommendStatistics.sendAvatarClickDetails();
                }
            });
            LeFireworksManager.getInstance().showFireworksDetailView(m);
        }
    }

    @Override
    public void onViewReleased(View view, final int groupPosition, final int cardPosition) {
        final List<FireworksCard> group = groupStore.getGroup(groupPosition);
        // The id is read now, before any removal below. The database delete and the statistic run
        // later on the scheduler, but the in-memory removal happens immediately.
        final int id = group.get(cardPosition).getId();
        TaskScheduler.getInstance().post(new PrioritizedTask() {

            @Override
            public void runSafely() {
                LeRecommendStatistics.addDelete(1); // 发现页删除一张卡片
                LeFireworksModel.deleteById(id);
            }
        });
        // If other cards remain, only this card is taken out of the shared group list.
        if (group.size() > 1) {
            group.remove(cardPosition);
        } else {
            Logger.log("orbit", "Group Deleted : " + groupPosition);
            // For the group's last card, the row's height is animated first. The end callback then
            // sets the height back to WRAP_CONTENT so the recycled view is not left collapsed,
            // removes the group and refreshes the count. Group positions therefore stay valid
            // while the animation runs.
            new ViewHeightAnimator((FireworksCardList) view.getParent().getParent(),
                    new ViewHeightAnimator.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(View animateView) {
                            ViewGroup.LayoutParams params = animateView.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            groupStore.removeGroup(groupPosition);
                            notifyDataSetChanged();
                        }
                    }).run();
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling; the idle and touch-scroll states resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            BitmapLoader.getInstance().setPaused(true);
        } else {
            BitmapLoader.getInstance().setPaused(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (LeFireworksManager.getInstance().getCurrentPlayCard() != null) {
            // Compares the playing card's position with the first visible row. For example,
            // first=10, visible=6 and card position 17 give 7, which is above 6-2=4, so the card
            // is reset; the card is also reset when it is more than one row above the top.
            int mCurPlayableCardRelativePos = LeFireworksManager.getInstance().getCurrentPlayCard().getPosition() - firstVisibleItem;
            if (mCurPlayableCardRelativePos < -1 || mCurPlayableCardRelativePos > visibleItemCount - 2) {
                // 当前视频对应的item不可见, 停止其中的视频播放
                LeFireworksManager.getInstance().getCurrentPlayCard().reset();
            }
        }


    }

    private static class RandomHeightTextView extends TextView {
        /**
         * The fixed seed 107 makes the height sequence repeat on every run; heights fall between
         * 100 and 399 px.
         */
        private static final Random heightRandom = new Random(107);

        public RandomHeightTextView(Context context, String text) {
            super(context);
            setText(text);
            int height = 100 + heightRandom.nextInt(300);
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
