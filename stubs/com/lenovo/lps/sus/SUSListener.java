// Stand-in for the update SDK's listener.
package com.lenovo.lps.sus;

public interface SUSListener {
    void onUpdateNotification(EventType event, String msg, Object obj);
}
