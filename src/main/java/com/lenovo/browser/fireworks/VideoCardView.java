/*
 * Feed card that stacks a video player above a single-line title and sizes itself from both. The
 * constructor builds the two children and then applies theme colors. setModel hands the card to
 * the player and the title, and getModel reads it back from the player. reset stops playback and
 * clears the full-screen flag, while loadAllImages asks the player to reload once it has been set
 * up.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.DensityUtils;

public class VideoCardView extends FireworksItemView {
    private TextView titleView;
    private VideoPlayerView contentView;
    private int position;
    private boolean fullScreen = false;

    public VideoCardView(Context context) {
        super(context);
        // The children must exist before onThemeChanged runs here, because it sets the text color
        // of titleView.
        dispatchModelState();

        onThemeChanged();
    }

    /**
     * The player is added first and the title second, so the title draws above the player where
     * they overlap; paddingHorizontal is an inherited field.
     */
    protected void dispatchModelState() {
        contentView = new VideoPlayerView(getContext());
        addView(contentView);

        titleView = new TextView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        titleView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        titleView.setTextSize(16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (LeThemeManager.getInstance().isDarkTheme())  {
            this.titleView.setTextColor(LeThemeOldApi.getRssContentText());
        } else {
            // The light theme uses a fixed packed color value rather than a theme lookup.
            this.titleView.setTextColor(-13159892);
        }
    }

    public VideoPlayerView getContentView() {
        return contentView;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        titleView.measure(widthMeasureSpec, heightMeasureSpec);

        // Height is player plus a gap of paddingHorizontal plus title plus bottom padding, e.g.
        // 600 + 40 + 50 + 30 = 720; width is the inherited itemWidth, not the incoming spec.
        setMeasuredDimension(itemWidth, contentView.getMeasuredHeight() + paddingHorizontal
                + titleView.getMeasuredHeight() + paddingBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int padding = DensityUtils.dip2px(getContext(), 12);

        DensityUtils.layoutView(contentView, 0, 0);
        // The title sits just above the bottom padding, which leaves the gap below the player;
        // with the numbers above, y = 720 - 30 - 50 = 640, which is 40 below the player's bottom
        // at 600.
        int y = getMeasuredHeight() - paddingBottom - titleView.getMeasuredHeight();
        DensityUtils.layoutView(titleView, 0, y);

    }

    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        super.onImageLoaded(bitmap);
        contentView.setCoverBitmap(bitmap);
    }

    @Override
    public void setModel(FireworksCard model) {
        super.setModel(model);
        // The player keeps the model, and getModel reads it from there, so the two cannot drift
        // apart.
        contentView.setModel(model);
        titleView.setText(model.getTitle());
        // New title text can change the measured height, so a fresh measure and layout pass is
        // requested.
        requestLayout();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public FireworksCard getModel() {
        return contentView.getModel();
    }

    @Override
    public void reset() {
        // release stops the player's controller if one is set and clears the cover image.
        fullScreen = false;
        contentView.release();
    }

    public void loadAllImages(){
        // The player reloads and returns to its play-button layout only after it has left its
        // initial state; before that the call does nothing.
        contentView.reset();
    }

    public void setFullScreenState(boolean state) {
        Logger.debug("test mj setFullScreenState " + state);
        fullScreen = state;
    }

    public boolean getFullScreenState() {
        return fullScreen;
    }
}
