/*
 * Stacks three layers, each sized to the whole view and placed at the top-left corner: the video
 * view, a VideoControlView that is given this view as its owner, and a GestureHintView shown only
 * the first time. The video view is kept only when it is a ContentVideoViewMercury. Otherwise
 * player stays null, commands do nothing, and queries return defaults: 0 for times, an empty URL,
 * and -1 for ids. Player events are forwarded one by one to the control view.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;

import org.chromium.content.browser.ContentVideoViewMercury;

import unnamed.BooleanSetting;
import unnamed.ViewUtils;

public class VideoPlayerView extends ViewGroup {
    private ContentVideoViewMercury player;
    private VideoControlView controlView;
    /**
     * Created only while the first-video flag is still set, so it can be null for the rest of this
     * view's life.
     */
    private GestureHintView firstVideoGuide;
    
    /**
     * Shared by all instances and defaults to true, so the guide appears until the flag is first
     * consumed.
     */
    private static BooleanSetting firstVideoPref = new BooleanSetting(
            DataType.BOOLEAN, "first_video", true);
    
    public VideoPlayerView(Context context, View video) {
        super(context);
        
        // Any other view type, or null, is never added, and only the control layers are shown.
        if ((video instanceof ContentVideoViewMercury)) {
            player = (ContentVideoViewMercury) video;
        } else {
            player = null;
        }
        
        initState();
        initChildViews();
        initPlayerListener();
    }
    
    private void initState() {
        
    }
    
    private void initChildViews() {
        setBackgroundColor(Color.BLACK);
        
        // The player is added first, so the control view and guide added after it draw on top of
        // the video.
        if (player != null) {
            addView(player);
        }
        
        controlView = new VideoControlView(getContext(), this);
        addView(controlView);
        
        if (consumeFirstVideoFlag()) {
            firstVideoGuide = new GestureHintView(getContext());
            addView(firstVideoGuide);
        }
    }
    
    private void initPlayerListener() {
        if (player != null) {
            player.setListener(new ContentVideoViewMercury.EventListener() {
                @Override
                public void onVideoOpen() {
                    controlView.refreshControls();
                }

                @Override
                public void onPrepared() {
                    controlView.onVideoReady();
                }
                
                @Override
                public void onCompletion() {
                    controlView.onPlaybackCompleted();
                }
                
                @Override
                public void onBufferingUpdate(int percent) {
                    controlView.setBuffered(percent);
                }
                
                @Override
                public void onSeekComplete() {
                    controlView.onPlaybackResumed();
                }
                
                @Override
                public void onError(final int err) {
                    // Errors are passed on only after the player reports itself prepared; earlier
                    // errors are dropped.
                    if (isPrepared()) {
                        controlView.onSeekCompleted(err);
                    }
                }

                @Override
                public void exitFullscreen(boolean isFlash) {
                    hideControls();
                }
            });
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        
        setMeasuredDimension(w, h);
        
        if (player != null) {
            // Each child is forced to exactly this view's size, whatever it would prefer.
            ViewUtils.measureExactly(player, w, h);
        }
        
        ViewUtils.measureExactly(controlView, w, h);
        
        if (firstVideoGuide != null) {
            ViewUtils.measureExactly(firstVideoGuide, w, h);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (player != null) {
            ViewUtils.layoutAt(player , 0, 0);
        }
        
        ViewUtils.layoutAt(controlView, 0, 0);
        
        if (firstVideoGuide != null) {
            ViewUtils.layoutAt(firstVideoGuide, 0, 0);
        }
    }
    
    private boolean consumeFirstVideoFlag() {
        // Reading the stored value and clearing it in one step means only the first
        // VideoPlayerView built after the flag was set gets true.
        boolean val = firstVideoPref.getBoolean();
        firstVideoPref.setValue(false);
        return val;
    }
    
    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }
    
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
    
    public boolean isComplete() {
        return player != null && player.isComplete();
    }
    
    public void start() {
        if (player != null) {
            player.start();
        }
    }
    
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }
    
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }
    
    public int getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }
    
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }
    
    public String getUrl() {
        return player != null ? player.getCurrentUrl() : "";
    }
    
    public String getVideoName() {
        // The name comes from LeControlCenter's current title, not from the player, so it is
        // available even when player is null.
        return LeControlCenter.getInstance().getCurrentTitle();
    }
    
    public int getPlayerId() {
        return player != null ? player.getPlayerId() : -1;
    }
    
    public int getRoutingId() {
        return player != null ? player.getRoutingId() : -1;
    }
    
    /**
     * hideControls forwards to the control view's exitFullscreen and showControls forwards to
     * hideLoading; the player's exitFullscreen callback also ends up here.
     */
    public void hideControls() {
        controlView.exitFullscreen();
    }
    
    public void showControls() {
        controlView.hideLoading();
    }
}
