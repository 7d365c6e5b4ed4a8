/*
 * Pairs a message input view, which exposes its view and a clear toggle, with a listener for send
 * and clear taps.
 */
package unnamed;

import android.view.View;

public class MessageInputContract {
    public interface MessageInputView {
        void setMessagingView(MessageInputListener listener);

        View getView();

        void setClearEnabled(boolean enabled);
    }

    public interface MessageInputListener {
        void onSendClicked();

        void onClearClicked();
    }
}
