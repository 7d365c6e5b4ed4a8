/*
 * Holds one pending image load for a target: the request, its load options and a weak reference to
 * the target, so the target can be collected while the load runs. The weak reference is registered
 * on the loader's reference queue and points back to its action, so code that polls that queue can
 * find the action whose target was collected. Subclasses deliver the outcome through complete or
 * error, and cancel only sets a flag that callers check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class BitmapAction<T> {
    final ImageLoader picasso;
    final ImageRequest request;
    final WeakReference<T> target;
    final boolean noFade;
    final int resourceId;
    final int errorResId;
    final int networkPolicy;
    final String key;
    final Drawable errorDrawable;
    final Object tag;
    
    boolean complete;
    boolean canceled;
    
    BitmapAction(ImageLoader picasso, T target, ImageRequest request,
            int resourceId, int errorResId, int networkPolicy, Drawable errorDrawable,
            String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // A null target gets no reference at all, so getTarget returns null without calling get.
        this.target = target == null ? null : new ActionReference<T>(this, target, picasso.referenceQueue);
        this.resourceId = resourceId;
        this.errorResId = errorResId;
        this.noFade = noFade;
        this.networkPolicy = networkPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // With no tag supplied, the action itself serves as the tag, so getTag never returns null.
        this.tag = (tag != null? tag : this);
    }
        
    void cancel(){
        this.canceled = true;
    }
    
    ImageRequest getRequest() {
        return request;
    }
    
    T getTarget() {
        return target == null ? null : target.get();
    }
    
    String getKey() {
        return key;
    }
    
    boolean isCanceled() {
        return canceled;
    }
    
    boolean isComplete() {
        return complete;
    }
    
    int getResourceId() {
        return resourceId;
    }
    
    int getErrorResId() {
        return errorResId;
    }
    
    ImageLoader getPicasso() {
        return picasso;
    }
    ImageLoader.Priority getPriority() {
        return request.priority;
    }
    
    Object getTag() {
        return tag;
    }
    
    abstract void complete(Bitmap result, ImageLoader.ImageSource from);
    
    abstract void error();
    
    static class ActionReference<M> extends WeakReference<M> {
        /**
         * Back pointer from the queued reference to the action that owns it.
         */
        final BitmapAction action;
        
        public ActionReference(BitmapAction action, M referent, ReferenceQueue<? super M> queue) {
            super(referent, queue);
            this.action = action;
        }
    }
}
