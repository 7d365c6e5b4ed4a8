/*
 * Keeps one lazily created manager that owns a messaging presenter and opens the messaging panel
 * full screen through the control center. Releasing the manager clears the static instance, so the
 * next getInstance call builds a new manager with a new presenter.
 */
package com.lenovo.browser.messaging;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;

import unnamed.MessagingPanelView;
import unnamed.MessagingPresenterImpl;
import unnamed.PresenterContract.MessagingPresenter;

public class LeMessagingManager extends LeBasicManager
{
    private static LeMessagingManager sInstance = null;

    /**
     * Returns the existing instance when reuse() reports true; otherwise a new instance is created
     * only while the field is null.
     */
    public static LeMessagingManager getInstance()
    {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeMessagingManager.class) {
                sInstance = new LeMessagingManager();
            }
        }
        return sInstance;
    }

    private MessagingPresenter mMessagingPresenter;

    private LeMessagingManager()
    {
        mMessagingPresenter = new MessagingPresenterImpl();
    }

    /*显示feature view*/
    public void showMessagingView()
    {
        LeControlCenter.getInstance().showFullScreen(new MessagingPanelView(sContext));
        LeControlCenter.getInstance().getFeatureView().getTopView().refresh();
    }


    public MessagingPresenter getMessagingPresenter()
    {
        return mMessagingPresenter;
    }

    @Override
    protected boolean onRelease()
    {
        sInstance = null;
        return super.onRelease();
    }
}
