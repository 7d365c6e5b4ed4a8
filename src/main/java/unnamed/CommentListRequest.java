/*
 * Fetches a signed-in user's comment messages over HTTP and turns the JSON reply into Message2
 * objects for a callback. A caller builds it with the latest known id and a callback, then calls
 * load, which appends a token and latest_id query to the base URL. verifyContent parses the reply
 * and leaves either the parsed list in comments or a reason in errorMessage. The success and
 * failure handlers then pass that field on to the callback. The request is registered as its own
 * listener, and its cache callbacks do nothing.
 */
package unnamed;

import com.lenovo.browser.usercenter.LeUserCenterManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListRequest extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String codeKey = "code";
    private static final String resultKey = "result";
    private static final String itemsKey = "items";
    private static final String errMsgKey = "err_msg";

    private static final String newsIdKey = "news_id";
    private static final String commentIdKey = "comment_id";
    private static final String nameKey = "name";
    private static final String timeKey = "time";
    private static final String likeCountKey = "like_count";
    private static final String avatarKey = "avatar";
    private static final String replyKey = "reply";
    private static final String originalCommentKey = "original_comment";

    private static final String successCode = "0";



    private static final String tokenKey = "token";
    private static final String latestIdKey = "latest_id";

    /**
     * Read once, when the class is first loaded, so every request uses the URL configured at that
     * moment.
     */
    private static final String baseUrl = ApiConfig.getInstance().getNewsCommentMessageUrl();

    /**
     * Set by verifyContent on each rejected reply and handed to onFailure; nothing else assigns
     * it.
     */
    private String errorMessage;
    private int latestId;

    private CommentListCallback callback;
    /**
     * Built fresh by verifyContent for each accepted parse; onReqeustSuccess hands this same list
     * to the callback.
     */
    private ArrayList<Message2> comments;

    public CommentListRequest(int latestId, CommentListCallback callback) {
        super(baseUrl, null, null);
        this.latestId = latestId;
        this.callback = callback;
        // Because the request is its own listener, cache and request outcomes arrive in the
        // methods below.
        this.setListener2(this);
    }

    public void load() {
        String query = buildQuery();
        this.setOption(query, true, null);
    }

    /**
     * With token abc and latestId 42 this yields ?token=abc&latest_id=42. A null token becomes an
     * empty value, giving ?token=&latest_id=42. Locale.US keeps %d in ASCII digits whatever the
     * device locale.
     */
    private String buildQuery() {
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        if (null == token)
            token = "";
        return String.format(Locale.US,"?"+tokenKey+"=%s&"+latestIdKey+"=%d", token, latestId);
    }

    /**
     * Accepts the reply only when code is "0" and result.items is an array in which each entry has
     * news_id, comment_id, time, like_count, reply and original_comment. One incomplete entry
     * rejects the whole reply, even though earlier entries were already added to comments. Every
     * other path returns false after setting errorMessage; for example, code "5" with no err_msg
     * yields "Error number is 5".
     */
    @Override
    protected boolean verifyContent(NetTask task, String content, boolean compress, boolean append) {
        try {
            JSONObject object = new JSONObject(content);
            if (object.has(codeKey)) {
                String codeString = object.getString(codeKey);

                if (codeString.equals(successCode)) {
                    if (object.has(resultKey)) {
                        JSONObject resultObject = object.getJSONObject(resultKey);
                        if (resultObject.has(itemsKey)) {
                            JSONArray itemsArray = resultObject.getJSONArray(itemsKey);
                            // A new list each time, so a repeated parse keeps no entries from an
                            // earlier one; an empty items array gives an empty list and still
                            // succeeds.
                            comments = new ArrayList<Message2>();
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject commentObject = itemsArray.getJSONObject(i);
                                if (!commentObject.has(newsIdKey) || !commentObject.has(commentIdKey)
                                        || !commentObject.has(timeKey) || !commentObject.has(likeCountKey)
                                        || !commentObject.has(replyKey) || !commentObject.has(originalCommentKey)) {
                                    errorMessage = "Item Object lacks of information";
                                    return false;
                                } else {
                                    // Numeric fields are read as strings and parsed. A value such
                                    // as "12a" throws NumberFormatException, which is caught below
                                    // and fails the whole reply.
                                    int newsId = Integer.valueOf(commentObject.getString(newsIdKey));
                                    int commentId = Integer.valueOf(commentObject.getString(commentIdKey));
                                    String time = commentObject.getString(timeKey);
                                    int likeCount = Integer.valueOf(commentObject.getString(likeCountKey));
                                    String reply = commentObject.getString(replyKey);
                                    String originalComment = commentObject.getString(originalCommentKey);

                                    Message2 message = new Message2();
                                    message.setNewsId(newsId);
                                    message.setCommentId(commentId);
                                    message.setTime(time);
                                    message.setLikeCount(likeCount);
                                    // The anonymous name is set first as a default and is replaced
                                    // only when the entry carries a name field.
                                    message.setAnonymousName();
                                    message.setReply(reply);
                                    message.setOriginalComment(originalComment);
                                    if (commentObject.has(nameKey)) {
                                        String name = commentObject.getString(nameKey);
                                        message.setName(name);
                                    }
                                    if (commentObject.has(avatarKey)) {
                                        String avatar = commentObject.getString(avatarKey);
                                        message.setAvatar(avatar);
                                    }
                                    comments.add(message);
                                }
                            }
                            return true;
                        } else {
                            errorMessage = "Result has no JSON field of " + itemsKey;
                            return false;
                        }

                    } else {
                        errorMessage = "Response has no JSON field of " + resultKey;
                        return false;
                    }

                } else {
                    if (object.has(errMsgKey)) {
                        errorMessage = object.getString(errMsgKey);
                    } else {
                        errorMessage = "Error number is " + codeString;
                    }
                    return false;
                }
            } else {
                errorMessage = "Response has no JSON field of " + codeKey;
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }


    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    /**
     * Passes whatever comments holds, which is the list from the last accepted parse.
     */
    @Override
    public void onReqeustSuccess(NetTask task) {
        if (callback != null) {
            callback.onSuccess(comments);
        }
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (callback != null) {
            callback.onFailure(errorMessage);
        }
    }


    public interface CommentListCallback {
        void onSuccess(ArrayList<Message2> comments);

        void onFailure(String message);
    }
}
