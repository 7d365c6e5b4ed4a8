/*
 * A slim status strip across the top of the video, with the clock at the right edge, a battery
 * icon to its left and a network icon left of that. The constructor registers wifi, battery and
 * clock listeners with LeVideoBackgroundTaskManager. Each callback posts its work to the UI thread
 * through LeControlCenter before touching views or timeText. Losing wifi while a non-local video
 * is playing shows a notice dialog and asks the LockControlView to exit. wifiConnected records
 * whether wifi was last seen connected, so this happens once per loss. show and hide toggle the
 * bar, and a main-looper handler drives an optional delayed auto-hide.
 */
package com.lenovo.browser.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;

import unnamed.NetworkUtils;
import unnamed.TimeTickThread;
import unnamed.ViewUtils;

public class VideoTopBar extends ViewGroup {
    private LockControlView controller;
    
    private static final int barHeightDp = 20;
    private static final int backgroundColor = 0xF2151515;
    
    private static final int rightPaddingDp = 16;
    private static final int textGapDp = 8;
    private static final int iconGapDp = 8;
    private static final int signalIconSizeDp = 16;
    private static final int batteryIconSizeDp = 16;
    
    private static final int textSizeDp = 14;
    private static final int textColor = 0xFFD1D1D1;
    
    private static final int hideAnimDurationMs = 500;
    private static final int autoHideDelayMs = 5000;
    private static final int MSG_HIDE = 1004;
    
    private int barHeight;
    
    private int rightPadding;
    private int textGap;
    private int iconGap;
    private int signalIconSize;
    private int batteryIconSize;
    
    private Paint textPaint;
    
    private Animation hideAnimation;
    
    private ImageView signalIcon;
    private ImageView batteryIcon;
    
    private String timeText;
    
    private Handler handler;
    private LeWifiBroadcastReceiver.WifiStateListener wifiListener;
    private LeBatteryBroadcastReceiver.BatteryLevelListener batteryListener;
    private TimeTickThread.TimeListener timeListener;
    /**
     * Read once at construction. initViews overwrites it for every non-local URL, so this first
     * value survives only for local files.
     */
    private boolean wifiConnected = NetworkUtils.isWifiConnected();
    
    public VideoTopBar(Context context, LockControlView controller) {
        super(context);
        this.controller = controller;
        initDimensions();
        initViews();
        initListeners();
        initHandler();
    }
    
