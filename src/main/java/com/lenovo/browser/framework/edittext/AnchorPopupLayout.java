/*
 * A FrameLayout that floats over a SelectionEditText inside a shared popup container, placed by
 * top-left margins computed from on-screen coordinates. attach adds it to the container and, only
 * on the first add, registers a scroll listener on the anchor's ViewTreeObserver. detach undoes
 * both. On every scroll change the position is recomputed, and the view turns invisible while the
 * anchor is hidden or sits above the top of an enclosing ScrollView. setOffset sets the popup's
 * offset from the anchor and re-attaches it.
 */
package com.lenovo.browser.framework.edittext;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lenovo.browser.center.LeControlCenter;

import unnamed.DensityUtils;

public class AnchorPopupLayout extends FrameLayout{

	
	/**
	 * The parent the popup is added to: the control center's system popup layout when it exists,
	 * otherwise a new FrameLayout created here.
	 */
	protected FrameLayout container;
	//x方向误差
	protected int marginX;
	//y方向误差
	protected int marginY;
	
	private SelectionEditText anchorView;
	/**
	 * Pixel offset of the popup's top-left corner from the anchor's top-left corner; zero until
	 * setOffset is called.
	 */
	private int offsetX,offsetY;
	/**
	 * Kept as one final instance so that the remove in detach matches the add in attach.
	 */
	private final ViewTreeObserver.OnScrollChangedListener scrollListener;
	
	public AnchorPopupLayout(SelectionEditText target){
		super(target.getContext());
		this.anchorView=target;
		initContainer();
		scrollListener=new ViewTreeObserver.OnScrollChangedListener(){

			@Override
			public void onScrollChanged() {
				updatePosition();
				// INVISIBLE rather than GONE keeps the popup's layout params and size while it is
				// hidden.
				if(isAnchorVisible()){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.INVISIBLE);
				}
			}
		};
	}
	
	/** 容器*/
	private void initContainer(){
	    container = LeControlCenter.getInstance().getSysPopupLayout();
	    if(container == null){    	
	    	container = new FrameLayout(getContext());
	    }
	}
	
	/**
	 * Walks the parents from the anchor up to the activity's decor view. At each ScrollView
	 * ancestor, the anchor counts as hidden when its bottom on screen is at or above that
	 * ScrollView's top, e.g. anchor bottom 300 and ScrollView top 320 gives false. The context
	 * must be an Activity and the anchor must be inside its decor view.
	 */
	private boolean isAnchorVisible(){
		if(!DensityUtils.isViewVisible(anchorView)){
			return false;
		}
		Activity activity=(Activity)getContext();
		View root=activity.getWindow().getDecorView();
		ViewGroup vg=(ViewGroup) anchorView.getParent();
		boolean visible=true;
		while(!vg.equals(root)){
			if(vg instanceof ScrollView){
				int up=DensityUtils.getViewBottomOnScreen(anchorView);
				int down=DensityUtils.getViewTopOnScreen(vg);
				if(up <= down){
					visible=false;
					break;
				}
			}
			vg=(ViewGroup) vg.getParent();
		}
		return visible;
	}
	
	//container x坐标
	private int getContainerPositionX() {
		// Anchor left + offsetX − marginX − container left gives a margin relative to the
		// container, e.g. anchor at 100, offset 20, marginX 0 and container at 0 give 120.
		return DensityUtils.getViewLeftOnScreen(anchorView) 
				
				+ offsetX
				
				- marginX
				
				- DensityUtils.getViewLeftOnScreen(container);
	}

	//container y坐标
	private int getContainerPositionY() {
		return DensityUtils.getViewTopOnScreen(anchorView) 
				
				+ offsetY
				
				- marginY
				
				- DensityUtils.getViewTopOnScreen(container);
	}

	/**
	 * The new LayoutParams carry the position as margins, and setting them requests a relayout in
	 * the container.
	 */
	private void updatePosition() {
		setLayoutParams(createLayoutParams(getContainerPositionX(), getContainerPositionY()));
	}
	
	// show 浮于anchorView
	void attach() {
		updatePosition();
		postInvalidate();
		// The guard adds the view and registers the scroll listener only once, even though
		// setOffset calls attach again.
		if (container.indexOfChild(this) < 0) {
				anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
			container.addView(this);
		}
	}

	void detach() {
			container.removeView(this);
				anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
	}
	
	boolean isAttached() {
		return container.indexOfChild(this) >= 0;
	}

	/**
	 * Storing the offset and then attaching shows the popup at once in its new position.
	 */
	void setOffset(int offetX,int offsetY){
		this.offsetX=offetX;
		this.offsetY=offsetY;
		attach();
	}

	private FrameLayout.LayoutParams createLayoutParams(int x, int y) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(x, y, 0, 0);
		// NO_GRAVITY pins the child to the container's top-left, so the margins act as absolute
		// coordinates.
		params.gravity = Gravity.NO_GRAVITY;
		return params;
	}
}
