/*
 * Fans a set of IconButtons out on an arc next to a touch point and animates them open and closed.
 * A table of seven layouts with four slots each gives every button's position, and each button's
 * id is used as its slot index, so ids must be 0 to 3. arrangeAt picks a layout, a pixel offset
 * and the arc's anchor from where the point falls in the view. onLayout then places the buttons,
 * and expand and collapse fly them out from or back to the anchor. A click grows the chosen item,
 * shrinks the others, disables all of them and reports the id.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCardLayout;
import unnamed.IconButton;
import unnamed.ViewUtils;

public class RadialMenuView extends BaseCardLayout implements View.OnClickListener {

	/**
	 * Timings in milliseconds: opening moves take 140 and closing moves 200; the closing spin is
	 * 720 degrees, twice the opening one.
	 */
	private final int openDuration = 140;
	private final int closeDuration = openDuration + 60;
	private final float openSweep = 360;
	private final float closeSweep = 2 * openSweep;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int itemId);
	}

	/**
	 * Pixel positions indexed [layout][slot], relative to offsetX/offsetY. Row 0 is the starting
	 * layout and stays in effect until arrangeAt picks another.
	 */
	private RoundedPoint[][] positions = new RoundedPoint[7][4];

	private int radius;
	private int itemSize;

	private int offsetX;
	private int offsetY;

	private Point anchor;
	private int layoutIndex = 0;
	private OnMenuItemClickListener listener;

	private List<IconButton> items = new ArrayList<IconButton>();

	public RadialMenuView(Context context) {
		super(context);
		initPositions();
	}

	private void initPositions() {
		radius = ViewUtils.dpToPx(getContext(), 100);
		itemSize = ViewUtils.dpToPx(getContext(), 34);
		anchor = new Point();

		// Row 0 puts the four slots at the midpoints of the top, right, bottom and left edges of a
		// radius-sized square.
		positions[0][0] = new RoundedPoint(radius / 2, 0);
		positions[0][1] = new RoundedPoint(radius, radius / 2);
		positions[0][2] = new RoundedPoint(radius / 2, radius);
		positions[0][3] = new RoundedPoint(0, radius / 2);

		// Rows 1 to 4 are quarter circles around a corner at 0, 30, 60 and 90 degrees (0.866 is
		// cos 30, 0.134 is 1 minus that). With radius 300 px, row 1 gives (0,300), (150,260),
		// (260,150), (300,0), each 300 px from (0,0).
		positions[1][0] = new RoundedPoint(0, radius);
		positions[1][1] = new RoundedPoint(radius / 2, 0.866F * radius);
		positions[1][2] = new RoundedPoint(0.866F * radius, radius / 2);
		positions[1][3] = new RoundedPoint(radius, 0);

		positions[2][0] = new RoundedPoint(radius, radius);
		positions[2][1] = new RoundedPoint(radius / 2, 0.866F * radius);
		positions[2][2] = new RoundedPoint(0.134F * radius, radius / 2);
		positions[2][3] = new RoundedPoint(0, 0);

		positions[3][0] = new RoundedPoint(0, 0);
		positions[3][1] = new RoundedPoint(radius / 2, 0.134F * radius);
		positions[3][2] = new RoundedPoint(0.866F * radius, radius / 2);
		positions[3][3] = new RoundedPoint(radius, radius);

		positions[4][0] = new RoundedPoint(radius, 0);
		positions[4][1] = new RoundedPoint(radius / 2, 0.134F * radius);
		positions[4][2] = new RoundedPoint(0.134F * radius, radius / 2);
		positions[4][3] = new RoundedPoint(0, radius);

		// Rows 5 and 6 are half arcs at 36-degree steps (PI/5), centred on (radius, radius) and
		// opening left for row 5, and on (0, radius) opening right for row 6. With radius 300,
		// slot 0 of row 5 is (300-176, 300-243), which rounds to (124, 57).
		positions[5][0] = new RoundedPoint(
				(float) (radius - (double) radius * Math.sin(Math.PI / 5.0)),
				(float) (radius - (double) radius * Math.cos(Math.PI / 5.0)));
		positions[5][1] = new RoundedPoint(
				(float) (radius - (double) radius * Math.sin(2 * Math.PI / 5.0)),
				(float) (radius - (double) radius * Math.cos(2 * Math.PI / 5.0)));
		positions[5][2] = new RoundedPoint(
				(float) (radius - (double) radius * Math.sin(2 * Math.PI / 5.0)),
				(float) (radius + (double) radius * Math.cos(2 * Math.PI / 5.0)));
		positions[5][3] = new RoundedPoint(
				(float) (radius - (double) radius * Math.sin(Math.PI / 5.0)),
				(float) (radius + (double) radius * Math.cos(Math.PI / 5.0)));

		positions[6][0] = new RoundedPoint(
				(float) ((double) radius * Math.sin(Math.PI / 5.0)),
				(float) (radius - (double) radius * Math.cos(Math.PI / 5.0)));
		positions[6][1] = new RoundedPoint(
				(float) ((double) radius * Math.sin(2 * Math.PI / 5.0)),
				(float) (radius - (double) radius * Math.cos(2 * Math.PI / 5.0)));
		positions[6][2] = new RoundedPoint(
				(float) ((double) radius * Math.sin(2 * Math.PI / 5.0)),
				(float) (radius + (double) radius * Math.cos(2 * Math.PI / 5.0)));
		positions[6][3] = new RoundedPoint(
				(float) ((double) radius * Math.sin(Math.PI / 5.0)),
				(float) (radius + (double) radius * Math.cos(Math.PI / 5.0)));
	}

	/**
	 * A half arc is used when a full radius fits above the point and radius plus an item fits
	 * below it; it opens away from the nearer side edge. Otherwise the quadrant picks a corner arc
	 * that opens toward the centre. For example, in a 1080x1920 view with radius 300, itemSize
	 * 102, no padding and a touch at (900,1000), layout 5 is chosen with offset (549,700). A point
	 * exactly on a midline matches no branch and keeps the previous layout.
	 */
	public void arrangeAt(int x, int y) {
		if (y - radius - getPaddingTop() > 0
				&& y + radius + itemSize - getMeasuredHeight() < 0) {
			if (x > getMeasuredWidth() / 2) {
				layoutIndex = 5;
				offsetX = x - radius - itemSize / 2;
				offsetY = y - radius;
				anchor.x = radius;
				anchor.y = radius;
			} else {
				layoutIndex = 6;
				offsetX = x + itemSize / 2;
				offsetY = y - radius;
				anchor.x = 0;
				anchor.y = radius;
			}
		} else if (x < getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2) {
			layoutIndex = 1;
			offsetX = x + itemSize / 2;
			offsetY = y + itemSize / 2;
			anchor.x = 0;
			anchor.y = 0;
		} else if (x > getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2) {
			layoutIndex = 2;
			offsetX = x - radius - itemSize / 2;
			offsetY = y + itemSize / 2;
			anchor.x = radius;
			anchor.y = 0;
		} else if (x < getMeasuredWidth() / 2 && y > getMeasuredHeight() / 2) {
			layoutIndex = 3;
			offsetX = x + itemSize / 2;
			offsetY = y - radius - itemSize / 2;
			anchor.x = 0;
			anchor.y = radius;
		} else if (x > getMeasuredWidth() / 2 && y > getMeasuredHeight() / 2) {
			layoutIndex = 4;
			offsetX = x - radius - itemSize / 2;
			offsetY = y - radius - itemSize / 2;
			anchor.x = radius;
			anchor.y = radius;
		}

		// Positions are applied in onLayout, so a new layout pass is needed for the new layout and
		// offsets to take effect.
		requestLayout();
	}

	public void setListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The item's id must already be set to its slot (0 to 3) before layout, or the table lookups
	 * go out of range.
	 */
	public void addItem(IconButton item) {
		item.setOnClickListener(this);
		addView(item);
		items.add(item);
	}

	public IconButton findItemById(int id) {
		for (IconButton item : items) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Makes the view visible, then starts each item's fly-out from the anchor and makes it
	 * clickable again.
	 */
	public void expand(int x, int y) {
		prepareShow(x, y);

		for (IconButton item : items) {
			item.startAnimation(openAnim(anchor, item));
			item.setClickable(true);
		}
	}

	/**
	 * Re-enables items disabled by onClick after re-arranging, with no animation.
	 */
	public void enableItems(int x, int y) {
		prepareShow(x, y);

		for (IconButton item : items) {
			item.setEnabled(true);
		}
	}

	private void prepareShow(int x, int y) {
		if (getVisibility() == GONE) {
			setVisibility(VISIBLE);
		}
		arrangeAt(x, y);
	}

	/**
	 * The view itself stays visible; because the animation fills after, items stay at their end
	 * state and are no longer clickable.
	 */
	public void collapse(int x, int y) {
		arrangeAt(x, y);

		for (IconButton item : items) {
			item.startAnimation(closeAnim(anchor, item));
			item.setClickable(false);
		}
	}

	/**
	 * The offset from an item's slot back to the anchor, so the move starts at the anchor. Slot
	 * (124,57) with anchor (300,300) starts at (176,243).
	 */
	private AnimationSet openAnim(Point anchor, IconButton item) {
		return buildOpenSet(anchor.x - positions[layoutIndex][item.getId()].x,
				anchor.y - positions[layoutIndex][item.getId()].y);
	}

	public AnimationSet closeAnim(Point anchor, IconButton item) {
		return buildCloseSet(anchor.x - positions[layoutIndex][item.getId()].x,
				anchor.y - positions[layoutIndex][item.getId()].y);
	}

	/**
	 * Opening timeline: fade in over 70 ms, move from the anchor over 0 to 140 ms, then settle
	 * back from one tenth beyond the slot over 140 to 340 ms, while spinning 360 degrees over 340
	 * ms. Passing false lets each part keep its own interpolator.
	 */
	private AnimationSet buildOpenSet(int x, int y) {
		AnimationSet set = new AnimationSet(false);

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(openDuration / 2);

		TranslateAnimation translate = new TranslateAnimation(x, 0, y, 0);
		translate.setDuration(openDuration);

		TranslateAnimation extraTranslate = new TranslateAnimation(-x / 10, 0,
				-y / 10, 0);
		extraTranslate.setDuration(closeDuration);
		extraTranslate.setStartOffset(translate.getDuration());

		RotateAnimation rotate = new RotateAnimation(0, openSweep,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		long rotateDuration = translate.getDuration() + extraTranslate.getDuration();
		rotate.setDuration(rotateDuration);
		rotate.setInterpolator(new AccelerateInterpolator(0.5f));

		set.addAnimation(alpha);
		set.addAnimation(rotate);
		set.addAnimation(extraTranslate);
		set.addAnimation(translate);

		set.setFillAfter(true);
		return set;
	}

	/**
	 * Closing timeline: drift one tenth outward over 0 to 200 ms, move to the anchor over 200 to
	 * 340 ms, and fade out over 270 to 340 ms, all while spinning backward 720 degrees with a
	 * strong acceleration.
	 */
	private AnimationSet buildCloseSet(int x, int y) {
		AnimationSet set = new AnimationSet(false);

		TranslateAnimation extraTranslate = new TranslateAnimation(0, -x / 10, 0,
				-y / 10);
		extraTranslate.setDuration(closeDuration);

		TranslateAnimation translate = new TranslateAnimation(0, x, 0, y);
		translate
				.setStartOffset(extraTranslate.getDuration());
		translate.setDuration(openDuration);

		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setStartOffset(extraTranslate.getDuration()
				+ translate.getDuration() / 2);
		alpha.setDuration(openDuration / 2);
		alpha.setInterpolator(new DecelerateInterpolator());

		RotateAnimation rotate = new RotateAnimation(0, -closeSweep,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(translate.getDuration() + extraTranslate.getDuration());
		rotate.setInterpolator(new AccelerateInterpolator(2));

		set.addAnimation(rotate);
		set.addAnimation(extraTranslate);
		set.addAnimation(translate);
		set.addAnimation(alpha);

		set.setFillAfter(true);
		return set;
	}
	
	/**
	 * The chosen item doubles in size about its centre while fading out over 200 ms; true makes
	 * both parts share one interpolator.
	 */
	private AnimationSet getBiggerAnim() {
		AnimationSet set = new AnimationSet(true);
		
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(closeDuration);
		
		ScaleAnimation scale = new ScaleAnimation(1, 2, 1, 2,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(closeDuration);
	
		set.addAnimation(alpha);
		set.addAnimation(scale);
		
		set.setFillAfter(true);
		return set;
	}
	
	/**
	 * The items not chosen shrink to nothing about their centre while fading out over 200 ms.
	 */
	private AnimationSet getSmallerAnim() {
		AnimationSet set = new AnimationSet(true);
		
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(closeDuration);
		
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(closeDuration);
		
		set.addAnimation(alpha);
		set.addAnimation(scale);
		
		set.setFillAfter(true);
		return set;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Every item is forced to the same square size, which the layout tables assume.
		for (IconButton item : items) {
			ViewUtils.setSize(item, itemSize, itemSize);
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Each item is placed at its slot in the current layout plus the offset from arrangeAt.
		for (IconButton item : items) {
			ViewUtils
					.setPosition(item, positions[layoutIndex][item.getId()].x
									+ offsetX,
							positions[layoutIndex][item.getId()].y + offsetY);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a listener is set; after one, every item stays disabled until
		// enableItems runs.
		if (listener != null) {
			for (IconButton item : items) {
				if (v == item) {
					item.startAnimation(getBiggerAnim());
				} else {
					item.startAnimation(getSmallerAnim());
				}
				item.setEnabled(false);
			}
			listener.onMenuItemClick(v.getId());
		}
	}

	/**
	 * Rounds float coordinates to the nearest whole pixel.
	 */
	class RoundedPoint {
		int x;
		int y;

		RoundedPoint(float x, float y) {
			this.x = Math.round(x);
			this.y = Math.round(y);
		}
	}
}
