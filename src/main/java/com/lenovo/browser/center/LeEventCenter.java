package com.lenovo.browser.center;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands events, numbered by type, from their source to the observers registered for the type.
 * Observers are called on the UI thread: at once when the event is broadcast there, else in a
 * post to it.
 */
public class LeEventCenter {
    private static LeEventCenter sInstance;

    private final Map<Integer, List<EventObserver>> mObservers = new HashMap<Integer, List<EventObserver>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface EventObserver {
        void onEventRecieved(int type, Object param);
    }

    public static synchronized LeEventCenter getInstance() {
        if (sInstance == null) {
            sInstance = new LeEventCenter();
        }
        return sInstance;
    }

    /** Registers the observer for one event type; registering it twice has no effect. */
    public synchronized void registerObserver(EventObserver observer, int type) {
        if (observer == null) {
            return;
        }
        List<EventObserver> list = mObservers.get(type);
        if (list == null) {
            list = new ArrayList<EventObserver>();
            mObservers.put(type, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregisterObserver(EventObserver observer, int type) {
        List<EventObserver> list = mObservers.get(type);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void broadcastEvent(int type) {
        broadcastEvent(type, null);
    }

    public void broadcastEvent(final int type, final Object param) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(type, param);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(type, param);
                }
            });
        }
    }

    public void broadcastEventDelayed(final int type, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(type, null);
            }
        }, delay);
    }

    private void dispatch(int type, Object param) {
        List<EventObserver> observers;
        synchronized (this) {
            List<EventObserver> list = mObservers.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so an observer may unregister itself while the event is handed out.
            observers = new ArrayList<EventObserver>(list);
        }
        for (EventObserver observer : observers) {
            try {
                observer.onEventRecieved(type, param);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
