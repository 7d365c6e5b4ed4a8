/*
 * Shows a drawable resource as a square background and spins it with a rotate animation.
 * stopLoading lets the current turn complete before the animation is cleared and the one optional
 * finish listener is notified. Both the delayed stop and the animation's own end go through
 * finishLoading, and the animating flag lets only the first of them act.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;

public class LoadingView extends View implements Animation.AnimationListener, ThemeListener {
	
	public interface LoadingFinishListener{
		public void onFinished();
	}
	
	private boolean animating;
	private Animation rotateAnimation;
	private long startTime;
	private int size;
	private LoadingFinishListener finishListener;

	public LoadingView(Context context, int resId) {
		super(context);

		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
		rotateAnimation.setAnimationListener(this);
		
		setBackgroundResource(resId);
		Bitmap bitmap = LeBitmapUtil.getBitmap(context, resId);
		if(bitmap != null){
			// The square side comes from the bitmap width; if no bitmap loads, size stays 0 and
			// the view measures 0 by 0.
			size = bitmap.getWidth();
		}
	}

	@Override
	public void onThemeChanged() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}
	
	public void startLoading(){
		if(!animating){
			animating = true;
			startAnimation(rotateAnimation);
			startTime = System.currentTimeMillis();
		}
	}

	public void stopLoading(){
		// Waits for the end of the current rotation: with a 1000 ms duration and 2300 ms elapsed,
		// 2.3 turns round up to 3, giving a 700 ms delay; an exact multiple gives 0.
		double animSinceStart = (double)(System.currentTimeMillis() - startTime) / rotateAnimation.getDuration();
		long delay = (long) ((Math.ceil(animSinceStart) - animSinceStart) * rotateAnimation.getDuration());
		postDelayed(new SafeRunnable(){
			@Override
			public void runSafely() {
				finishLoading();
			}
			
		}, delay);
	}
	
	private void finishLoading(){
		if(!animating){
			return;
		}
		animating = false;
		clearAnimation();
		if(finishListener != null){
			finishListener.onFinished();
		}
	}
	
	public void setListener(LoadingFinishListener listener){
		this.finishListener = listener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		finishLoading();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
