/*
 * Feeds a RecyclerView with one swipeable comment row per unread message, followed by a single
 * footer row. getItemCount adds one to the unread count, getItemViewType marks the last position
 * as the footer, and onBindViewHolder fills only comment rows from the message list. Row actions
 * are forwarded to the listener given to setListener. setMessageList only stores the list, so the
 * caller must notify the adapter afterwards.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_FOOTER = 2;

    private MessageList messageList;
    private MessagingContract.MessageActionListener messagingListener;

    public void setMessageList(MessageList messageList) {
        this.messageList = messageList;
    }

    public void setListener(MessagingContract.MessageActionListener messagingListener) {
        this.messagingListener = messagingListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants; getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                SwipeDeleteItemView commentView = new SwipeDeleteItemView(parent.getContext());
                commentView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each callback reads the listener when it fires, so a listener set after rows
                // were created still receives their events.
                holder = new MessageViewHolder(commentView, new MessageViewHolder.ItemActionListener() {
                    @Override
                    public void onPrimaryAction(int position, Message2 message) {
                        if (messagingListener != null) {
                            messagingListener.onMessageClicked(position, message);
                        }
                    }

                    @Override
                    public void onSecondaryAction(int position, Message2 message) {
                        if (messagingListener != null) {
                            messagingListener.onMessageSelected(position, message);
                        }
                    }

                    @Override
                    public void onViewAttached(SwipeDeleteItemView itemView) {
                        if (messagingListener != null) {
                            messagingListener.onCommandReceived(itemView);
                        }
                    }
                });
                break;
            case TYPE_FOOTER:
                AllCommentsFooterView footerView = new AllCommentsFooterView(parent.getContext());
                footerView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FooterViewHolder(footerView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer
        return messageList != null ? messageList.getUnreadCount() + 1 : 1;
    }

    /**
     * Footer holders need no binding. The position is used directly as the unread index because
     * the footer is last: with 3 unread messages, positions 0 to 2 bind messages and 3 is the
     * footer. With no list set the count is 1, so position 0 is the footer and the list is never
     * read.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(messageList.getUnreadMessage(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_COMMENT;
    }
}
