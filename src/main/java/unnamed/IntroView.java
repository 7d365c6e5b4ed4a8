/*
 * A full-screen swipe intro that locks portrait orientation and hosts a PageContainer with a
 * PageIndicator below it. onTouchEvent turns drags into PageContainer progress through dragPager.
 * On release, handleRelease either flings to the neighbouring page, snaps back, or finishes the
 * intro when the swipe passes the last page. Snaps and flings run a Scroller through ScrollTask,
 * which reposts itself each frame and updates currentPage when the scroll completes. Touches are
 * ignored while the scrolling flag is set. dragDistance and animatingBack carry the release
 * decision over to ScrollTask.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.menu.OrientationHelper;

public class IntroView extends ViewGroup {	
	public static final String version = "7.0.0";
	private PointF downPoint;
	private PointF currentPoint;
	private VelocityTracker velocityTracker;
	
	private Interpolator interpolator = new EaseOutQuartInterpolator();
	private Scroller scroller = null;
	private PageContainer pager = null;
	private PageIndicator indicator;
	
	/**
	 * The indicator gets this count too, so swiping past page pageCount - 1 reaches toPage ==
	 * pageCount, which ends the intro.
	 */
	private int pageCount = 2;
	private int currentPage = 0;
	private int dragDistance = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int indicatorWidth;
	private int indicatorHeight;
	private int bottomMargin = 0;
	/**
	 * Set by animateScroll and cleared by ScrollTask once the scroller reports finished, so
	 * touches are swallowed for the whole animation.
	 */
	private boolean scrolling = false;
	/**
	 * True for a snap-back, so ScrollTask leaves currentPage unchanged when the scroll ends.
	 */
	private boolean animatingBack = false;
	
	private static final int INDICATOR_WIDTH_DP = 30;
	private static final int INDICATOR_HEIGHT_DP = 4;
	private static final int BOTTOM_MARGIN_DP = 21;
	private static final int BACKGROUND_COLOR = 0xfffae67a;
	
	public IntroView(Context context) {
		super(context);
		initViews();
	}

	public IntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		if(LeMainActivity.instance != null) {
			LeMainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setBackgroundColor(BACKGROUND_COLOR);
		bottomMargin = ViewUtils2.dpToPx(getContext(), BOTTOM_MARGIN_DP);
		indicatorWidth = ViewUtils2.dpToPx(getContext(), INDICATOR_WIDTH_DP);
		indicatorHeight = ViewUtils2.dpToPx(getContext(), INDICATOR_HEIGHT_DP);
		// The Scroller uses the ease-out interpolator, so flings and snaps slow down as they reach
		// their target.
		scroller = new Scroller(getContext(),interpolator); 
		pager = new PageContainer(getContext(), pageCount);
		indicator = new PageIndicator(getContext(), pageCount);
		addView(pager);
		addView(indicator); 
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if(scrolling) return false;
		int action = event.getAction();
		// The down point is kept from the first event of a gesture until ACTION_UP or
		// ACTION_CANCEL clears it, so every move is measured from where the finger first landed.
		if(downPoint==null) {
			downPoint = new PointF();
			downPoint.set(event.getX(),event.getY());
		}
		if(currentPoint==null) currentPoint = new PointF();
		currentPoint.set(event.getX(), event.getY());
		switch(action){
		case MotionEvent.ACTION_DOWN:
			if(velocityTracker==null)
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker!=null) {
				velocityTracker.addMovement(event);
				handleRelease();
				velocityTracker.recycle();
				velocityTracker = null;
				downPoint = null;
			}	
			break;
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker!=null) {
				velocityTracker.addMovement(event);
			}
			int disX = (int) (currentPoint.x-downPoint.x);
			// The drag is made relative to the current page. For example, on page 1 with a width
			// of 1080, dragging 200 px left gives an offset of -1280, which is progress of about
			// -1.185.
			dragPager(disX-currentPage*viewWidth);
			break;
		default:
			break;
		}
		return true;
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		ViewUtils2.measureExactly(pager,viewWidth,viewHeight);
		ViewUtils2.measureExactly(indicator,indicatorWidth,indicatorHeight);
		setMeasuredDimension(viewWidth, viewHeight);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils2.layoutAt(pager,0,0);
		// Centres the indicator horizontally and keeps its bottom edge bottomMargin above the
		// view's bottom.
		ViewUtils2.layoutAt(indicator,(viewWidth-indicator.getMeasuredWidth())/2,
				viewHeight-indicator.getMeasuredHeight()-bottomMargin);
	}

	private void handleRelease() {
		int diffX = (int) (currentPoint.x-downPoint.x);
		// Uses the travelled fraction of the width plus a velocity in px/s
		// (computeCurrentVelocity(1000)) to decide between a fling and a snap-back.
		float diffXP = diffX/(1.0f*viewWidth);
		velocityTracker.computeCurrentVelocity(1000);
		int xVelocity = (int) velocityTracker.getXVelocity();
		dragDistance = diffX;
		if(dragDistance!=0){
			// A fling needs more than 30% of the width or more than 200 px/s. For example, -300 px
			// on a width of 1080 is 0.28, which counts as a fling only if the finger was moving
			// fast.
			if (Math.abs(diffXP) > 0.3f || Math.abs(xVelocity) > 200) {// fling
				animatingBack = false;
				int toPage = 0;
				if (dragDistance<0) {
					if (currentPage<pageCount) toPage = currentPage + 1;
				}else {
					if (currentPage>0) toPage = currentPage - 1;
				}
				indicator.setIndecatorPostion(toPage);
				// Swiping left from the last page gives toPage == pageCount. There is no page
				// there, so the intro is finished on the scheduler instead of being animated.
				if(toPage==pageCount){
					TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
						@Override
						public void runSafely() {
							finishIntro();
						}
					}, 0L);
				}else {
					if(!(currentPage==0&&diffX>0)){
						// The scroll covers the rest of a page. For example, diffX -300 on a width
						// of 1080 animates 0 to 780, and ScrollTask maps that to offsets -300 to
						// -1080, which is progress 0 to -1.
						animateScroll(0, viewWidth-Math.abs(diffX));
					}
				}
			}else {
				animatingBack = true;
				if (dragDistance<0) {
					animateScroll(0, dragDistance);
				}else {
					// Both branches give a target of -|dragDistance|. ScrollTask adds this back to
					// dragDistance, so the offset returns to the page it started from.
					animateScroll(0, -dragDistance);
				}
			}
		}
	}

	private void dragPager(int offset) {
		// Ignores rightward drags on the first page, and drags past the last page while on the
		// last page, so the pager never scrolls outside its pages.
		if(!(currentPage==0&&offset>0)&&!(offset < -viewWidth*(pageCount-1)&&currentPage==pageCount-1)){
			float progress = (offset*1.0f)/viewWidth;
			pager.setProgress(progress);
		}
	}

	private void animateScroll(int from, int to) {
		scroller.startScroll(from, 0, to-from, 0,300);
		scroller.setFinalX(to);
		scrolling = true;
		post(new ScrollTask());
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// The scrolling flag is checked before computeScrollOffset, so it clears on the first
			// run after the scroller has marked itself finished.
			if (scroller.isFinished()) scrolling = false; 
			if(!scroller.computeScrollOffset()){
				if(animatingBack) return;
				if (dragDistance<0) {
					if (currentPage<pageCount) {
						currentPage++;
					}
				}else {
					if (currentPage>0) {
						currentPage--;
					}
				}
				return;
			} 
			int actualFrom = 0;
			int drawX = 0;
			if(dragDistance<0){
				// For a leftward drag the offset runs from dragDistance toward dragDistance -
				// viewWidth. It is then shifted by the pages already passed.
				actualFrom = dragDistance-scroller.getCurrX();
				if(currentPage>0) actualFrom = actualFrom-currentPage*viewWidth;
			}else {
				// For a rightward drag, on page 1 with dragDistance 300, the offset runs from -780
				// at currX 0 up to 0 at currX 780, which lands on page 0.
				actualFrom = dragDistance+scroller.getCurrX()-viewWidth;
				if(currentPage>0) actualFrom = actualFrom-(currentPage-1)*viewWidth;
			}
			if(dragDistance>0&&currentPage==0){//don't scroll when first page drags right
				drawX = (dragDistance-scroller.getCurrX());
			}else{
				drawX = actualFrom;
			}
			dragPager(drawX);
			post(new ScrollTask());
		}
	}
	
	private void finishIntro() {
		// Continues in order: show the main view, notify the page-scroll listener unless the
		// isZukCustom check holds, hide this view, reapply orientation, store the version, then
		// tell the activity the intro is done.
		LeMainActivity.instance.showMainView();
		if(!LeCustomManager.getInstance().isZukCustom()) {
			PageScrollContract.PageScrollListener listener = LeHomeManager.getInstance().getMainPageControlInterface();
			if(listener!=null) listener.onPageScrollFinished();
		}
		setVisibility(View.GONE);
		if(LeMainActivity.instance != null) {
			OrientationHelper.applyOrientation(LeMainActivity.instance);
		}
		saveVersionInfo();
		if(LeMainActivity.instance != null)
			LeMainActivity.instance.onIntroFinished();
	}

	private void saveVersionInfo() {
		// Persists version under the key "version_name".
		new BooleanSetting(DataType.STRING, "version_name", "").setValue(version);
	}
}
