/*
 * An icon view whose badge number comes from event 109. The latest value is shared by every
 * instance through a static field.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;

import com.lenovo.browser.center.LeEventCenter;

public class TagNumView extends MainPageIconView {

    /**
     * Static, so a view created after the event still returns the last number from getTagNum.
     */
    protected static int tagNum;

    public TagNumView(Context context) {
        super(context);
        // Each instance registers its own observer. The number is stored even while the store tag
        // is hidden, but shown only when the tag is enabled.
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventObserver() {

            @Override
            public void onEventRecieved(int eventId, Object obj) {
                switch (eventId) {
                    case 109:
                        if (obj != null && obj instanceof Integer) {
                            tagNum = (int) obj;
                            if (LeMainPageManager.getInstance().getIsShowLeStoreTag()) {
                                setTagNum(tagNum);
                            }
                        }
                        break;
                }
            }
        }, 109);
    }

    @Override
    protected int getTagNum() {
        return tagNum;
    }

}
