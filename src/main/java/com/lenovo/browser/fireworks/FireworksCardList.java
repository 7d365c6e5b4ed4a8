/*
 * Vertical list of same-type cards under one tag header, reusing card views across model updates.
 * The constructor builds the shared listeners, then adds a FireworksTagView header and derives the
 * card type from the tag. setModels grows the pool of FireworksItemView cards when needed and
 * rebinds each one. It hides surplus cards by setting their CardContainer wrappers to GONE rather
 * than removing them. Positions reported to the delete and click listeners count only visible
 * containers before the card.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FireworksCardList extends LinearLayout {

    private static final int INITIAL_CARD_COUNT = 3;

    private int cardType;
    private FireworksTagView tagView;
    /**
     * Each entry sits in its own CardContainer, and cards.get(i).getParent() is relied on as that
     * wrapper throughout.
     */
    private List<FireworksItemView> cards;
    private OnCardDeleteListener cardDeleteListener;
    private OnCardClickListener cardClickListener;

    private FireworksItemView.ItemOperationListener itemListener;
    private View.OnClickListener clickListener;

    public FireworksCardList(Context context, String tag) {
        super(context);
        initListeners();
        initViews(context, tag);
    }

    private void initListeners() {
        // Collapses the card's container with a height animation. At the end it restores
        // WRAP_CONTENT, so that a later setModels can show the container at full size again. It
        // then hides the container and reports the card with its visible position.
        itemListener = new FireworksItemView.ItemOperationListener() {
            @Override
            public void onItemOperation(View view) {
                CardContainer cardContainer = (CardContainer) view.getParent();
                ViewHeightAnimator animator = new ViewHeightAnimator(cardContainer, new ViewHeightAnimator.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        CardContainer container = (CardContainer) view;
                        container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        container.setVisibility(GONE);
                        if (cardDeleteListener != null) {
                            View card = container.content;
                            // The container is already GONE here, but indexOfCard counts only the
                            // cards before this one, so the card's own visibility does not change
                            // its index. For example, deleting B from visible A, B, C reports 1.
                            int index = indexOfCard(card);
                            if (index != -1) {
                                cardDeleteListener.onCardDelete(card, index);
                            }
                        }
                    }
                });
                animator.run();
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    // The listener is set on the card itself, so v is the FireworksItemView that
                    // matches an entry in cards.
                    int index = indexOfCard(v);
                    if (index != -1) {
                        cardClickListener.onCardClick(v, index);
                    }
                }
            }
        };
    }

    private void initViews(Context context, String tag) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        tagView = new FireworksTagView(context, tag);
        addView(tagView);
        cards = new ArrayList<>(INITIAL_CARD_COUNT);
        cardType = CardViewTypes.getType(tag);
        setBackgroundColor(0x00000000);
    }

    // Position of the card among the visible cards, or -1 if not found
    private int indexOfCard(View card) {
        int childCount = cards.size();
        int index = 0;

        for (int i = 0; i != childCount; ++i) {
            View item = cards.get(i);
            if (card == item) {
                return index;
            }

            CardContainer container = (CardContainer) item.getParent();
            if (container.getVisibility() == View.VISIBLE) {
                ++index;
            }
        }

        return -1;
    }

    /**
     * If there are fewer cards than models, new cards are created for the tail models first, then
     * the old ones are rebound. Otherwise the first newCount cards are rebound and the rest
     * release their models. For example, 3 cards and 5 models creates cards 3 and 4 for models 3
     * and 4, then rebinds 0 to 2. With 5 cards and 2 models, cards 2 to 4 release and hide. An
     * empty list hides every card.
     */
    public void setModels(List<FireworksCard> models, int index) {
        int newCount = models.size();
        int oldCount = cards.size();
        if (oldCount < newCount) {
            int i;
            int toAdd = newCount - oldCount;
            for (i = 0; i != toAdd; ++i) {
                FireworksItemView card = createCard();
                bindCard(card, models.get(i + oldCount), index);
                addCard(card);
            }

            for (i = 0; i != oldCount; ++i) {
                bindCard(cards.get(i), models.get(i), index);
            }
        } else {
            int i;
            for (i = 0; i != newCount; ++i) {
                bindCard(cards.get(i), models.get(i), index);
            }

            for (i = newCount; i < oldCount; ++i) {
                cards.get(i).releaseModel();
            }
        }

        // Makes every bound card visible again, including any hidden earlier by a delete
        // animation.
        for (int i = 0; i != newCount; ++i) {
            getCardContainer(i).setVisibility(VISIBLE);
        }

        for (int i = newCount; i < oldCount; ++i) {
            getCardContainer(i).setVisibility(GONE);
        }
    }

    /**
     * Returns null for a cardType outside the four handled values.
     */
    private FireworksItemView createCard() {
        FireworksItemView card = null;
        switch (cardType) {
            case FireworksCard.VIEW_TYPE_TEXT:
                card = new ArticleTextItemView(getContext());
                break;

            case FireworksCard.VIEW_TYPE_IMAGE:
                card = new ArticleTitleItemView(getContext());
                break;

            case FireworksCard.VIEW_TYPE_GROUP:
                card = new FireworkStackView(getContext());
                break;

            case FireworksCard.VIEW_TYPE_VIDEO:
                card = new VideoCardView(getContext());
                break;
        }

        return card;
    }

    /**
     * A video card is reset and given a new FireworksVideoPlayer controller and the list position,
     * unless getFullScreenState() reports true, in which case its current state is kept. Every
     * card type then receives setModel.
     */
    private void bindCard(FireworksItemView card, FireworksCard model, int listindex) {
        switch (cardType) {
            case FireworksCard.VIEW_TYPE_VIDEO:
                VideoCardView videoView = (VideoCardView) card;
                boolean isVR = videoView.getFullScreenState();
                if (!isVR) {
                    videoView.reset();
                    videoView.setModel(model);
                    videoView.setPosition(listindex);
                    FireworksVideoPlayer videoPlayer = new FireworksVideoPlayer(model, videoView);
                    videoView.getContentView().setController(videoPlayer);
                }
                break;

            default:
                break;
        }

        card.setModel(model);
    }

    /**
     * Listeners go on the card, but the CardContainer wrapper is what joins this layout. Appending
     * to both keeps card i at child i+1, after the header.
     */
    private void addCard(FireworksItemView card) {
        card.setItemOperationListener(itemListener);
        card.setOnClickListener(clickListener);
        addView(new CardContainer(card.getContext(), card));
        cards.add(card);
    }

    private CardContainer getCardContainer(int index) {
        return (CardContainer) cards.get(index).getParent();
    }

    public void setOnCardDeleteListener(OnCardDeleteListener listener) {
        cardDeleteListener = listener;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        cardClickListener = listener;
    }

    public interface OnCardDeleteListener {
        void onCardDelete(View v, int position);
    }

    public interface OnCardClickListener {
        void onCardClick(View v, int position);
    }

    /**
     * Wraps one card so it can be animated and hidden as a unit. Blocking descendant focus keeps
     * focus off the card's children.
     */
    static class CardContainer extends FrameLayout {
        View content;

        CardContainer(Context context, View view) {
            super(context);

            content = view;
            addView(view);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

}
