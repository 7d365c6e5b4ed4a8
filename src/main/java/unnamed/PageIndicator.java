/*
 * A horizontal row of dot images centred in a scroll view, with one dot per page and the selected
 * dot drawn with a different drawable. IntroView creates it with its page count and calls
 * setIndecatorPostion on each fling. Each call discards the dots and rebuilds them all.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.browser.R;

public class PageIndicator extends HorizontalScrollView {
	
	private int dotCount = 3;
	private int selectedIndex = 0;
	private int dotMargin;
	private int dotSize;
	private LinearLayout dotContainer;

	private static final int DOT_MARGIN_DP = 3;
	private static final int DOT_SIZE_DP = 4;

	public PageIndicator(Context context,int dotCount) {
		super(context);
		this.dotCount = dotCount;
		initDots();
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDots();
	}
	
	private void initDots() {
		dotMargin = dpToPx(getContext(), DOT_MARGIN_DP);
		dotSize = dpToPx(getContext(), DOT_SIZE_DP);
		dotContainer = new LinearLayout(getContext());
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(dotContainer,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Draws the initial dots with index 0 selected.
		setIndecatorPostion(selectedIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 更新dots并移动到第position个dot上
	 * @param position 要绘制到第position个dot上
	 */
	public void setIndecatorPostion(int position) {
		selectedIndex = position;
		// A position outside 0 to dotCount - 1 leaves every dot unselected. An example is
		// IntroView passing pageCount just before it finishes. A count of zero or less hides the
		// row.
		if(dotCount>0) {
			dotContainer.setVisibility(View.VISIBLE);
			dotContainer.removeAllViews();
			for(int i = 0; i < dotCount; i++) {
				ImageView indicator = new ImageView(getContext());
				if(i == selectedIndex) {
					indicator.setImageResource(R.drawable.indecator_select);
				}else{
					indicator.setImageResource(R.drawable.indecator_normal);
				}
				indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each dot takes dotSize plus a margin on both sides: 4 + 3 + 3 = 10 dp. Two dots
				// therefore fill 20 dp of the 30 dp width that IntroView gives the indicator.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize,dotSize);
				params.setMargins(dotMargin, 0, dotMargin, 0);
				dotContainer.addView(indicator,params);
			}
		}else{
			dotContainer.setVisibility(View.GONE);
		}
	}
	
	public int dpToPx(Context context, int dp) {
        // The cast truncates. For example, density 2.625 times 3 dp is 7.875, which gives 7 px.
        return (int)(context.getResources().getDisplayMetrics().density*dp);
    }
}
