/*
 * Defines the message list view, which takes a MessageList and notices of inserted and removed
 * items, and the listener it reports clicks, selections and swipe commands to.
 */
package unnamed;

import android.view.View;

public class MessagingContract {
    public interface MessagingView {
        void setMessagingView(MessageActionListener listener);

        View getView();

        void setMessageList(MessageList list);

        void onItemsRemoved(int pos, int count);

        void onItemsInserted(int pos, int count);
    }

    public interface MessageActionListener {
        void onCommandReceived(SwipeDeleteItemView view);
        void onMessageClicked(int pos,Message2 message);
        void onMessageSelected(int pos, Message2 message);
    }
}
