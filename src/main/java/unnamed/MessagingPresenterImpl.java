/*
 * Keeps the signed-in user's comment messages in one MessageList, fills it first from the Realm
 * cache and then from the server, and reports changes to one list listener and any number of
 * unread-count listeners. Each load first checks the login state: a new token forces the cache to
 * be read again, and logging out swaps in an empty list. Fetched comments are tagged with the
 * current token, put at the front of the list and written back to Realm, so the next cache read
 * for that token finds them. Clicking a message opens its news page and, once the page loads, runs
 * its goToComment script.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView3;
import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newsmessage.NewsMessageConfig;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class MessagingPresenterImpl implements PresenterContract.MessagingPresenter {
    private static final String newsUrlPrefix = "http://news.portal.example/#";
    private MessageList messageList;
    private String userToken;
    /**
     * Holds any number of unread listeners. The list is not deduplicated, so a listener added
     * twice is notified twice.
     */
    private ArrayList<PresenterContract.UnreadCountListener> unreadListeners = new ArrayList<PresenterContract.UnreadCountListener>();
    private PresenterContract.MessageListListener listListener;

    /**
     * True while a request is in flight. Both callbacks reset it, so at most one request runs at a
     * time.
     */
    private boolean loading;
    /**
     * Cleared when the token changes or on logout. loadCacheOnce sets it before reading, so the
     * cache is read once per token.
     */
    private boolean cacheLoaded;

    public MessagingPresenterImpl() {

    }

    @Override
    public void addListListener(PresenterContract.MessageListListener listener) {
        this.listListener = listener;
    }

    @Override
    public void removeListListener() {
        this.listListener = null;
    }

    @Override
    public void addUnreadListener(PresenterContract.UnreadCountListener listener) {
        unreadListeners.add(listener);
    }

    @Override
    public void removeUnreadListener(PresenterContract.UnreadCountListener listener) {
        unreadListeners.remove(listener);
    }

    @Override
    public void loadMore() {
        //Check login state
        if (updateLoginState()) {
            // Runs before the request is built, so the latest id sent is taken from a list that
            // already holds the cached messages.
            loadCacheOnce();
            if (!loading) {
                loading = true;
                CommentListRequest request = new CommentListRequest(messageList.getLatestId(),
                        new CommentListRequest.CommentListCallback() {
                            @Override
                            public void onSuccess(ArrayList<Message2> comments) {
                                applyUserToken(comments);
                                // Fetched comments go in at index 0, ahead of the older ones, and
                                // the listener is told that exact range; for example, 3 comments
                                // are reported at position 0 with count 3.
                                messageList.getMessages().addAll(0, comments);
                                if (listListener != null) {
                                    listListener.onItemsInserted(messageList,0,comments.size());
                                }
                                notifyUnreadCount();
                                // Writes the whole list back, upserting by commentId, so repeated
                                // comments replace their stored copies.
                                saveMessageList(messageList);
                                loading = false;
                            }

                            @Override
                            public void onFailure(String message) {
                                Log.d("jdoe", "LeMessagingHttpTask onFailure message = " + (message == null ? "unknown" : message));
                                loading = false;
                            }
                        });
                request.load();
            }
        }
        // Runs on every call, logged in or not, so after logout the unread listeners hear the
        // count of the freshly emptied list.
        notifyUnreadCount();
    }

    /**
     * After a sign-in: the signed-in account's cached messages, then the newer ones from the
     * server (updateLoginState reloads the cache for a new token).
     */
    @Override
    public void refreshMessages() {
        loadMore();
    }

    /**
     * The menu was opened: the newer messages are fetched, so the avatar's unread count is
     * current.
     */
    @Override
    public void onMenuShown() {
        loadMore();
    }

    @Override
    public int getUnreadCount() {
        // Returns zero before any list exists; otherwise returns the list's pending count, the
        // same figure sent to unread listeners.
        return messageList != null ? messageList.getPendingCount() : 0;
    }

    /**
     * When logged in, it stores the token and, if a different one was already set, forces the next
     * loadCacheOnce to reload. When logged out, it drops the token and replaces the list with an
     * empty one, so the next login reloads the cache.
     */
    private boolean updateLoginState() {
        boolean logined = false;
        if (LeUserCenterManager.getInstance().isLogined()) {
            String token = LeUserCenterManager.getInstance().getUserInfoToken();
            //Reload the cache when a different token was already set
            if (userToken != null && !userToken.equals(token)) {
                cacheLoaded = false;
            }
            userToken = token;
            logined = true;
        } else {
            cacheLoaded = false;
            userToken = null;
            messageList = new MessageList();
        }
        return logined;
    }

    /**
     * Replaces messageList with the cached one and tells the list listener that the whole list
     * changed.
     */
    private void loadCacheOnce() {
        if (!cacheLoaded) {
            cacheLoaded = true;
            loadCachedMessages();
            if (listListener != null) {
                listListener.onListChanged(messageList);
            }
        }
    }

    private void applyUserToken(ArrayList<Message2> messages) {
        for (Message2 message : messages) {
            message.setUserToken(userToken);
        }
    }

    @Override
    public void markAllRead() {
        if (messageList != null) {
            for (Message2 message : messageList.getMessages()) {
                if (!message.isRead()) {
                    message.setRead(true);
                }
            }
            if (listListener != null) {
                listListener.onListChanged(messageList);
            }
            saveMessages(messageList);
        }
    }

    @Override
    public void onMessageSelected(int pos, Message2 message) {
        // Only messages still in the current list are handled; an item from an older list is
        // ignored.
        if (messageList != null && messageList.getMessages().contains(message)) {
            message.setRead(true);
            if (listListener != null) {
                listListener.onListChanged(messageList);
            }
            // deleteMessage writes the now-read message back to Realm, keyed by commentId.
            deleteMessage(message);
        }
    }

    @Override
    public void onMessageClicked(int pos, Message2 message) {
        Log.d("jdoe", "LeMessagingPresenter.onClickMessage(" + pos + ")");
        NewsContracts.NewsPresenter listViewListener = LeHomeManager.getInstance().getNewsListViewControlInterface();
        if (listViewListener != null) {
            // Opens the news id under the fixed URL prefix; once the page loads, its goToComment
            // script is invoked.
            listViewListener.openNews(buildNewsUrl(message.getNewsId()),
                    message.getNewsId(), "news", 0, new NewsDetailView3.NewsDetailListener() {
                        @Override
                        public void onPageLoaded(LeWebView view, String url) {
                            LeJsInvoker.injectJsContent(view, "window.gtb.goToComment()", false);
                        }
                    });
        }
    }

    private String buildNewsUrl(int newsId) {
        return newsUrlPrefix + String.valueOf(newsId);
    }

    @Override
    public void markListRead(MessageList list) {
        if (list != null) {
            list.markAllRead();
        }
        notifyUnreadCount();
    }

    /**
     * Each listener gets the list's pending count, or 0 when no list exists yet; null entries are
     * skipped.
     */
    private void notifyUnreadCount() {
        for (PresenterContract.UnreadCountListener listener : unreadListeners) {
            if (listener != null) {
                listener.onUnreadCountChanged(messageList!= null ? messageList.getPendingCount() : 0);
            }
        }
    }

    private Realm getRealm() {
        return LeRealmManager.getInstance().getRealm(NewsMessageConfig
                .getConfiguration());
    }

    private void loadCachedMessages() {
        messageList = new MessageList();
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Selects only this token's messages, newest mTime first. copyFromRealm gives
                // detached copies that stay usable after realm.close below.
                RealmResults<Message2> query = realm.where(Message2.class).equalTo("mUserToken", userToken).findAll().sort("mTime", Sort.DESCENDING);
                messageList.getMessages().addAll(realm.copyFromRealm(query));
            }
        });
        realm.close();
    }

    private void deleteMessage(final Message2 message) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(message);
            }
        });
        realm.close();
    }

    /**
     * Same upsert as saveMessageList, used after messages are marked read.
     */
    private void saveMessages(final MessageList list) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(list.getMessages());
            }
        });
        realm.close();
    }

    private void saveMessageList(final MessageList list) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(list.getMessages());
            }
        });
        realm.close();
    }
}
