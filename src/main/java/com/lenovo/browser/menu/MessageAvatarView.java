package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import unnamed.CircleImageView;
import unnamed.PresenterContract;
import unnamed.ThemeAware;
import unnamed.ViewUtils;

/**
 * A circular avatar with a filled dot at the top right while messages are unread.
 */
public class MessageAvatarView extends FrameLayout implements ThemeAware {
    private CircleImageView avatarView;
    private int unreadCount;

    private int paddingRight;
    private int badgeOffsetX;
    private int badgeOffsetY;
    private int badgeRadius;
    private Paint badgePaint;

    public MessageAvatarView(Context context) {
        super(context);
        initDimens();
        registerMessageListener();
        initAvatar();
        updateBadgeColor();
    }

    private void initDimens() {
        paddingRight = ViewUtils.dpToPx(getContext(), 6);
        badgeOffsetX = ViewUtils.dpToPx(getContext(), 0);
        badgeOffsetY = ViewUtils.dpToPx(getContext(), 0);
        badgeRadius = ViewUtils.dpToPx(getContext(), 8);
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);
    }

    private void initAvatar() {
        // The right padding shifts the avatar 6 dp away from the edge where the badge is drawn, so
        // the badge overhangs the avatar.
        setPadding(0, 0, paddingRight, 0);
        avatarView = new CircleImageView(getContext());
        addView(avatarView);
    }


    private void registerMessageListener() {
        LeMessagingManager.getInstance().getMessagingPresenter().addUnreadListener(new PresenterContract.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                // A logged-out user never sees the badge, because the count is forced to 0.
                if(!LeUserCenterManager.getInstance().isLogined()){
                    unreadCount = 0;
                }
                MessageAvatarView.this.unreadCount = unreadCount;
                // postInvalidate lets this callback arrive off the UI thread.
                postInvalidate();
            }
        });
    }

    private void updateBadgeColor() {
        badgePaint.setColor(LeTheme.getColor("UserAvatarView_NewMessage_CircleColor"));
    }

    public CircleImageView getAvatarView(){
        return avatarView;
    }

    @Override
    public void onThemeChanged() {
        updateBadgeColor();
    }

    /**
     * The badge is drawn after the children so it sits above the avatar.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (unreadCount > 0) {
            // With zero offsets the circle touches the top and right edges, centered at (width - 8
            // dp, 8 dp).
            int x = getMeasuredWidth() - badgeOffsetX - badgeRadius;
            int y = badgeOffsetY + badgeRadius;
            canvas.drawCircle(x, y, badgeRadius, badgePaint);
        }
    }
}
