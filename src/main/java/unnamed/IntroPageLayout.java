/*
 * A horizontal pager that inflates one text-area layout per page and places pages side by side,
 * each one view wide. scrollToProgress shifts the content by a fraction of the page width. On
 * newer API levels it also cross-fades the current page and the next one through updatePageAlpha.
 * onMeasure must run before scrolling means anything, because it records the page width that
 * progress is multiplied by.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class IntroPageLayout extends ViewGroup {	
	private int pageCount = 1;
	private int pageWidth;
	private int pageHeight;
	private int scrollX = 0;
	private List<View> pageViews;
	private float lastOffset = 0.0f;
	private Context context;
	private LayoutInflater inflater;

	public IntroPageLayout(Context context, int pageCount, int types) {
		super(context);
		this.context = context;
		this.pageCount = pageCount;
		setupPages();
	}
	
	public IntroPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupPages();
	}

	/**
	 * Builds pageCount copies of the same layout, in order, so that list index and child index
	 * match. Only the first page changes its title image scaling, to CENTER_INSIDE. If no inflater
	 * is obtained, pageViews stays null and the page is empty.
	 */
	private void setupPages() {
		inflater = LayoutInflater.from(context);
		if(inflater != null) {
			pageViews = new ArrayList<View>(pageCount);
			for(int i = 0; i < pageCount; i++) {
				View introView = inflater.inflate(R.layout.intro_main_text_area, null);
				ImageView title_bg = (ImageView)introView.findViewById(R.id.title_bg);
				switch (i) {
				case 0:
					title_bg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					break;
				default:
					break;
				}
				pageViews.add(introView);
				addView(introView);
			}
		}
	}
	
	/**
	 * 滚动到相应的位置，同时进行透明度的调整以达到最为切换的效果 由于该方法会频繁多次调用，故不适合依赖其生命周期
	 * @param progress
	 */
	public void scrollToProgress(float progress) {//reverse args to matches the animation direction
		// Progress is negative for leftward paging, so negating it gives a positive scroll. For
		// example, -0.5 with a page width of 1080 scrolls to 540. The cached scrollX skips repeat
		// scrollTo calls for the same pixel.
		int toScrollX = (int) (-progress*(pageWidth));
		if(scrollX!=toScrollX){
			scrollTo(toScrollX, 0);
			scrollX = toScrollX;
		}
		// alpha fading only above API level 14
		if(Build.VERSION.SDK_INT>14) {
			updatePageAlpha(progress);
		}
	}
	
	/**
	 * 根据progress值以及手势滑动的方向，更新view显示的透明度.以形成切换效果
	 * @param progress
	 */
	public void updatePageAlpha(float progress) {
		// Example: progress -1.3 gives currentPage 1 and offset 1 + (1 - 1.3) = 0.7. The current
		// page's alpha becomes (0.7 - 0.5) * 2 = 0.4 and the next page's becomes 0.3.
		int currentPage = (int) Math.abs(progress/(1.0f));
		float offset = currentPage+(1.0f+progress);//当前view的偏移量
		// Acts only when offset lies in [0, 1) and has actually moved since the last call, and
		// when a following page exists for currentPage + 1.
		if(offset>=0.0f&&offset<(1.0f)
				&&Math.abs(lastOffset-offset)>0.0000001&&currentPage<pageCount-1) {
			View currentView = pageViews.get(currentPage);
			View nextView = pageViews.get(currentPage+1);
			if(currentView!=null&&nextView!=null) {
				// The next page is made visible only once offset passes 0.9. The current page is
				// hidden only at exactly 0.
				if(offset>0.9f&&nextView.getVisibility()==View.GONE){ 
					nextView.setVisibility(View.VISIBLE);
				}
				if(offset==0&&currentView.getVisibility()==View.VISIBLE){
					currentView.setVisibility(View.GONE);
				}
				currentView.setAlpha((offset-0.5f)*2);
				nextView.setAlpha(1.0f-offset);
			}
			lastOffset = offset;
		}
	}
	
	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child gets a page-wide slot starting at i * parentWidth, shifted by its centring
		// gap. Since onMeasure sizes every child to the full page, that gap is normally 0.
		final int parentWidth = r - l;
		final int parentHeight = b - t;
		final int count = getChildCount();
		for(int i = 0; i < count; i++){
			View child = getChildAt(i);
			int x = (parentWidth-child.getMeasuredWidth())/2;
			int y = (parentHeight-child.getMeasuredHeight())/2;
			child.layout(x+i*parentWidth, y, x+(i+1)*parentWidth, y+child.getMeasuredHeight());
		}
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Records the size that scrollToProgress and the children's exact measurement both rely
		// on.
		pageWidth = MeasureSpec.getSize(widthMeasureSpec);
		pageHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for(int i = 0 ;i<count;i++){
			//set child widthSpec as same as width,so the measured value is equals to the width of it.
			ViewUtils2.measureExactly(getChildAt(i),pageWidth,pageHeight);
		}
		setMeasuredDimension(pageWidth, pageHeight);
	}
}
