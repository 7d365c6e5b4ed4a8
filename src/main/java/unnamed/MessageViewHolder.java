/*
 * Adapts a swipe-to-delete row to RecyclerView. The holder subscribes once to the row's operation
 * callbacks and relays each one to an ItemActionListener, adding the row's current adapter
 * position and the message stored by the latest bind call.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public interface ItemActionListener {

        public void onPrimaryAction(int position, Message2 message);

        public void onViewAttached(SwipeDeleteItemView view);

        public void onSecondaryAction(int position, Message2 message);
    }

    private SwipeDeleteItemView messageView;
    /**
     * Null until bind runs, so callbacks fired earlier pass null to the listener.
     */
    private Message2        message;

    public MessageViewHolder(SwipeDeleteItemView itemView,
                             final ItemActionListener listener) {
        super(itemView);
        this.messageView = itemView;

        this.messageView
                .setOperationListener(new SwipeDeleteItemView.OperationListener() {

                    @Override
                    public void onItemClick() {
                        if (listener != null) {
                            // The position is read at click time, so it reflects moves since
                            // binding; it can be RecyclerView.NO_POSITION while a layout is
                            // pending.
                            listener.onPrimaryAction(getAdapterPosition(),
                                    message);
                        }
                    }

                    @Override
                    public void onDeleteClicked() {
                        if (listener != null) {
                            listener.onSecondaryAction(getAdapterPosition(),
                                    message);
                        }
                    }

                    @Override
                    public void onSwipeOpened(SwipeDeleteItemView view) {
                        if (listener != null) {
                            listener.onViewAttached(view);
                        }
                    }
                });
    }

    /**
     * Stores the message before the row renders it, so later relayed clicks refer to the newly
     * bound item.
     */
    public void bind(Message2 newMessage) {
        this.message = newMessage;
        messageView.bind(newMessage);
    }
}