    private void initDimensions() {
        barHeight = ViewUtils.dpToPx(getContext(), barHeightDp);
        
        rightPadding = ViewUtils.dpToPx(getContext(), rightPaddingDp);
        textGap = ViewUtils.dpToPx(getContext(), textGapDp);
        iconGap = ViewUtils.dpToPx(getContext(), iconGapDp);
        signalIconSize = ViewUtils.dpToPx(getContext(), signalIconSizeDp);
        batteryIconSize = ViewUtils.dpToPx(getContext(), batteryIconSizeDp);
        
        textPaint = new Paint();
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), textSizeDp));
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        
        // Slides the bar up by its own height, fully off its top edge.
        hideAnimation = new TranslateAnimation(0, 0, 0, -barHeight);
        hideAnimation.setDuration(hideAnimDurationMs);
    }
    
    private void initViews() {
        setBackgroundColor(backgroundColor);
        setVisibility(VISIBLE);
        setWillNotDraw(false);
        
        // Placeholder text until the time listener delivers its first tick.
        timeText = "00:00";
        
        batteryIcon = new ImageView(getContext());
        // Default battery image until the first level callback arrives.
        batteryIcon.setImageResource(R.drawable.video_battery_3);
        batteryIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(batteryIcon);
        
        signalIcon = new ImageView(getContext());
        signalIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        // The network icon depends on the source: local files get the SD image, wifi gets the
        // full-signal image, mobile data gets the 3G image, and with no connection the icon is
        // hidden. The checks run in that order, so a device with both wifi and mobile data shows
        // wifi.
        if (VideoUtils.isLocalFile(controller.getUrl())) {
            signalIcon.setImageResource(R.drawable.video_signal_sd);
        } else if (NetworkUtils.isWifiConnected()) {
            signalIcon.setImageResource(R.drawable.video_signal_4);
            wifiConnected = true;
        } else if (NetworkUtils.isMobileConnected()) {
            signalIcon.setImageResource(R.drawable.video_signal_3g);
            wifiConnected = false;
        } else {
            signalIcon.setVisibility(INVISIBLE);
            wifiConnected = false;
        }
        
        addView(signalIcon);
    }
    
    private void initListeners() {
        wifiListener = new LeWifiBroadcastReceiver.WifiStateListener() {
            
            @Override
            public void onWifiSignalChanged(String ssid, final int level) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Local files never show wifi strength, and a signal event that arrives
                        // after wifi has dropped is ignored.
                        if (VideoUtils.isLocalFile(controller.getUrl())) {
                            return;
                        }
                        
                        if (!NetworkUtils.isWifiConnected()) {
                            return;
                        }
                        
                        // Recording that wifi is connected arms the disconnect dialog below.
                        wifiConnected = true;
                        signalIcon.setVisibility(VISIBLE);
                        
                        // Levels 3 down to 0 map to the four bar images; any other level leaves
                        // the current image in place.
                        switch (level) {
                        case 3:
                            signalIcon.setImageResource(R.drawable.video_signal_4);
                            break;
                        case 2:
                            signalIcon.setImageResource(R.drawable.video_signal_3);
                            break;
                        case 1:
                            signalIcon.setImageResource(R.drawable.video_signal_2);
                            break;
                        case 0:
                            signalIcon.setImageResource(R.drawable.video_signal_1);
                            break;
                        }
                    }
                });
            }
            
            @Override
            public void onWifiDisconnected() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // For a local file, a disconnect only restores the SD image, with no
                        // dialog and no exit.
                        if (VideoUtils.isLocalFile(controller.getUrl())) {
                            signalIcon.setVisibility(VISIBLE);
                            signalIcon.setImageResource(R.drawable.video_signal_sd);
                            
                        } else if (wifiConnected) {
                            // Only a change from a known wifi connection reacts here. Clearing the
                            // flag first makes a repeated disconnect event do nothing.
                            wifiConnected = false;
                            AlertDialog dialog = new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.video_traffic_dialog_title)
                                    .setMessage(R.string.video_traffic_dialog_message)
                                    .setPositiveButton(R.string.video_traffic_dialog_button,
                                            new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Do nothing
                                        }
                                    }).create();
                            dialog.show();
                            // Exit is requested right after the dialog is shown; the dialog's
                            // button only dismisses it.
                            controller.requestExit();
                            
                            // After that, the icon shows whether mobile data is available, or is
                            // hidden if it is not.
                            if (NetworkUtils.isMobileConnected()) {
                                signalIcon.setVisibility(VISIBLE);
                                signalIcon.setImageResource(R.drawable.video_signal_3g);
                            } else {
                                signalIcon.setVisibility(INVISIBLE);
                            }
                        }
                    }
                });
            }
        };
        
        batteryListener = new LeBatteryBroadcastReceiver.BatteryLevelListener() {
            @Override
            public void onBatteryLevelChanged(final int level) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Levels are grouped in buckets of 25: level 60 gives 60 / 25 = 2 and the
                        // video_battery_2 image. A result outside 0 to 3, such as level 100,
                        // matches no case and leaves the icon unchanged.
                        switch (level / 25) {
                        case 0:
                            batteryIcon.setImageResource(R.drawable.video_battery_0);
                            break;
                        case 1:
                            batteryIcon.setImageResource(R.drawable.video_battery_1);
                            break;
                        case 2:
                            batteryIcon.setImageResource(R.drawable.video_battery_2);
                            break;
                        case 3:
                            batteryIcon.setImageResource(R.drawable.video_battery_3);
                            break;
                        }
                    }
                });
            }
        };
        
        timeListener = new TimeTickThread.TimeListener() {
            @Override
            public void onTime(final int hour, final int minute) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Both fields are zero-padded to two digits, so 9 and 5 become "09:05".
                        timeText = String.format("%02d:%02d", hour, minute);
                        invalidate();
                    }
                });
            }
        };
        
        LeVideoBackgroundTaskManager.getInstance().startWifiBroadcastReceiver(wifiListener);
        LeVideoBackgroundTaskManager.getInstance().startBatteryBroadcastReceiver(batteryListener);
        LeVideoBackgroundTaskManager.getInstance().startUpdateTimeThread(timeListener);
    }
    
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Auto-hide only while the video keeps playing
                if (controller.isPlaying()) {
                    hide();
                }
            }
        };
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar takes the full offered width but always a height of barHeight, whatever the
        // height spec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);
        ViewUtils.measureExactly(batteryIcon, batteryIconSize, batteryIconSize);
        ViewUtils.measureExactly(signalIcon, signalIconSize, signalIconSize);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = barHeight;
        
        // Icons are laid out right to left, starting from the text. With width 1080, padding 48,
        // text 100 and gap 24, the battery's right edge is 908 and, with 48 px icons, its left
        // edge is 860. The signal icon then ends iconGap further left.
        int iconRight = w - rightPadding - (int) textPaint.measureText(timeText) - textGap;
        int iconTop = (h - batteryIconSize) / 2;
        int iconLeft = iconRight - batteryIconSize;
        ViewUtils.layoutAt(batteryIcon, iconLeft, iconTop);
        
        iconRight = iconLeft - iconGap;
        iconTop = (h - signalIconSize) / 2;
        iconLeft = iconRight - signalIconSize;
        ViewUtils.layoutAt(signalIcon, iconLeft, iconTop);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int w = getMeasuredWidth();
        int h = barHeight;
        
        // The text is right-aligned against the padding, so its left edge is width minus padding
        // minus text width: 932 in the example above.
        int tl = w - rightPadding - (int) textPaint.measureText(timeText);
        int tt = TextMeasureUtils.getCenteredY(h, textPaint);
        
        canvas.drawText(timeText, tl, tt, textPaint);
    }
    
    public void show(boolean autoHide) {
        // Only INVISIBLE is switched back to VISIBLE; any other visibility is left as it is.
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        
        // Cancelling any pending hide first means each call restarts the 5 s countdown. With
        // autoHide false, the bar stays up until hide is called.
        handler.removeMessages(MSG_HIDE);
        
        if (autoHide) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), autoHideDelayMs);
        }
    }
    
    public void hide() {
        if (getVisibility() == VISIBLE) {
            // The animation starts before the bar becomes invisible, and a parent still draws a
            // child whose animation is running, so the slide-up stays visible.
            startAnimation(hideAnimation);
            setVisibility(INVISIBLE);
        }
        
        // Removing the message leaves no stale auto-hide queued once the bar is already hidden.
        handler.removeMessages(MSG_HIDE);
    }
}
