/*
 * Overlay that hosts content views and exposes, through a public field, the KeyListener passed
 * with the most recent one.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class KeyListenerView extends ClickableOverlay {

    public KeyListener listener;

    public KeyListenerView(Context context) {
        super(context);
    }

    public interface KeyListener {
        boolean onKey(KeyEvent ev);

        void onDismiss();
    }

    public void addContentView(View view, KeyListener listener) {
        addView(view);
        // Each call replaces the previous listener.
        this.listener = listener;
    }
}
