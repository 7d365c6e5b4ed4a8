/*
 * Declares the messaging presenter's API and its two listener kinds: a list listener told of
 * whole-list changes or of inserted and removed ranges, and an unread listener given the new
 * count.
 */
package unnamed;

public class PresenterContract {
    public interface MessagingPresenter {
        void addListListener(MessageListListener listener);
        void removeListListener();
        void addUnreadListener(UnreadCountListener listener);
        void removeUnreadListener(UnreadCountListener listener);

        void loadMore();
        void refreshMessages();
        void onMenuShown();
        int getUnreadCount();

        void markAllRead();
        void onMessageClicked(int pos,Message2 message);
        void onMessageSelected(int pos, Message2 message);

        void markListRead(MessageList list);
    }

    public interface MessageListListener {
        void onListChanged(MessageList list);
        void onItemsInserted(MessageList list, int pos, int count);
        void onItemsRemoved(MessageList list, int pos, int count);
    }

    /**
     * Called with the new unread total each time the presenter recounts.
     */
    public interface UnreadCountListener {
        void onUnreadCountChanged(int count);
    }
}
