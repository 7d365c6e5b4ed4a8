package unnamed;

import java.util.ArrayList;

public class MessageList {
    private ArrayList<Message2> messages;

    public MessageList() {
        this.messages = new ArrayList<Message2>();
    }

    public int getUnreadCount() {
        int unreadCount = 0;
        for (Message2 message : messages) {
            if (!message.isRead()) {
                unreadCount++;
            }
        }
        return unreadCount;
    }

    /**
     * Returns the i-th unread message, counting only unread ones in list order, or null when i is
     * out of range. For example, with [unread, read, unread] and i = 1, the third message is
     * returned.
     */
    public Message2 getUnreadMessage(int i) {
        int count = 0;
        for (Message2 message : messages) {
            if (!message.isRead()) {
                if (count == i) {
                    return message;
                }
                count++;
            }
        }
        return null;
    }

    public ArrayList<Message2> getMessages() {
        return messages;
    }

    public void markAllRead() {
        for (Message2 message : messages) {
            message.setPending(true);
        }

    }

    public int getPendingCount() {
        int pendingCount = 0;
        for (Message2 message : messages) {
            if (!message.isPending()) {
                pendingCount++;
            }
        }
        return pendingCount;
    }

    /**
     * Gives the highest comment id, or 0 for an empty list. The presenter sends it as latest_id,
     * so only newer comments are fetched.
     */
    public int getLatestId() {
        int latestId = 0;
        if (messages != null) {
            for (Message2 message : messages) {
                if (message.getCommentId() > latestId) {
                    latestId = message.getCommentId();
                }
            }
        }
        return latestId;
    }
}
