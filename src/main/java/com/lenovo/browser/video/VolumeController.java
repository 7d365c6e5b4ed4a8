/*
 * Wraps the system AudioManager for the music stream, which the video player's volume controls
 * read and change. Step changes made through volumeUp and volumeDown notify every registered
 * listener at once. setVolume posts its change to the main looper and notifies no listener.
 */
package com.lenovo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VolumeController {
    private AudioManager audioManager;
    
    private List<VolumeListener> listeners = new ArrayList<VolumeListener>();
    
    private int maxVolume;
    
    public VolumeController(Activity host) {
        audioManager = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    public  void addListener(VolumeListener listener) {
        // Duplicates are detected with equals through contains, so adding the same listener twice
        // still gives it one callback per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public  void removeListener(VolumeListener listener) {
        listeners.remove(listener);
    }
    
    public int getMaxVolume() {
        return maxVolume;
    }
    
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The music stream's volume now, as getVolume.
     */
    public int getCurrentVolume() {
        return getVolume();
    }
    
    public void setVolume(final int volume) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Flags of 0 set the volume without showing the system volume UI. The post runs
                // this on the main thread even when setVolume is called from another thread.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        });
    }
    
    public void volumeUp() {
        // Adjusts by one system step, then notifies listeners synchronously on the caller's
        // thread.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        notifyListeners();
    }
    
    public void volumeDown() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        notifyListeners();
    }
    
    private void notifyListeners() {
        // The ArrayList is iterated with for-each, so a listener must not add or remove listeners
        // from inside onVolumeChanged.
        for (VolumeListener listener : listeners) {
            listener.onVolumeChanged();
        }
    }
    
    public interface VolumeListener {
        void onVolumeChanged();
    }
}
