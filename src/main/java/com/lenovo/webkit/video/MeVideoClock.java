/*
 * A repeating main-thread timer that calls each registered OnClockTickListener once every
 * mTickInterval milliseconds. It runs only while at least one listener is registered: the first
 * addListener starts it and removing the last one stops it. The first tick arrives one interval
 * after start, not at once.
 */
package com.lenovo.webkit.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MeVideoClock{

    private static final int HANDLER_MSG_WHAT = 1000;

    private int mTickInterval;
    private Handler mHandler;
    private List<OnClockTickListener> mListeners;

    public interface OnClockTickListener{
        public void onClockTick();
    }

    public MeVideoClock(int tickInterval){
        mTickInterval = tickInterval;
        mListeners = new ArrayList<OnClockTickListener>();
        initHandler();
    }

    private void initHandler(){
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // The next tick is queued before the listeners run, so if a listener removes
                // itself and empties the list, stop() cancels that queued tick.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_WHAT), mTickInterval);
                notifyListeners();
            }
        };
    }

    public void addListener(OnClockTickListener listener){
        if(!mListeners.contains(listener)){
            mListeners.add(listener);

            if(mListeners.size() == 1){
                start();
            }
        }
    }

    public void removeListener(OnClockTickListener listener){
        mListeners.remove(listener);

        if(mListeners.size() == 0){
            stop();
        }
    }

    private void start(){
        mHandler.removeMessages(HANDLER_MSG_WHAT);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_WHAT), mTickInterval);
    }

    private void stop(){
        mHandler.removeMessages(HANDLER_MSG_WHAT);
    }

    private void notifyListeners() {
        // The loop runs over a copy, so listeners may add or remove themselves during the
        // callback.
        for (OnClockTickListener listener : new ArrayList<OnClockTickListener>(mListeners)){
            listener.onClockTick();
        }
    }
}
