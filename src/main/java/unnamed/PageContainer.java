/*
 * Holds the intro pages in a row, each one container-width wide. IntroView drives it through
 * setProgress, which scrolls the content by progress times that width. A page counts as selected
 * once the scroll comes within 0.2 of a page boundary. Three pages are always added, whatever
 * pageCount is: the first page, the final page and an empty View. pageCount only sets the list's
 * starting capacity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(11)
public class PageContainer extends ViewGroup {
	private IntroFirstPageView firstPage;
	private IntroFinalPageView secondPage;
	private View thirdPage;
	
	private int currentIndex = 0;
	private float progress = 0;
	private List<View> pages = null;
	private int width = 0;
	private int scrollX = 0;
	private int pageCount;
	
	public PageContainer(Context context,int pageCount) {
		super(context);
		this.pageCount = pageCount;
		setupViews();
	}

	private void setupViews() {
		if(pages==null) pages = new ArrayList<View>(pageCount) ;
		
		firstPage = new IntroFirstPageView(getContext());
		pages.add(firstPage);
		secondPage = new IntroFinalPageView(getContext());
		pages.add(secondPage);
		thirdPage = new View(getContext());
		pages.add(thirdPage);
		addView(firstPage);
		addView(secondPage);
		addView(thirdPage);
		onPageSelected(currentIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for(int i = 0;i<count;i++){
			View child = getChildAt(i);
			ViewUtils2.measureExactly(child,width,height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r-l;
		int count = getChildCount();
		for(int i = 0;i<count;i++){
			View child = getChildAt(i);
			// Child i starts at w * i, so a scroll of k * w shows page k.
			int x = (w-child.getMeasuredWidth())/2+w*i;
			ViewUtils2.layoutAt(child,x,0);
		}
		
	}
	
	public void scrollToProgress(float progress){
		//reverse args to matches the animation direction
		int toScrollX = (int) (-progress*(width));
		if(scrollX!=toScrollX){
			scrollTo(toScrollX, 0);
			scrollX = toScrollX;
			// Example: progress -1.1 with width 1000 gives scrollX 1100 and index 1. Since |1 -
			// 1.1| = 0.1, page 1 is selected. At -0.9 the index is 0 and the gap is 0.9, so
			// nothing is selected.
			int index = scrollX/width;
			if(Math.abs(index+progress)<=0.2f&&currentIndex !=index){
				currentIndex = index;
				onPageSelected(currentIndex);
			}
		}
	}
	
	public void setProgress(float progress){
		scrollToProgress(progress);
	}
	
	/**
	 * Every position reaches the default branch and returns without acting.
	 */
	public void onPageSelected(int position){
		switch(position){
		default:
			return;
		}
	}
}
