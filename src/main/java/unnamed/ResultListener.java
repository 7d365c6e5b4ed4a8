package unnamed;

import android.os.Message;

/**
 * Told when a queued database request is done: onExecuted on the database thread right after it
 * ran, onCompleted back on the thread that queued it. onResultInBackground and onResult are the
 * same two calls under the names the history manager uses.
 */
public interface ResultListener {
    void onExecuted(Message message);

    void onCompleted(Message message);

    default void onResultInBackground(Message message) {
        onExecuted(message);
    }

    default void onResult(Message message) {
        onCompleted(message);
    }
}
