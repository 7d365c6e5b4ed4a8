package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.LeWindowWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the open web windows (their URLs and titles) across the end of the process: they are saved
 * when the system may end the activity and when the browser crashes, and opened again at the next
 * start. A normal exit forgets them.
 */
public class SessionManager {
    private static final String PREF_NAME = "browser_session";
    private static final String KEY_SESSION = "last_session";

    /** The windows of one saved session. */
    public static class SessionEntry {
        private final long time;
        private final List<String[]> windows;

        SessionEntry(long time, List<String[]> windows) {
            this.time = time;
            this.windows = windows;
        }

        /** When the session was saved. */
        public long getTime() {
            return time;
        }

        /** Each window as {url, title}. */
        public List<String[]> getWindows() {
            return Collections.unmodifiableList(windows);
        }

        /** A session with at least one web window. */
        public boolean isRestorable() {
            return !windows.isEmpty();
        }

        String toJson() throws JSONException {
            JSONArray array = new JSONArray();
            for (String[] window : windows) {
                array.put(new JSONObject().put("url", window[0]).put("title", window[1]));
            }
            return new JSONObject().put("time", time).put("windows", array).toString();
        }

        static SessionEntry fromJson(String json) throws JSONException {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("windows");
            List<String[]> windows = new ArrayList<String[]>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject window = array.getJSONObject(i);
                windows.add(new String[] {window.getString("url"), window.optString("title", "")});
            }
            return new SessionEntry(obj.getLong("time"), windows);
        }
    }

    private static SharedPreferences preferences() {
        Context context = AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
        return context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
    }

    /** Saves the web windows that are open now, replacing the session saved before. */
    public static void saveSessions() {
        SharedPreferences prefs = preferences();
        LeWindowManager windowManager = LeControlCenter.getInstance().getWindowManager();
        if (prefs == null || windowManager == null) {
            return;
        }
        List<String[]> windows = new ArrayList<String[]>();
        for (int i = 0; i < windowManager.getWindowNumber(); i++) {
            LeWindowWrapper wrapper = windowManager.getWrapper(i);
            if (!(wrapper instanceof LeExploreManager)) {
                continue;
            }
            String url = wrapper.getCurrentUrl();
            if (url == null || url.length() == 0) {
                continue;
            }
            String title = wrapper.getCurrentTitle();
            windows.add(new String[] {url, title != null ? title : ""});
        }
        try {
            prefs.edit().putString(KEY_SESSION,
                    new SessionEntry(System.currentTimeMillis(), windows).toJson()).commit();
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    /** The browser is closing by the user's choice: nothing is restored at the next start. */
    public static void saveOnExit() {
        clear();
    }

    /** The browser crashed: its windows are kept, to be opened at the next start. */
    public static void onCrash() {
        try {
            saveSessions();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void clear() {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().remove(KEY_SESSION).commit();
        }
    }

    /** The session saved last, or null when there is none. */
    public static SessionEntry getLastSession() {
        SharedPreferences prefs = preferences();
        String json = prefs != null ? prefs.getString(KEY_SESSION, null) : null;
        if (json == null) {
            return null;
        }
        try {
            return SessionEntry.fromJson(json);
        } catch (JSONException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Opens the session's windows again, behind the current one, and forgets the session so that
     * it is opened once. The windows are not loaded yet: each loads its page when it is first
     * shown (LeExploreManager.resume).
     */
    public static void restore(SessionEntry entry) {
        LeWindowManager windowManager = LeControlCenter.getInstance().getWindowManager();
        if (entry == null || windowManager == null) {
            return;
        }
        clear();
        for (String[] window : entry.getWindows()) {
            windowManager.openUnloadedExploreWindow(window[0], window[1], true, false);
        }
    }

    /**
     * An older session is not opened by itself: a prompt offers it, and its restore button opens
     * it.
     */
    public static void restoreExpired(final SessionEntry entry, Activity activity) {
        final RestorePromptView prompt = new RestorePromptView(activity);
        prompt.setListener(new RestorePromptView.VisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                restore(entry);
            }
        });
        LeControlCenter.getInstance().showFloatView(prompt, prompt.createPromptCallback());
    }
}
