/*
 * Holds one comment message as a Realm record: news and comment ids, time, author name and avatar,
 * like count, reply text, the original comment, the owning user's token, and read and pending
 * flags. MessagingPresenterImpl queries these records by mUserToken and sorts them by mTime, so
 * those field names must stay as they are.
 */
package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Message2 extends RealmObject {
    private static final String anonymousUserName = "匿名用户";

    private String mUserToken;
    private int newsId;
    /**
     * Primary key, so copyToRealmOrUpdate replaces a stored message with the same comment id
     * instead of adding a second one.
     */
    @PrimaryKey
    private int commentId;
    private String mTime;
    private String name;
    private String avatar;
    private int likeCount;
    private String reply;
    private String originalComment;
    private boolean read;
    private boolean pending;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Message2() {

    }

    public String getUserToken() {
        return mUserToken;
    }

    public int getNewsId() {
        return newsId;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getTime() {
        return mTime;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getReply() {
        return reply;
    }

    public String getOriginalComment() {
        return originalComment;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPending() {
        return pending;
    }

    public void setUserToken(String userToken) {
        this.mUserToken = userToken;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setOriginalComment(String originalComment) {
        this.originalComment = originalComment;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Sets the constant default name. CommentListRequest calls this first and overwrites the name
     * when the reply carries one.
     */
    public void setAnonymousName() {
        this.name = anonymousUserName;
    }

}
