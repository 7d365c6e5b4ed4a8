/*
 * Draws and lays out the top bar of the fullscreen video player. It holds a back button on the
 * left, the video title as ellipsized text, and on the right a network signal icon, a battery icon
 * and a clock string. The constructor runs four init steps in order: pixel sizes and paints, child
 * views, listeners, then the auto-hide handler. Three listeners registered with
 * LeVideoBackgroundTaskManager keep the signal icon, battery icon and clock text current, and each
 * one hands its view changes to LeControlCenter.postToUiThread. show and hide switch visibility;
 * hide slides the bar up, and a delayed message on the main looper hides the bar while the host is
 * playing.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.IconButton;
import unnamed.NetworkUtils;
import unnamed.TimeTickThread;
import unnamed.ViewUtils;

public class VideoControlBar extends ViewGroup {
    private static final int animationDuration = 500;

    private static final int barHeight = 44;
    
    private static final int backgroundColor = 0x99000000;
    
    private static final int backSize = 32;
    
    private static final int paddingStart = 16;
    private static final int paddingEnd = 16;
    private static final int gap = 16;
    private static final int spacing = 8;
    private static final int smallSpacing = 8;
    private static final int signalSize = 16;
    private static final int batterySize = 16;
    
    private static final int textColor = 0xffd1d1d1;
    private static final int textSizeSmall = 14;
    
    private static final String defaultTimeText = "";
    
    /**
     * Delay before the auto-hide message fires after show(true). At 5000 ms, the bar disappears
     * five seconds after the last show call, provided the host is still playing.
     */
    private static final int hideDelayMs = 5000;
    
    /**
     * The what code of the auto-hide message. show and hide remove pending messages by this code,
     * so that only one auto-hide is ever queued.
     */
    private static final int hideMessageWhat = 1004;
    
    /**
     * Pixel versions of the dp constants above, obtained from ViewUtils.dpToPx once in initSizes
     * and then reused by measure, layout and draw.
     */
    private int barHeightPx;
    
    private int backSizePx;
    
    private int leftPaddingPx;
    private int gapPx;
    private int rightPaddingPx;
    private int spacingPx;
    private int smallSpacingPx;
    private int signalSizePx;
    private int batterySizePx;
    

    private Paint timePaint;
    
    private Paint titlePaint;
    
    private VideoControlView host;
    
    private IconButton backButton;

    private String videoName;
    private ImageView batteryIcon;
    private ImageView signalIcon;
    private String timeText;
    
    private Animation hideAnimation;
    
    private Handler hideHandler;
    
    /**
     * Records whether online playback is running over Wi-Fi. For non-file URLs, initViews
     * overwrites this initial value. onWifiDisconnected reads it so that the traffic dialog
     * appears only when Wi-Fi was previously marked available, and clears it so the dialog shows
     * once per loss.
     */
    private boolean wifiAvailable = NetworkUtils.isWifiConnected();
    
    private LeWifiBroadcastReceiver.WifiStateListener wifiListener;
    private LeBatteryBroadcastReceiver.BatteryLevelListener batteryListener;
    private TimeTickThread.TimeListener timeListener;

    public VideoControlBar(Context context, VideoControlView host) {
        super(context);
        this.host = host;
        
        // The order matters: initListeners attaches to backButton and signalIcon, which initViews
        // creates, and show and hide use hideHandler, which initHandler creates last.
        initSizes();
        initViews();
        initListeners();
        initHandler();
    }

    private void initSizes() {
        barHeightPx = ViewUtils.dpToPx(getContext(), barHeight);
        backSizePx = ViewUtils.dpToPx(getContext(), backSize);
        leftPaddingPx = ViewUtils.dpToPx(getContext(), paddingStart);
        gapPx = ViewUtils.dpToPx(getContext(), gap);
        rightPaddingPx = ViewUtils.dpToPx(getContext(), paddingEnd);
        spacingPx = ViewUtils.dpToPx(getContext(), spacing);
        smallSpacingPx = ViewUtils.dpToPx(getContext(), smallSpacing);
        signalSizePx = ViewUtils.dpToPx(getContext(), signalSize);
        batterySizePx = ViewUtils.dpToPx(getContext(), batterySize);
        
        titlePaint = new Paint();
        titlePaint.setTextSize(ViewUtils.dpToPx(getContext(), 16));
        titlePaint.setColor(textColor);
        titlePaint.setAntiAlias(true);
        
        timePaint = new Paint();
        timePaint.setTextSize(ViewUtils.dpToPx(getContext(), textSizeSmall));
        timePaint.setColor(textColor);
        timePaint.setAntiAlias(true);

        videoName = host.getVideoName();
        // A null name becomes "" so that ellipsizeEnd and drawText in onDraw always get a string.
        if (null == videoName) {
            videoName = "";
        }
        // Names of local files are URL-decoded as UTF-8; for example, "my%20clip.mp4" becomes "my
        // clip.mp4". If the escape sequence is malformed, the IllegalArgumentException is
        // swallowed and the raw name is kept.
        if (VideoUtils.isLocalFile(host.getUrl())) {
            try {
                videoName = URLDecoder.decode(videoName, "utf-8");
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        // Moves the bar from its place to one bar height above it, so on hide it slides out
        // through the top edge over animationDuration.
        hideAnimation = new TranslateAnimation(0, 0, 0, -barHeightPx);
        hideAnimation.setDuration(animationDuration);
    }
    
    private void initViews() {
        setBackgroundColor(backgroundColor);
        setVisibility(VISIBLE);
        // ViewGroup skips onDraw by default. Clearing that flag lets onDraw paint the title and
        // the clock, which are text rather than child views.
        setWillNotDraw(false);
        
        backButton = new IconButton(getContext());
        backButton.setIcon(R.drawable.video_back);
        addView(backButton);
        
        // Placeholder clock text, shown until the first onTime callback replaces it.
        timeText = "00:00";
        
        batteryIcon = new ImageView(getContext());
        batteryIcon.setImageResource(R.drawable.video_battery_3);
        batteryIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(batteryIcon);
        
        signalIcon = new ImageView(getContext());
        signalIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A local file gets the SD icon. Otherwise the icon reflects the current link: full Wi-Fi
        // bars, the 3G icon for mobile data, or hidden when neither is connected.
        if (VideoUtils.isLocalFile(host.getUrl())) {
            signalIcon.setImageResource(R.drawable.video_signal_sd);
        } else {
            boolean connectingWifi = NetworkUtils.isWifiConnected();
            if (connectingWifi) {
                signalIcon.setImageResource(R.drawable.video_signal_4);
                wifiAvailable = true;
            } else if (NetworkUtils.isMobileConnected()) {
                signalIcon.setImageResource(R.drawable.video_signal_3g);
                wifiAvailable = false;
            } else {
                signalIcon.setVisibility(INVISIBLE);
                wifiAvailable = false;
            }
        }
        addView(signalIcon);
    }
    
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.exitFullscreen();
            }
        });
        wifiListener = new LeWifiBroadcastReceiver.WifiStateListener() {
            
            @Override
            public void onWifiSignalChanged(String ssid, final int level) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Signal updates are ignored for local files and while Wi-Fi is not
                        // connected. This keeps the SD or 3G icon from being replaced by Wi-Fi
                        // bars.
                        if (!VideoUtils.isLocalFile(host.getUrl())) {
                            if (NetworkUtils.isWifiConnected()) {
                                wifiAvailable = true;
                                signalIcon.setVisibility(VISIBLE);
                                // Maps the Wi-Fi level from 0 to 3 onto signal icons 1 to 4. Any
                                // other level leaves the icon as it was.
                                switch (level) {
                                case 0:
                                    signalIcon.setImageResource(R.drawable.video_signal_1);
                                    break;
                                case 1:
                                    signalIcon.setImageResource(R.drawable.video_signal_2);
                                    break;
                                case 2:
                                    signalIcon.setImageResource(R.drawable.video_signal_3);
                                    break;
                                case 3:
                                    signalIcon.setImageResource(R.drawable.video_signal_4);
                                    break;
                                default:
                                    break;
                                }
                            }
                        }
                    }
                });
            }
            
            @Override
            public void onWifiDisconnected() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // For local playback, losing Wi-Fi only restores the SD icon. The traffic
                        // warning below applies only to network URLs.
                        if (VideoUtils.isLocalFile(host.getUrl())) {
                            signalIcon.setVisibility(VISIBLE);
                            signalIcon.setImageResource(R.drawable.video_signal_sd);
                        } else {
                            // Wifi was lost during online playback: warn about mobile data traffic
                            if (wifiAvailable) {
                                wifiAvailable = false;
                                AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle(R.string.video_traffic_dialog_title)
                                .setMessage(R.string.video_traffic_dialog_message)
                                .setPositiveButton(R.string.video_traffic_dialog_button, new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                                dialog.show();
                                
                                host.onPlaybackStarted();
                                
                                // After the warning, the icon switches to 3G if mobile data is up;
                                // with no connection at all, it is hidden.
                                if (NetworkUtils.isMobileConnected()) {
                                    signalIcon.setVisibility(VISIBLE);
                                    signalIcon.setImageResource(R.drawable.video_signal_3g);
                                } else {
                                    signalIcon.setVisibility(INVISIBLE);
                                }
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
                        // Integer division buckets the battery level into quarters. For example,
                        // 60 / 25 = 2 selects video_battery_2 and 24 / 25 = 0 selects
                        // video_battery_0. A level of 100 gives 4, which hits default and keeps
                        // the previous icon.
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
                        default:
                            break;
                        }
                    }
                });
            }
        };
        
        timeListener = new TimeTickThread.TimeListener() {
            @Override
            public void onTime(final int hours, final int minutes) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Zero-pads both fields, so hours 9 and minutes 5 become "09:05".
                        // invalidate makes onDraw paint the new text.
                        timeText = String.format("%02d:%02d", hours, minutes);
                        invalidate();
                    }
                });
            }
        };
        
        // Registration happens in the constructor, so these callbacks can start arriving as soon
        // as the bar exists.
        LeVideoBackgroundTaskManager.getInstance().startWifiBroadcastReceiver(wifiListener);
        LeVideoBackgroundTaskManager.getInstance().startBatteryBroadcastReceiver(batteryListener);
        LeVideoBackgroundTaskManager.getInstance().startUpdateTimeThread(timeListener);
    }
    
    private void initHandler() {
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The delayed hide takes effect only during playback, so a paused video keeps its
                // bar visible.
                if (host.isPlaying()) {
                    hide();
                }
            }
        };
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent's spec; height is always barHeightPx, whatever the spec
        // allows.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = barHeightPx;
        setMeasuredDimension(width, height);
        
        ViewUtils.measureView(backButton, backSizePx, backSizePx);
        
        ViewUtils.measureView(batteryIcon, batterySizePx, batterySizePx);
        ViewUtils.measureView(signalIcon, signalSizePx, signalSizePx);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = barHeightPx;
        
        int x = leftPaddingPx;
        // Vertically centres the back button. At density 1 this gives (44 - 32) / 2 = 6 px from
        // the top.
        int y = (height - backSizePx) / 2;
        ViewUtils.layoutView(backButton, x, y);
        
        // The right edge must leave room for the clock that onDraw paints, so the current time
        // text is measured here.
        int timeWidth = (int) timePaint.measureText(timeText);
        
        // Places the battery icon left of the clock. For example, width 400, right padding 16,
        // time width 40, spacing 8 and battery 16 give x = 400 - 16 - 40 - 8 - 16 = 320.
        x = width - rightPaddingPx - timeWidth - spacingPx - batterySizePx;
        y = (height - batterySizePx) / 2;
        ViewUtils.layoutView(batteryIcon, x, y);
        
        // The signal icon sits left of the battery; continuing the example, 320 - 8 - 16 = 296.
        x = x - smallSpacingPx - signalSizePx;
        y = (height - signalSizePx) / 2;
        ViewUtils.layoutView(signalIcon, x, y);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getMeasuredWidth();
        int height = barHeightPx;
        
        // The title starts after the back button plus a gap, at 16 + 32 + 16 = 64 px at density 1.
        int x = leftPaddingPx + backSizePx + gapPx;
        int y = TextMeasureUtils.getCenteredY(height, titlePaint);
        int batteryWidth = batteryIcon.getMeasuredWidth();
        int signalWidth = signalIcon.getMeasuredWidth();
        int timeWidth = (int) timePaint.measureText(timeText);
        // Width left for the title after the right-hand group and a trailing gap. With the earlier
        // numbers this is 400 - 64 - (16 + 40 + 8 + 16 + 8 + 16 + 16) = 216 px.
        int maxWidth = width - x - (rightPaddingPx + timeWidth + spacingPx + batteryWidth + smallSpacingPx + signalWidth + gapPx);
        String name = TextMeasureUtils.ellipsizeEnd(videoName, titlePaint, maxWidth);
        canvas.drawText(name, x, y, titlePaint);
        
        // The clock is right-aligned against the right padding; in the example it starts at 400 -
        // 16 - 40 = 344.
        x = width - rightPaddingPx - timeWidth;
        y = TextMeasureUtils.getCenteredY(height, timePaint);
        canvas.drawText(timeText, x, y, timePaint);
    }
    
    public void show(boolean autoHide) {
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        // Any pending auto-hide is cancelled first. Repeated show(true) calls therefore restart
        // the five-second countdown instead of stacking messages.
        hideHandler.removeMessages(hideMessageWhat);
        if (autoHide) {
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(hideMessageWhat), hideDelayMs);
        }
    }
    
    public void hide() {
        if (getVisibility() == VISIBLE) {
            // The slide-up animation starts before visibility changes. Once the bar is visible
            // again, further calls skip the animation but still cancel the pending auto-hide.
            startAnimation(hideAnimation);
            setVisibility(INVISIBLE);
        }
        hideHandler.removeMessages(hideMessageWhat);
    }
}
