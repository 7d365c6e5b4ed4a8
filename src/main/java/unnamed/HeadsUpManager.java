/*
 * Shows notifications one at a time, either posted straight to the system or as a heads-up view in
 * an overlay window. enqueue adds a NotificationWrapper to a FIFO queue, replacing any queued item
 * with the same getPriority key, and starts showNext when nothing is on screen. showNext either
 * posts an item or attaches a HeadsUpView and sets isShowing. The view leaves through animateOut,
 * whose end callback removes the window and, a second later, calls showNext again. One shared
 * instance holds all this state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HeadsUpManager {

    private Context context;

    /**
     * This is true while an overlay heads-up is attached. enqueue only starts showNext when it is
     * false, and showNext resets it.
     */
    private boolean isShowing = false;

    private HeadsUpView headsUpView;
    private WindowManager windowManager;
    private NotificationManager notificationManager = null;


    /**
     * Maps each queued item's getPriority key to that item, so enqueue and removeById can find it
     * in the queue.
     */
    private Map<Integer, NotificationWrapper> pendingById;
    private Queue<NotificationWrapper> queue;


    /**
     * Built lazily in getInstance and cleared by destroy.
     */
    private static HeadsUpManager instance;

    private HeadsUpManager(Context context){
        this.context = context;
        pendingById = new HashMap<Integer, NotificationWrapper>();
        queue = new LinkedList<NotificationWrapper>();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static HeadsUpManager getInstance(Context context){
        // Only the first call's context is kept; later contexts are ignored until destroy resets
        // the instance.
        if (HeadsUpManager.instance == null) {
            HeadsUpManager.instance = new HeadsUpManager(context);
        }
        return HeadsUpManager.instance;
    }


    public synchronized void enqueue(NotificationWrapper notification){
        // A newer item with the same key replaces the queued one and goes to the tail. For
        // example, enqueueing key 7 twice leaves one key-7 item, the later one.
        if ( pendingById.containsKey(notification.getPriority()) ){
            queue.remove(pendingById.get(notification.getPriority()));
        }

        pendingById.put(notification.getPriority(), notification);

        queue.add(notification);

        if (!isShowing){
            showNext();
        }
    }

    public synchronized void enqueueWithId(int id, NotificationWrapper notification){
        // The id is passed to setPriority2 before the usual enqueue.
        notification.setPriority2(id);
        enqueue(notification);
    }

    public synchronized void remove(NotificationWrapper notification){
        removeById(notification.getPriority());
    }

    /**
     * Takes items until one is shown as an overlay or the queue is empty. A "pure" item (API 21+,
     * no custom content view, auto-cancel on) is
     * posted through NotificationManager and leaves isShowing false. Any other item needs an
     * overlay window. On API 23+ without overlay permission, that item is dropped and isShowing
     * stays false.
     */
    private synchronized void showNext(){
        if ( !queue.isEmpty() ){
            NotificationWrapper notification = queue.poll();
            // Keeps the map in step with the queue once the item has left it.
            pendingById.remove(notification.getPriority());

            Boolean pure = true;

            // An item stays pure only if all three checks pass; if any one fails, it goes to the
            // overlay path.
            if ( Build.VERSION.SDK_INT < 21 ){
                pure = false;
            } else if ( notification.getContentView() != null ){
                pure = false;
            } else if ( !notification.getAutoCancel() ){
                pure = false;
            }

            if ( !pure ){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    isShowing = true;
                    showView(notification);
                } else {
                    // From API 23, the overlay needs the permission that Settings.canDrawOverlays
                    // reports.
                    if ( Settings.canDrawOverlays(this.context) ) {
                        isShowing = true;
                        showView(notification);
                    } else {
                        isShowing = false;
                        // The item is discarded and the next one is tried right away.
                        showNext();
                    }
                }
            } else {
                isShowing = false;
                // The item is posted with getPriority as the notification id, so a later post with
                // the same value replaces it. The loop then continues, because nothing holds the
                // screen.
                notificationManager.notify(notification.getPriority(), notification.getBuilder().setSmallIcon(notification.getSmallIcon()).build() );
                showNext();
            }
        } else{
            isShowing = false;
        }
    }

    private void showView(NotificationWrapper notification) {

        // A fresh view is made for each shown item, and the field points at the latest one.
        headsUpView = new HeadsUpView(context, 20);


        WindowManager.LayoutParams lp;
        // The static HeadsUpView.layoutParams object is changed in place and reused for every
        // show.
        lp = HeadsUpView.layoutParams;
        // The window is not focusable and not touch-modal, so key input and touches outside it
        // keep reaching the windows underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        lp.x = headsUpView.xOffset;
        lp.y = 0;
        lp.alpha = 1f;


        // The window type depends on the API level; Android O and later only accept
        // TYPE_APPLICATION_OVERLAY for such windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }


        windowManager.addView(headsUpView, lp);


        // Slides the content in from 700 px above its place over 600 ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(headsUpView.content, "translationY", -700f, 0f);
        oa.setDuration(600);
        oa.start();


        headsUpView.setNotification(notification);

        if ( notification.getNotification() != null ){
            // Marks the wrapped notification as auto-cancel.
            notification.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        }
    }



    public void dismissCurrent() {

        // Acts only while the view is attached to a window.
        if (headsUpView != null && headsUpView.getParent() != null){
            headsUpView.hide();
        }
    }

/*
    removing view itself and call showNext
    used as AnimationListener in animateOut method
 */
    protected void removeViewAndShowNext(){
        // The parent check skips the removal when the view is no longer attached.
        if (headsUpView.getParent() != null) {
            windowManager.removeView(headsUpView);

            // Waits 1000 ms before showing the next item.
            headsUpView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            }, 1000);
        }
    }

    protected void animateOut(){
        if ( headsUpView != null && headsUpView.getParent() != null ) {

            // Reverses the entry slide, moving up 700 px over 700 ms; the window is only removed
            // when the animation ends.
            ObjectAnimator oa = ObjectAnimator.ofFloat(headsUpView.content, "translationY", 0f, -700f);
            oa.setDuration(700);


            oa.start();

            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeViewAndShowNext();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

/*
    dismisses the shown heads-up if it belongs to the given notification
 */
    protected void dismissIfShowing(NotificationWrapper notification){
        // Compares the key of the shown item with the given one. headsUpView must already exist,
        // because it is not null-checked here.
        if ( headsUpView.getHeadsUp().getPriority() == notification.getPriority() ) {
            animateOut();
            Analytics.logEvent("event_notification_dismiss");
        }
    }

    protected void repostNotification(NotificationWrapper notification){
        if (notification.buildNotification() != null){
            // Posted under the item's getPriority id, which replaces any notification with that
            // id.
            notificationManager.notify(notification.getPriority(), notification.buildNotification());
        }
    }

    public void removeById(int id){

        // Takes a queued item with this key out of the queue.
        if (pendingById.containsKey(id)){
            queue.remove(pendingById.get(id));
        }

        // If the last shown view has this key, it slides out; animateOut does nothing once that
        // view is detached.
        if ( headsUpView != null && headsUpView.getHeadsUp().getPriority() == id ){
            animateOut();
        }
    }

    public void destroy(){
        this.clear();
        // The next getInstance call builds a fresh manager.
        HeadsUpManager.instance = null;
    }

    public void clear(){
        // Queued items are dropped and the current view slides out. Its end callback then finds an
        // empty queue, so showNext sets isShowing to false.
        queue.clear();
        if (headsUpView != null && headsUpView.getParent() != null){
            animateOut();
        }
    }

}
